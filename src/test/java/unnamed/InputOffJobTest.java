/*
 * Turns Controller Input off from the settings and checks that the pad's B, sticks, trigger and
 * START no longer act in screens or in play. The pause menu is then reached by setting the screen
 * directly, and turning the option on again makes the stick walk and START open the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.GuiControllerSettings;

import org.junit.Test;
import org.lwjgl.input.Mouse;

import virtualgamepad.VirtualGamepad;

/** With Controller Input off all controller handling stops; on again it resumes. */
public class InputOffJobTest extends Play {

    @Test
    public void controllerInputOffAndOn() throws Exception {
        start();
        play(false);
        openControllerSettings();
        // One click switches Controller Input off.
        click("Controller Input");
        frames(2);
        assertNull(Mouse.getNativeCursor()); // the menu cursor lets go
        // B is ignored, so the settings screen stays open.
        press(B);
        assertTrue(mc.s instanceof GuiControllerSettings);
        click("Done");
        click("Back to Game");
        assertNull(mc.s);

        // Four frames of stick forward, right stick right and right trigger leave position, yaw
        // and the attack key unchanged.
        VirtualGamepad.y = -1f;
        VirtualGamepad.rx = 1f;
        VirtualGamepad.rz = 1f;
        frames(4);
        assertEquals(0.0, mc.h.posZ, 0);
        assertEquals(0f, mc.h.u, 0);
        assertFalse(mc.A.w.pressed);
        // Clears every virtual input so that nothing held carries into the START check.
        VirtualGamepad.reset();
        press(START);
        assertNull(mc.s);

        // The pad cannot open the menu now, so the screen is set as Escape would set it.
        mc.a(new lb()); // Esc
        frames(2);
        click("Controller");
        click("Controller Input");
        click("Done");
        click("Back to Game");
        VirtualGamepad.y = -1f;
        frames(4);
        // Stick y at -1 moves the player towards positive Z.
        assertTrue(mc.h.posZ > 0);
        VirtualGamepad.y = 0f;
        press(START);
        assertTrue(mc.s instanceof lb);
    }
}
