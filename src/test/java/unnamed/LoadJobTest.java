package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.ControllerBindings;
import com.zalmevio.controller.ControllerSettings;
import com.zalmevio.controller.ZalmeVioMouseHelper;

import org.junit.Test;
import org.lwjgl.input.Mouse;

/** load() registers the hooks, finds the pad, replaces the mouse helper and reads ZalmeVio.cfg. */
public class LoadJobTest extends Play {

    @Test
    public void loadFindsThePadAndReadsTheConfig() throws Exception {
        start("debugLogging=true", "lookSensitivity=99", "stickDeadzone=0.01", "jump=0:2", "pause=2:0");
        String out = log.toString();
        assertTrue(out.contains("Controller mod v1.5.1 loaded!"));
        assertTrue(out.contains("Found controller: Virtual Gamepad"));
        assertTrue(out.contains("Button Start: using numeric 7"));
        assertTrue(out.contains("Trigger range: -1..1"));
        assertTrue(mc.D instanceof ZalmeVioMouseHelper);

        ControllerSettings settings = ControllerSettings.getInstance();
        assertEquals(ControllerSettings.LOOK_SENS_MAX, settings.getLookSensitivity(), 0);
        assertEquals(ControllerSettings.DEADZONE_MIN, settings.getStickDeadzone(), 0);
        ControllerBindings binds = ControllerBindings.getInstance();
        assertTrue(binds.jump.matchesButton(X));
        assertTrue(binds.pauseMenu.matchesButton(START)); // a stick is no rebindable type

        // The GUI hook runs on the main menu: its cursor hides the OS pointer.
        assertNotNull(Mouse.getNativeCursor());
        // The in-game hook runs in play: the left stick walks.
        play(false);
        virtualgamepad.VirtualGamepad.y = -1f;
        frames(3);
        assertTrue(mc.h.posZ > 0);
    }
}
