/*
 * Starts play with a key bound to period, toggles sneak with RS and holds D-pad up, then drops the
 * pad. Two frames later the period key is released, sneak is off and the warning is shown. After
 * OK, five more frames show no new warning.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.GameplayHandler;
import com.zalmevio.controller.GuiNoControllerWarning;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import virtualgamepad.VirtualGamepad;

/** On a disconnect in play the injected keys are released, sneak resets, the warning shows once. */
public class DisconnectJobTest extends Play {

    @Test
    public void disconnectInPlay() throws Exception {
        start();
        // Bound to period so the key that D-pad up injects can be observed.
        afu period = new afu("test.period", Keyboard.KEY_PERIOD);
        play(false);
        // Sneak is turned on before the loss so that its reset can be seen.
        press(RS);
        assertTrue(GameplayHandler.getInstance().isSneakToggled());
        VirtualGamepad.pov = UP;
        frames(1);
        assertTrue(period.pressed);

        VirtualGamepad.connected = false;
        frames(2);
        assertFalse(period.pressed);
        assertFalse(GameplayHandler.getInstance().isSneakToggled());
        assertTrue(mc.s instanceof GuiNoControllerWarning);
        click("OK");
        assertNull(mc.s);
        // Five frames with no screen show that the same loss does not raise the warning again.
        frames(5);
        assertNull(mc.s);
        assertFalse(mc.h.a.e);
    }
}
