/*
 * Checks ControllerSettings clamping and how load treats ZalmeVio.cfg. Before each test the file
 * is deleted, the advanced settings reset, and the two sensitivities and the custom cursor set by
 * hand, since the shared instance keeps values between tests. config writes the file's text and
 * load reads it.
 */
package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;

/** ControllerSettings: clamping, and missing or bad values in ZalmeVio.cfg. */
public class SettingsRulesTest {

    private final ControllerSettings settings = ControllerSettings.getInstance();

    private static void config(String text) throws Exception {
        FileWriter w = new FileWriter("ZalmeVio.cfg");
        w.write(text);
        w.close();
    }

    @Before
    public void defaults() {
        new File("ZalmeVio.cfg").delete();
        settings.resetAdvancedDefaults();
        // The sensitivities survive resetAdvancedDefaults, so they are set here explicitly.
        settings.setInventorySensitivity(3.4f);
        settings.setLookSensitivity(10.25f);
        settings.setCustomCursorEnabled(true);
    }

    @Test
    public void settersAndSlidersClampToTheirRanges() {
        // Out-of-range values clamp to the nearest bound instead of being refused.
        settings.setLookSensitivity(100f);
        assertEquals(ControllerSettings.LOOK_SENS_MAX, settings.getLookSensitivity(), 0);
        settings.setInventorySensitivity(-1f);
        assertEquals(ControllerSettings.INV_SENS_MIN, settings.getInventorySensitivity(), 0);
        settings.setStickDeadzone(0f);
        assertEquals(ControllerSettings.DEADZONE_MIN, settings.getStickDeadzone(), 0);
        // The keyboard's Y position caps at 1.
        settings.setKeyboardPosY(2f);
        assertEquals(1f, settings.getKeyboardPosY(), 0);
        // The FromNorm setters clamp the normalised value: 3 gives the maximum ramp time, shown as
        // 100%.
        settings.setLookRampTimeFromNorm(3f);
        assertEquals(ControllerSettings.RAMP_TIME_MAX, settings.getLookRampTime(), 0);
        assertEquals("Ramp Up Time: 100%", settings.getLookRampTimeString());
        settings.setLookRampStartFromNorm(-1f);
        assertEquals(ControllerSettings.RAMP_START_MIN, settings.getLookRampStart(), 0);
    }

    @Test
    public void loadClampsAndKeepsWhatIsMissing() throws Exception {
        // A key absent from the file keeps its current value, as keyboard X does here; values
        // present are clamped as by the setters, and inventorySensitivity 7 is in range.
        settings.setKeyboardPosX(0.3f);
        config("lookSensitivity=0.1\nlookRampTime=9\ninventorySensitivity=7\ncustomCursorEnabled=yes\n");
        settings.load();
        assertEquals(ControllerSettings.LOOK_SENS_MIN, settings.getLookSensitivity(), 0);
        assertEquals(ControllerSettings.RAMP_TIME_MAX, settings.getLookRampTime(), 0);
        assertEquals(7f, settings.getInventorySensitivity(), 0);
        assertFalse(settings.isCustomCursorEnabled()); // only "true" is true
        assertEquals(0.3f, settings.getKeyboardPosX(), 0);
    }

    @Test
    public void aBadNumberIsReportedAndLeftOut() throws Exception {
        // The bad deadzone line is skipped and leaves its reset minimum, while the good line still
        // loads and controllerEnabled keeps its value.
        config("inventorySensitivity=2\nstickDeadzone=abc\n");
        settings.load();
        assertEquals(2f, settings.getInventorySensitivity(), 0);
        assertEquals(ControllerSettings.DEADZONE_MIN, settings.getStickDeadzone(), 0);
        assertTrue(settings.isControllerEnabled());
    }

    @Test
    public void resetLeavesTheSpeedsAlone() {
        // resetAdvancedDefaults restores the deadzone and debug logging but keeps the inventory
        // sensitivity.
        settings.setInventorySensitivity(9f);
        settings.setStickDeadzone(0.4f);
        settings.setDebugLogging(true);
        settings.resetAdvancedDefaults();
        assertEquals(9f, settings.getInventorySensitivity(), 0);
        assertEquals(ControllerSettings.DEADZONE_MIN, settings.getStickDeadzone(), 0);
        assertFalse(settings.isDebugLogging());
    }
}
