/*
 * Walks the Advanced screen, opened from Controller Settings, through a single sequence in which
 * each step starts from the state the step before left. The deadzone slider is clicked at its top,
 * and the keyboard position is moved and cancelled, then moved and saved. Three toggles are
 * flipped, Reset to Defaults is checked against them, and the ramp start slider is clicked at its
 * middle before Done. savedConfig is read after the save and after Done to compare the written
 * strings with the in-memory values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.zalmevio.controller.ControllerSettings;
import com.zalmevio.controller.GuiAdvancedControllerSettings;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** Advanced settings' sliders, keyboard positioning, toggles, Reset and Done. */
public class AdvancedSettingsJobTest extends Play {

    @Test
    public void advancedSettingsScreen() throws Exception {
        start();
        play(false);
        openControllerSettings();
        // Kept so that Done can be checked to return to this same screen instance.
        vp parent = mc.s;
        click("Advanced...");
        assertTrue(mc.s instanceof GuiAdvancedControllerSettings);
        ControllerSettings settings = ControllerSettings.getInstance();
        assertEquals("Deadzone: 0%", button(0).e);
        assertEquals("Ramp Up Time: 15%", button(1).e);
        assertEquals("Ramp Start Speed: 0%", button(2).e);

        abp deadzone = button(0);
        // The click lands 2 units inside the right edge (left edge c plus width a), which the
        // slider maps to its top, 100% or DEADZONE_MAX.
        GuiScreenHelper.clickAt(mc.s, deadzone.c + deadzone.a - 2, deadzone.d + 5);
        assertEquals("Deadzone: 100%", deadzone.e);
        assertEquals(ControllerSettings.DEADZONE_MAX, settings.getStickDeadzone(), 1e-6);

        click("Move Keyboard Position");
        assertTrue(mc.q.drawn.contains("Stick:Move  DPAD:Nudge  A:Save  B:Cancel"));
        // Four frames of full right stick and one D-pad up nudge move the keyboard, but B discards
        // both, so X stays at 0.5026.
        VirtualGamepad.x = 1f;
        frames(4);
        VirtualGamepad.x = 0f;
        hat(UP);
        press(B); // cancel
        assertEquals(0.5026f, settings.getKeyboardPosX(), 1e-6);
        assertFalse(mc.q.drawn.contains("Stick:Move  DPAD:Nudge  A:Save  B:Cancel"));
        click("Move Keyboard Position");
        VirtualGamepad.x = 1f;
        frames(4);
        VirtualGamepad.x = 0f;
        hat(UP);
        // The same moves followed by A are kept: X ends above 0.55 and Y at 0.7724.
        press(A); // save
        assertTrue(settings.getKeyboardPosX() > 0.55f);
        assertEquals(0.7724f, settings.getKeyboardPosY(), 1e-4);
        Properties cfg = savedConfig();
        assertEquals(String.valueOf(settings.getKeyboardPosX()), cfg.getProperty("keyboardPosX"));
        assertSame(GuiAdvancedControllerSettings.class, mc.s.getClass());

        click("Keyboard Hints");
        click("On-Screen Keyboard");
        click("Debug Logging");
        // The toggles sit at indices 4, 7 and 6, which is not the order they were clicked in.
        assertEquals("Keyboard Hints: OFF", button(4).e);
        assertEquals("On-Screen Keyboard: OFF", button(7).e);
        assertEquals("Debug Logging: ON", button(6).e);
        assertTrue(settings.isDebugLogging());

        click("Reset to Defaults");
        assertEquals("Deadzone: 0%", button(0).e);
        assertEquals("Keyboard Hints: ON", button(4).e);
        assertTrue(settings.isOnScreenKeyboardEnabled());
        assertFalse(settings.isDebugLogging());
        // Reset also returns the keyboard X to the 0.5026 seen before the save.
        assertEquals(0.5026f, settings.getKeyboardPosX(), 1e-6);

        abp rampStart = button(2);
        // Aims at the middle of the track: c plus 4, plus half of width a minus 8, which leaves 4
        // units at each end. That point yields a ramp start near 0.525.
        GuiScreenHelper.clickAt(mc.s, rampStart.c + 4 + (rampStart.a - 8) / 2, rampStart.d + 5);
        click("Done");
        assertSame(parent, mc.s);
        cfg = savedConfig();
        // The string saved by Done equals String.valueOf of the in-memory value.
        assertEquals(String.valueOf(settings.getLookRampStart()), cfg.getProperty("lookRampStart"));
        assertEquals(0.525f, settings.getLookRampStart(), 1e-3);
    }
}
