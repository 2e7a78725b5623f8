/*
 * Runs the Controller Settings screen through one sequence. Look Speed is moved only while A is
 * held, and Custom Cursor is turned off. A disconnect shows the warning and leaves the pad unused
 * until Controller Input is switched off and on, which finds it again. The Advanced and Bindings
 * screens each return to this screen through Done, and this screen's Done goes to the pause menu
 * and writes the config.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.zalmevio.controller.ControllerSettings;
import com.zalmevio.controller.GuiAdvancedControllerSettings;
import com.zalmevio.controller.GuiControllerBindings;
import com.zalmevio.controller.GuiControllerSettings;
import com.zalmevio.controller.GuiNoControllerWarning;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** Controller Settings' sliders, toggles, sub-screens, and Done that saves. */
public class ControllerSettingsJobTest extends Play {

    @Test
    public void controllerSettingsScreen() throws Exception {
        start();
        play(false);
        openControllerSettings();
        vp screen = mc.s;
        assertTrue(screen instanceof GuiControllerSettings);
        assertEquals("Cursor Speed: 20%", button(0).e);
        assertEquals("Look Speed: 50%", button(3).e);

        // Three D-pad ups from the first focused button land on Look Speed, button 3.
        for (int i = 0; i < 3; i++) hat(UP); // onto the Look Speed slider
        // A is pressed alone for one frame before the stick moves, so the slider is already held
        // when x changes.
        VirtualGamepad.buttons[A] = true;
        frames(1);
        VirtualGamepad.x = 1f; // the slider follows while A is held
        frames(3);
        VirtualGamepad.x = 0f;
        VirtualGamepad.buttons[A] = false;
        frames(2);
        String look = button(3).e;
        assertNotEquals("Look Speed: 50%", look);
        assertTrue(ControllerSettings.getInstance().getLookSensitivity() > 10.25f);
        // With A released, three frames of stick left leave the label unchanged.
        VirtualGamepad.x = -1f;
        frames(3);
        VirtualGamepad.x = 0f;
        assertEquals(look, button(3).e);

        click("Custom Cursor");
        assertEquals("Custom Cursor: OFF", button(1).e);
        assertFalse(ControllerSettings.getInstance().isCustomCursorEnabled());

        // The loss shows the warning, and OK on it returns to play.
        VirtualGamepad.connected = false;
        frames(3);
        assertTrue(mc.s instanceof GuiNoControllerWarning); // in play the in-game hook reports it: OK goes to play
        click("OK");
        assertNull(mc.s);
        VirtualGamepad.connected = true;
        press(START);
        assertNull(mc.s); // not found again until a rescan
        mc.a(new lb()); // Esc
        frames(2);
        click("Controller");
        click("Controller Input");
        assertEquals("Controller Input: OFF", button(2).e);
        click("Controller Input"); // on again with no pad: a rescan finds it
        assertEquals("Controller Input: ON", button(2).e);
        screen = mc.s;
        // B from this screen goes straight to play (mc.s null), not to the pause menu.
        press(B);
        assertNull(mc.s);
        frames(2);
        // The pad is in use again: START opens the pause menu, and D-pad right then A opens
        // Controller Settings.
        press(START);
        assertTrue(mc.s instanceof lb);
        hat(RIGHT);
        press(A);
        assertSame(GuiControllerSettings.class, mc.s.getClass());
        screen = mc.s;

        click("Advanced...");
        assertTrue(mc.s instanceof GuiAdvancedControllerSettings);
        click("Done");
        assertSame(screen, mc.s);
        click("Bindings...");
        assertTrue(mc.s instanceof GuiControllerBindings);
        click("Done");
        assertSame(screen, mc.s);

        // This Done goes back to the pause menu and writes customCursorEnabled and
        // lookSensitivity.
        click("Done");
        assertTrue(mc.s instanceof lb);
        Properties cfg = savedConfig();
        assertEquals("false", cfg.getProperty("customCursorEnabled"));
        assertEquals(String.valueOf(ControllerSettings.getInstance().getLookSensitivity()), cfg.getProperty("lookSensitivity"));
    }
}
