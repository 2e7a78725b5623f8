/*
 * Holds controller tuning values and toggles in one lazily created shared instance, which reads
 * ZalmeVio.cfg from the working directory when first built. Setters and the load path clamp each
 * numeric value to its MIN/MAX pair. The Norm and String methods map those ranges to 0..1 and to
 * whole percentages for display. save() writes every field into that file, plus the entries of a
 * ControllerBindings instance when one already exists; loadBindings() rereads the file separately
 * to hand bindings to a caller-supplied ControllerBindings.
 */
package com.zalmevio.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ControllerSettings {

    /**
     * Default 3.4 sits at 20% of the 0.5 to 15 range: (3.4 - 0.5) / 14.5 = 0.2, so
     * getInventorySensitivityString() reports 20%.
     */
    private float inventorySensitivity = 3.4f;
    public static final float INV_SENS_MIN = 0.5f;
    public static final float INV_SENS_MAX = 15.0f;

    /**
     * Default 10.25 is the midpoint of 0.5 to 20: (10.25 - 0.5) / 19.5 = 0.5, shown as 50%.
     */
    private float lookSensitivity = 10.25f; 
    public static final float LOOK_SENS_MIN = 0.5f;
    public static final float LOOK_SENS_MAX = 20.0f;
    
    /**
     * Default equals DEADZONE_MIN, so the deadzone percentage starts at 0%.
     */
    private float stickDeadzone = 0.05f;
    public static final float DEADZONE_MIN = 0.05f;
    public static final float DEADZONE_MAX = 0.50f;

    /**
     * Default 0.225 of a 0 to 1.5 range normalizes to 0.15, displayed as 15%.
     */
    private float lookRampTime = 0.225f;
    public static final float RAMP_TIME_MIN = 0.0f;
    public static final float RAMP_TIME_MAX = 1.50f;

    /**
     * As with the deadzone, the default sits at its minimum and displays as 0%.
     */
    private float lookRampStart = 0.05f;
    public static final float RAMP_START_MIN = 0.05f;
    public static final float RAMP_START_MAX = 1.0f;

    /**
     * Fixed value with a getter only; it is neither settable nor written to or read from the
     * config file.
     */
    private static final float CURSOR_SMOOTHING = 0.40f;

    private boolean customCursorEnabled = true;
    private boolean controllerEnabled = true;
    private boolean keyboardHintsEnabled = true;
    private boolean onScreenKeyboardEnabled = true;
    private boolean suppressNoControllerWarning = false;
    private boolean debugLogging = false;

    /**
     * Stored as fractions of 0..1, which every setter and the load path clamp to, rather than as
     * pixel coordinates.
     */
    private float keyboardPosX = 0.5026f;
    private float keyboardPosY = 0.7824f;

    private static final String CONFIG_FILE = "ZalmeVio.cfg";
    /**
     * A relative path, so the file resolves against the process working directory rather than a
     * fixed location.
     */
    private File configFile = new File(CONFIG_FILE);

    private static ControllerSettings instance;

    /**
     * The constructor runs load() before this field is assigned, so debug() output from that first
     * load is never printed even when the file turns debugLogging on.
     */
    public static ControllerSettings getInstance() {
        if (instance == null) {
            instance = new ControllerSettings();
        }
        return instance;
    }

    private ControllerSettings() {
        load();
    }

    public float getInventorySensitivity() { return inventorySensitivity; }
    public float getLookSensitivity() { return lookSensitivity; }
    public float getCursorSmoothing() { return CURSOR_SMOOTHING; }
    public boolean isCustomCursorEnabled() { return customCursorEnabled; }
    public boolean isControllerEnabled() { return controllerEnabled; }
    public float getStickDeadzone() { return stickDeadzone; }
    public float getLookRampTime() { return lookRampTime; }
    public float getLookRampStart() { return lookRampStart; }
    public float getKeyboardPosX() { return keyboardPosX; }
    public float getKeyboardPosY() { return keyboardPosY; }

    public void setInventorySensitivity(float value) {
        this.inventorySensitivity = clamp(value, INV_SENS_MIN, INV_SENS_MAX);
    }
    public void setLookSensitivity(float value) {
        this.lookSensitivity = clamp(value, LOOK_SENS_MIN, LOOK_SENS_MAX);
    }
    public void setCustomCursorEnabled(boolean enabled) { this.customCursorEnabled = enabled; }
    public void setControllerEnabled(boolean enabled) { this.controllerEnabled = enabled; }
    
    public boolean isKeyboardHintsEnabled() { return keyboardHintsEnabled; }
    public void setKeyboardHintsEnabled(boolean enabled) { this.keyboardHintsEnabled = enabled; }
    
    public boolean isOnScreenKeyboardEnabled() { return onScreenKeyboardEnabled; }
    public void setOnScreenKeyboardEnabled(boolean enabled) { this.onScreenKeyboardEnabled = enabled; }

    public boolean isSuppressNoControllerWarning() { return suppressNoControllerWarning; }
    public void setSuppressNoControllerWarning(boolean value) { this.suppressNoControllerWarning = value; }
    public boolean isDebugLogging() { return debugLogging; }
    public void setDebugLogging(boolean enabled) { this.debugLogging = enabled; }

    /**
     * Static so it can be called without a reference; messages are dropped while no instance
     * exists or its debugLogging flag is false.
     */
    public static void debug(String msg) {
        if (instance != null && instance.debugLogging) {
            System.out.println("[ZalmeVio-DEBUG] " + msg);
        }
    }
    
    /**
     * Each setter clamps to its own range, e.g. setStickDeadzone(0.7f) stores 0.50f and
     * setKeyboardPosX(-0.2f) stores 0.0f.
     */
    public void setStickDeadzone(float value) { this.stickDeadzone = clamp(value, DEADZONE_MIN, DEADZONE_MAX); }
    public void setLookRampTime(float value) { this.lookRampTime = clamp(value, RAMP_TIME_MIN, RAMP_TIME_MAX); }
    public void setLookRampStart(float value) { this.lookRampStart = clamp(value, RAMP_START_MIN, RAMP_START_MAX); }
    public void setKeyboardPosX(float value) { this.keyboardPosX = clamp(value, 0.0f, 1.0f); }
    public void setKeyboardPosY(float value) { this.keyboardPosY = clamp(value, 0.0f, 1.0f); }

    /**
     * Restores the deadzone, ramp, keyboard and debug fields to their initializer values. Both
     * sensitivities, the cursor and controller toggles and the no-controller warning flag are left
     * as they are, and nothing reaches the file until save() is called.
     */
    public void resetAdvancedDefaults() {
        this.stickDeadzone = 0.05f;
        this.lookRampTime = 0.225f;
        this.lookRampStart = 0.05f;
        this.keyboardPosX = 0.5026f;
        this.keyboardPosY = 0.7824f;
        this.keyboardHintsEnabled = true;
        this.onScreenKeyboardEnabled = true; 
        this.debugLogging = false;
    }

    /**
     * Maps the stored value linearly onto 0..1 of its range. The FromNorm setter clamps norm to
     * 0..1 and inverts the mapping, so setInventorySensitivityFromNorm(0.2f) gives 0.5 + 0.2 *
     * 14.5 = 3.4. The four Norm pairs below follow the same pattern.
     */
    public float getInventorySensitivityNorm() { return (inventorySensitivity - INV_SENS_MIN) / (INV_SENS_MAX - INV_SENS_MIN); }
    public void setInventorySensitivityFromNorm(float norm) {
        norm = clamp(norm, 0f, 1f);
        inventorySensitivity = INV_SENS_MIN + norm * (INV_SENS_MAX - INV_SENS_MIN);
    }

    public float getLookSensitivityNorm() { return (lookSensitivity - LOOK_SENS_MIN) / (LOOK_SENS_MAX - LOOK_SENS_MIN); }
    public void setLookSensitivityFromNorm(float norm) {
        norm = clamp(norm, 0f, 1f);
        lookSensitivity = LOOK_SENS_MIN + norm * (LOOK_SENS_MAX - LOOK_SENS_MIN);
    }
    
    public float getStickDeadzoneNorm() { return (stickDeadzone - DEADZONE_MIN) / (DEADZONE_MAX - DEADZONE_MIN); }
    public void setStickDeadzoneFromNorm(float norm) {
        norm = clamp(norm, 0f, 1f);
        stickDeadzone = DEADZONE_MIN + norm * (DEADZONE_MAX - DEADZONE_MIN);
    }
    
    public float getLookRampTimeNorm() { return (lookRampTime - RAMP_TIME_MIN) / (RAMP_TIME_MAX - RAMP_TIME_MIN); }
    public void setLookRampTimeFromNorm(float norm) {
        norm = clamp(norm, 0f, 1f);
        lookRampTime = RAMP_TIME_MIN + norm * (RAMP_TIME_MAX - RAMP_TIME_MIN);
    }

    public float getLookRampStartNorm() { return (lookRampStart - RAMP_START_MIN) / (RAMP_START_MAX - RAMP_START_MIN); }
    public void setLookRampStartFromNorm(float norm) {
        norm = clamp(norm, 0f, 1f);
        lookRampStart = RAMP_START_MIN + norm * (RAMP_START_MAX - RAMP_START_MIN);
    }

    /**
     * Shows a whole percentage of the range rather than the raw value, so 0.5 shows 0% and 15
     * shows 100%.
     */
    public String getInventorySensitivityString() {
        int percent = Math.round(getInventorySensitivityNorm() * 100);
        return "Cursor Speed: " + percent + "%";
    }
    public String getLookSensitivityString() {
        int percent = Math.round(getLookSensitivityNorm() * 100);
        return "Look Speed: " + percent + "%";
    }
    public String getStickDeadzoneString() {
        int percent = Math.round(getStickDeadzoneNorm() * 100);
        return "Deadzone: " + percent + "%";
    }
    public String getLookRampTimeString() {
        int percent = Math.round(getLookRampTimeNorm()*100);
        return "Ramp Up Time: " + percent + "%";
    }
    public String getLookRampStartString() {
        int percent = Math.round(getLookRampStartNorm()*100);
        return "Ramp Start Speed: " + percent + "%";
    }

    /**
     * The file is rewritten from this Properties object alone, so only the keys set here and those
     * added by writeToProperties end up in it. An IOException is printed to stdout and leaves the
     * in-memory values unchanged.
     */
    public void save() {
        try {
            Properties props = new Properties();
            props.setProperty("inventorySensitivity", String.valueOf(inventorySensitivity));
            props.setProperty("lookSensitivity", String.valueOf(lookSensitivity));
            props.setProperty("customCursorEnabled", String.valueOf(customCursorEnabled));
            props.setProperty("controllerEnabled", String.valueOf(controllerEnabled));
            props.setProperty("stickDeadzone", String.valueOf(stickDeadzone));
            props.setProperty("lookRampTime", String.valueOf(lookRampTime));
            props.setProperty("lookRampStart", String.valueOf(lookRampStart));
            props.setProperty("keyboardPosX", String.valueOf(keyboardPosX));
            props.setProperty("keyboardPosY", String.valueOf(keyboardPosY));

            props.setProperty("keyboardHintsEnabled", String.valueOf(keyboardHintsEnabled));
            props.setProperty("onScreenKeyboardEnabled", String.valueOf(onScreenKeyboardEnabled));
            
            props.setProperty("suppressNoControllerWarning",
                    String.valueOf(suppressNoControllerWarning));
            props.setProperty("debugLogging", String.valueOf(debugLogging));

            // Returns null when no bindings instance has been created yet; then no binding keys
            // are written this time.
            ControllerBindings binds = ControllerBindings.getInstanceIfCreated();
            if (binds != null) {
                binds.writeToProperties(props);
            }

            FileOutputStream fos = new FileOutputStream(configFile);
            props.store(fos, "ZalmeVio Settings");
            fos.close();
            debug("Config saved to " + configFile.getAbsolutePath());
        } catch (IOException e) {
            System.out.println("[ZalmeVio] Failed to save config: " + e.getMessage());
        }
    }

    public void load() {
        // Without a file every field keeps its initializer default; keys absent from an existing
        // file likewise keep their current value.
        if (!configFile.exists()) {
            debug("No config file found, using defaults.");
            return;
        }
        try {
            Properties props = new Properties();
            FileInputStream fis = new FileInputStream(configFile);
            props.load(fis);
            fis.close();
            if (props.containsKey("inventorySensitivity")) {
                // Numeric entries are clamped just like the setters, so a hand-edited
                // inventorySensitivity of 99 loads as 15.
                inventorySensitivity = clamp(Float.parseFloat(props.getProperty("inventorySensitivity")), INV_SENS_MIN, INV_SENS_MAX);
            }
            if (props.containsKey("lookSensitivity")) {
                lookSensitivity = clamp(Float.parseFloat(props.getProperty("lookSensitivity")), LOOK_SENS_MIN, LOOK_SENS_MAX);
            }
            if (props.containsKey("customCursorEnabled")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text, including a typo, loads as false.
                customCursorEnabled = Boolean.parseBoolean(props.getProperty("customCursorEnabled"));
            }
            if (props.containsKey("controllerEnabled")) {
                controllerEnabled = Boolean.parseBoolean(props.getProperty("controllerEnabled"));
            }
            if (props.containsKey("stickDeadzone")) {
                stickDeadzone = clamp(Float.parseFloat(props.getProperty("stickDeadzone")), DEADZONE_MIN, DEADZONE_MAX);
            }
            if (props.containsKey("lookRampTime")) {
                lookRampTime = clamp(Float.parseFloat(props.getProperty("lookRampTime")), RAMP_TIME_MIN, RAMP_TIME_MAX);
            }
            if (props.containsKey("lookRampStart")) {
                lookRampStart = clamp(Float.parseFloat(props.getProperty("lookRampStart")), RAMP_START_MIN, RAMP_START_MAX);
            }
            if (props.containsKey("keyboardPosX")) {
                keyboardPosX = clamp(Float.parseFloat(props.getProperty("keyboardPosX")), 0.0f, 1.0f);
            }
            if (props.containsKey("keyboardPosY")) {
                keyboardPosY = clamp(Float.parseFloat(props.getProperty("keyboardPosY")), 0.0f, 1.0f);
            }
            
            if (props.containsKey("keyboardHintsEnabled")) {
                keyboardHintsEnabled = Boolean.parseBoolean(props.getProperty("keyboardHintsEnabled"));
            }
            if (props.containsKey("onScreenKeyboardEnabled")) {
                onScreenKeyboardEnabled = Boolean.parseBoolean(props.getProperty("onScreenKeyboardEnabled"));
            }

            if (props.containsKey("suppressNoControllerWarning")) {
                suppressNoControllerWarning = Boolean.parseBoolean(
                        props.getProperty("suppressNoControllerWarning"));
            }
            if (props.containsKey("debugLogging")) {
                debugLogging = Boolean.parseBoolean(props.getProperty("debugLogging"));
            }
            debug("Settings loaded from " + configFile.getAbsolutePath());
        } catch (Exception e) {
            // A malformed number throws NumberFormatException and ends the load here: keys applied
            // before it keep their new values and the rest stay as they were.
            System.out.println("[ZalmeVio] Failed to load settings: " + e.getMessage());
        }
    }

    /**
     * Reads the same file a second time, independently of load(), and passes the whole Properties
     * set to readFromProperties. A missing file leaves binds untouched, and any failure is only
     * printed.
     */
    public void loadBindings(ControllerBindings binds) {
        if (!configFile.exists()) return;
        try {
            Properties props = new Properties();
            FileInputStream fis = new FileInputStream(configFile);
            props.load(fis);
            fis.close();
            binds.readFromProperties(props);
            debug("Bindings loaded from " + configFile.getAbsolutePath());
        } catch (Exception e) {
            System.out.println("[ZalmeVio] Failed to load bindings: " + e.getMessage());
        }
    }

    /**
     * Returns min below the range, max above it and val otherwise; e.g. clamp(0.7f, 0.05f, 0.5f)
     * is 0.5f.
     */
    private static float clamp(float val, float min, float max) {
        return val < min ? min : (val > max ? max : val);
    }
}
