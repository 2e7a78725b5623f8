package com.zalmevio.controller;

import org.lwjgl.input.Keyboard;

/**
 * Single controller binding that supports rebinding.
 * Can be mapped to:
 * - A button (0=A, 1=B, 2=X, 3=Y, 4=LB, 5=RB, 6=BACK, 7=START, 8=LS, 9=RS)
 * - A trigger (0=LT, 1=RT)
 * - A DPAD direction mapped to a keyboard key
 * - Nothing (disabled)
 *
 * NOTE: Joysticks are NOT rebindable! Left stick always moves, right stick always looks.
 */
public class ControllerBinding {

    // Input type constants
    public static final int TYPE_BUTTON = 0;
    /**
     * These numbers are what serialize writes to the properties file, so changing a value changes
     * how saved bindings load.
     */
    public static final int TYPE_TRIGGER = 1;
    public static final int TYPE_STICK = 2;      // Joysticks - not rebindable
    public static final int TYPE_DPAD = 3;        // Raw DPAD (all directions)
    public static final int TYPE_DPAD_UP = 4;     // DPAD up
    public static final int TYPE_DPAD_DOWN = 5;   // DPAD down
    public static final int TYPE_DPAD_LEFT = 6;   // DPAD left
    public static final int TYPE_DPAD_RIGHT = 7;  // DPAD right
    public static final int TYPE_NONE = 8;        // Empty slot (for custom bindings)

    // Trigger indices
    public static final int TRIGGER_LEFT = 0;
    public static final int TRIGGER_RIGHT = 1;

    // Stick indices (two sticks, one for movement, one for looking)
    public static final int STICK_LEFT = 0;  // Movement
    public static final int STICK_RIGHT = 1; // Camera/Look

    public final String actionName;      // Display name (e.g., "Jump")
    public final String actionKey;       // Key for properties file (e.g., "jump")
    private int inputType;               // One of the TYPE_* constants
    private int inputIndex;              // Button, trigger or stick index, or key code for DPAD directions
    public final boolean rebindable;     // Whether this can be rebound
    public final String category;        // Category: "Gameplay", "Gameplay DPAD", "Inventory"

    /**
     * Create a binding.
     */
    public ControllerBinding(String actionKey, String actionName, String category,
                             int inputType, int inputIndex, boolean rebindable) {
        this.actionKey = actionKey;
        this.actionName = actionName;
        this.category = category;
        this.inputType = inputType;
        this.inputIndex = inputIndex;
        this.rebindable = rebindable;
    }

    public int getInputType() {
        return inputType;
    }

    public int getInputIndex() {
        return inputIndex;
    }

    /**
     * No validation is done here; any type or index is accepted, unlike deserialize.
     */
    public void setInput(int type, int index) {
        inputType = type;
        inputIndex = index;
    }

    /**
     * Get raw display name without color codes.
     */
    public String getInputDisplayName() {
        switch (inputType) {
            case TYPE_BUTTON:
                return getButtonName(inputIndex);
            case TYPE_TRIGGER:
                // Any index other than TRIGGER_LEFT shows as RT; likewise any stick index other
                // than STICK_LEFT shows as R Stick.
                return inputIndex == TRIGGER_LEFT ? "LT" : "RT";
            case TYPE_STICK:
                return inputIndex == STICK_LEFT ? "L Stick" : "R Stick";
            case TYPE_DPAD:
                return "DPAD";
            case TYPE_DPAD_UP:
                // For direction types the index is a keyboard key code, so the label names the
                // key, not a controller button.
                return "DPAD\u2191 " + getKeyName(inputIndex);
            case TYPE_DPAD_DOWN:
                return "DPAD\u2193 " + getKeyName(inputIndex);
            case TYPE_DPAD_LEFT:
                return "DPAD\u2190 " + getKeyName(inputIndex);
            case TYPE_DPAD_RIGHT:
                return "DPAD\u2192 " + getKeyName(inputIndex);
            case TYPE_NONE:
                return "---";
            default:
                return "???";
        }
    }

    /**
     * Get display name with color codes for rendering.
     * Buttons = per-button color, Triggers = White, Sticks/DPAD = Gray,
     * DPAD directions = Magenta
     */
    public String getColoredDisplayName() {
        switch (inputType) {
            case TYPE_BUTTON:
                // A=Green, B=Red, X=Blue, Y=Yellow
                return getColoredButtonName(inputIndex);
            case TYPE_TRIGGER:
                // Triggers are white
                return "\u00A7f" + (inputIndex == TRIGGER_LEFT ? "LT" : "RT");
            case TYPE_STICK:
                // Sticks are light gray (immovable)
                return "\u00A77" + (inputIndex == STICK_LEFT ? "L Stick" : "R Stick");
            case TYPE_DPAD:
                // DPAD shown in light gray
                return "\u00A77DPAD";
            case TYPE_DPAD_UP:
                // DPAD directions shown in magenta (referencing keyboard)
                return "\u00A7d" + getKeyName(inputIndex);
            case TYPE_DPAD_DOWN:
                return "\u00A7d" + getKeyName(inputIndex);
            case TYPE_DPAD_LEFT:
                return "\u00A7d" + getKeyName(inputIndex);
            case TYPE_DPAD_RIGHT:
                return "\u00A7d" + getKeyName(inputIndex);
            case TYPE_NONE:
                // Empty slot shown in dark gray
                return "\u00A78---";
            default:
                return "\u00A7c???"; // Red for unknown
        }
    }

    /**
     * Check if this button matches a pressed button event.
     */
    public boolean matchesButton(int buttonIndex) {
        return inputType == TYPE_BUTTON && inputIndex == buttonIndex;
    }

    /**
     * Check if this trigger matches.
     */
    public boolean matchesTrigger(int triggerIndex) {
        return inputType == TYPE_TRIGGER && inputIndex == triggerIndex;
    }

    /**
     * Get Xbox controller button name.
     */
    public static String getButtonName(int button) {
        switch (button) {
            case 0: return "A";
            case 1: return "B";
            case 2: return "X";
            case 3: return "Y";
            case 4: return "LB";
            case 5: return "RB";
            case 6: return "Back";
            case 7: return "Start";
            case 8: return "LS";      // Left stick click
            case 9: return "RS";      // Right stick click
            // Indices above 9 still get a label; for example, 12 gives "Btn12".
            default: return "Btn" + button;
        }
    }

    /**
     * Get colored Xbox controller button name.
     * A=Green, B=Red, X=Blue, Y=Yellow, LB/RB=White, Others=Gray
     */
    public static String getColoredButtonName(int button) {
        switch (button) {
            case 0: return "\u00A7aA";       // A = Green
            case 1: return "\u00A7cB";       // B = Red
            case 2: return "\u00A79X";       // X = Blue
            case 3: return "\u00A7eY";       // Y = Yellow
            case 4: return "\u00A7fLB";      // LB = White
            case 5: return "\u00A7fRB";      // RB = White
            case 6: return "\u00A77Back";    // Back = Gray
            case 7: return "\u00A77Start";   // Start = Gray
            case 8: return "\u00A77LS";      // LS = Gray
            case 9: return "\u00A77RS";      // RS = Gray
            default: return "\u00A7fBtn" + button; // White for unknown
        }
    }

    /**
     * Serialize binding to string for properties file.
     * Format: "TYPE:INDEX" e.g., "0:0" for button A, "1:1" for RT
     */
    public String serialize() {
        // For example, the dpadDown default gives "5:87", which deserialize turns back into the
        // same type and index.
        return inputType + ":" + inputIndex;
    }

    /**
     * Deserialize binding from properties file string.
     */
    public void deserialize(String value) {
        try {
            // Values without exactly one colon, such as "5" or "1:2:3", are ignored and leave the
            // binding as it was.
            String[] parts = value.split(":");
            if (parts.length == 2) {
                int type = Integer.parseInt(parts[0]);
                int index = Integer.parseInt(parts[1]);
                // Validate type (include TYPE_NONE for custom bindings, DPAD directions)
                if (rebindable && isValidType(type)) {
                    inputType = type;
                    inputIndex = index;
                }
            }
        } catch (NumberFormatException e) {
            // Keep default binding
        }
    }

    /**
     * Check if type is valid for rebinding (excludes sticks and raw DPAD, which cannot be rebound).
     */
    private boolean isValidType(int type) {
        // TYPE_STICK and TYPE_DPAD are left out, so a stored value cannot turn a rebindable action
        // into a stick or a raw DPAD.
        return type == TYPE_BUTTON || type == TYPE_TRIGGER || type == TYPE_NONE
                || type == TYPE_DPAD_UP || type == TYPE_DPAD_DOWN
                || type == TYPE_DPAD_LEFT || type == TYPE_DPAD_RIGHT;
    }

    /**
     * Get LWJGL key name for display.
     */
    public static String getKeyName(int keyCode) {
        String name = Keyboard.getKeyName(keyCode);
        // If the name is null or empty, code 0 falls back to "NONE" and any other code to "Key"
        // followed by the number.
        if (name != null && name.length() > 0) {
            return name;
        }
        if (keyCode == 0) {
            return "NONE";
        }
        return "Key" + keyCode;
    }

    /**
     * Whether this binding is one of the four DPAD direction types.
     */
    public boolean isDpadDirection() {
        // The raw TYPE_DPAD type does not count as a direction here.
        return inputType == TYPE_DPAD_UP || inputType == TYPE_DPAD_DOWN
                || inputType == TYPE_DPAD_LEFT || inputType == TYPE_DPAD_RIGHT;
    }
}
