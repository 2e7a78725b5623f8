package com.zalmevio.controller;

import java.util.Properties;

import org.lwjgl.input.Keyboard;

/**
 * Manages all controller button bindings.
 * Organized into categories:
 * - Gameplay: Gamepad bindable actions for world interaction, plus the fixed sticks
 * - Gameplay DPAD: DPAD directions mapped to keyboard keys
 * - Inventory: Gamepad bindable actions for inventory management
 *
 * NOTE: Joysticks are NOT rebindable! Left stick always moves, right stick always looks.
 */
public class ControllerBindings {

    /**
     * Created lazily by getInstance; afterwards only this one instance is handed out.
     */
    private static ControllerBindings instance;

    // ========== INVENTORY CUSTOM ACTIONS ==========
    // Custom bindings can be assigned to: Select, Place, or Shift-Click
    // These track which action each custom binding is currently set to

    public static final int CUSTOM_ACTION_SELECT = 0;      // Select slot / Pick up item
    public static final int CUSTOM_ACTION_PLACE = 1;       // Place item
    public static final int CUSTOM_ACTION_SHIFT_CLICK = 2; // Shift-click (quick move)

    /**
     * A position in this array is the action constant, so the constants must stay 0 to length-1 in
     * this order.
     */
    public static final String[] CUSTOM_ACTION_NAMES = { "Select", "Place", "Shift-Click" };
    public static final int CUSTOM_ACTION_COUNT = CUSTOM_ACTION_NAMES.length;

    // ========== GAMEPLAY BINDINGS (Gamepad bindable) ==========

    public final ControllerBinding jump;
    public final ControllerBinding sneakToggle;  // RS (right stick click)
    public final ControllerBinding attack;       // RT by default
    public final ControllerBinding use;          // LT by default
    public final ControllerBinding dropItem;
    public final ControllerBinding openInventory;
    public final ControllerBinding openInventory2;
    public final ControllerBinding hotbarLeft;   // LB
    public final ControllerBinding hotbarRight;  // RB
    public final ControllerBinding pauseMenu;    // START
    public final ControllerBinding thirdPerson;

    // ========== GAMEPLAY DPAD BINDINGS ==========
    // Each DPAD direction is mapped to a keyboard key

    public final ControllerBinding dpadDown;   // Default: F11
    public final ControllerBinding dpadRight;  // Default: comma
    public final ControllerBinding dpadUp;     // Default: period
    public final ControllerBinding dpadLeft;   // Default: none

    // ========== STICK BINDINGS (non-rebindable) ==========

    public final ControllerBinding moveStick;    // Left stick movement

    public final ControllerBinding lookStick;    // Right stick look

    // ========== INVENTORY BINDINGS (Gamepad bindable) ==========

    public final ControllerBinding invSelect;
    public final ControllerBinding invShiftClick;
    public final ControllerBinding invSplitStack;
    public final ControllerBinding invClose;
    public final ControllerBinding invDpad;      // DPAD to snap cursor
    public final ControllerBinding invCursorStick; // Left stick to move cursor
    public final ControllerBinding invCustom1;   // Custom binding 1
    public final ControllerBinding invCustom2;   // Custom binding 2

    // Custom action assignments for inventory custom bindings
    private int invCustom1Action = CUSTOM_ACTION_SELECT;
    /**
     * Both start as Select and change only through setCustomAction, cycleCustomAction,
     * readFromProperties or resetDefaults.
     */
    private int invCustom2Action = CUSTOM_ACTION_SELECT;

    // All bindings in order (for iteration)
    private final ControllerBinding[] allBindings;

    // Rebindable bindings (excludes sticks and raw DPAD)
    private final ControllerBinding[] rebindableBindings;

    // Trigger threshold
    private static final float TRIGGER_THRESHOLD = 0.3f;

    public static ControllerBindings getInstance() {
        if (instance == null) {
            instance = new ControllerBindings();
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once, so callers can check for the bindings without
     * creating them and loading the file.
     */
    public static ControllerBindings getInstanceIfCreated() {
        return instance;
    }

    /**
     * instance is assigned only after this constructor returns, so loadBindings must work on the
     * object it is passed; calling getInstance from inside it would build a second
     * ControllerBindings.
     */
    private ControllerBindings() {
        // Initialize all bindings with defaults

        // ========== GAMEPLAY CATEGORY ==========
        jump = new ControllerBinding("jump", "Jump", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_A, true);

        // The defaults set here are repeated by hand in resetDefaults, so the two must be changed
        // together.
        sneakToggle = new ControllerBinding("sneak_toggle", "Sneak Toggle", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_RSTICK, true);

        attack = new ControllerBinding("attack", "Attack / Mine", "Gameplay",
                ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_RIGHT, true);

        use = new ControllerBinding("use", "Use / Place", "Gameplay",
                ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_LEFT, true);

        dropItem = new ControllerBinding("drop", "Drop Item", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_B, true);

        openInventory = new ControllerBinding("inventory", "Open Inventory", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_Y, true);

        openInventory2 = new ControllerBinding("inventory2", "Open Inventory 2", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_X, true);

        hotbarLeft = new ControllerBinding("hotbar_left", "Hotbar Left", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_LB, true);

        hotbarRight = new ControllerBinding("hotbar_right", "Hotbar Right", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_RB, true);

        pauseMenu = new ControllerBinding("pause", "Pause Menu", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_START, true);

        thirdPerson = new ControllerBinding("third_person", "Third Person (F5)", "Gameplay",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_LSTICK, true);

        // ========== GAMEPLAY DPAD CATEGORY ==========
        // Index is the LWJGL key code the direction maps to
        dpadDown = new ControllerBinding("dpad_down", "DPAD Down", "Gameplay DPAD",
                ControllerBinding.TYPE_DPAD_DOWN, Keyboard.KEY_F11, true);

        dpadRight = new ControllerBinding("dpad_right", "DPAD Right", "Gameplay DPAD",
                ControllerBinding.TYPE_DPAD_RIGHT, Keyboard.KEY_COMMA, true);

        dpadUp = new ControllerBinding("dpad_up", "DPAD Up", "Gameplay DPAD",
                ControllerBinding.TYPE_DPAD_UP, Keyboard.KEY_PERIOD, true);

        dpadLeft = new ControllerBinding("dpad_left", "DPAD Left", "Gameplay DPAD",
                ControllerBinding.TYPE_DPAD_LEFT, 0, true); // Default: unbound

        // ========== STICKS (non-rebindable) ==========
        moveStick = new ControllerBinding("move", "Move", "Gameplay",
                ControllerBinding.TYPE_STICK, ControllerBinding.STICK_LEFT, false);

        lookStick = new ControllerBinding("look", "Look", "Gameplay",
                ControllerBinding.TYPE_STICK, ControllerBinding.STICK_RIGHT, false);

        // ========== INVENTORY CATEGORY ==========
        invSelect = new ControllerBinding("inv_select", "Select Slot", "Inventory",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_A, true);

        invShiftClick = new ControllerBinding("inv_shift", "Shift-Click", "Inventory",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_Y, true);

        invSplitStack = new ControllerBinding("inv_split", "Split Stack", "Inventory",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_X, true);

        invClose = new ControllerBinding("inv_close", "Close Inventory", "Inventory",
                ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_B, true);

        // invDpad and invCursorStick are not rebindable, so they are never written to or read from
        // the properties file.
        invDpad = new ControllerBinding("inv_dpad", "Snap to Slot", "Inventory",
                ControllerBinding.TYPE_DPAD, 0, false);       // DPAD - not rebindable

        invCursorStick = new ControllerBinding("inv_cursor", "Move Cursor", "Inventory",
                ControllerBinding.TYPE_STICK, ControllerBinding.STICK_LEFT, false); // L-STICK - not rebindable

        invCustom1 = new ControllerBinding("inv_custom1", "Custom 1", "Inventory",
                ControllerBinding.TYPE_NONE, 0, true);        // Empty by default, rebindable

        invCustom2 = new ControllerBinding("inv_custom2", "Custom 2", "Inventory",
                ControllerBinding.TYPE_NONE, 0, true);        // Empty by default, rebindable

        // Build array of all bindings
        allBindings = new ControllerBinding[] {
            // Sticks
            moveStick,
            lookStick,
            // Gameplay
            jump, sneakToggle, thirdPerson, attack, use, dropItem, openInventory, openInventory2,
            hotbarLeft, hotbarRight, pauseMenu,
            // Gameplay DPAD (direction bindings)
            dpadUp, dpadDown, dpadLeft, dpadRight,
            // Inventory
            invCursorStick, invDpad, invSelect, invShiftClick, invSplitStack, invClose,
            invCustom1, invCustom2
        };

        // Build array of rebindable bindings (excludes sticks and raw DPAD)
        rebindableBindings = new ControllerBinding[] {
            jump, sneakToggle, thirdPerson, attack, use, dropItem, openInventory, openInventory2,
            hotbarLeft, hotbarRight, pauseMenu,
            dpadUp, dpadDown, dpadLeft, dpadRight,
            invSelect, invShiftClick, invSplitStack, invClose,
            invCustom1, invCustom2
        };

        // Load custom bindings from file
        ControllerSettings.getInstance().loadBindings(this);
    }

    /**
     * Sticks and raw DPAD are included. The array itself is returned, so callers share it with
     * this object.
     */
    public ControllerBinding[] getAllBindings() {
        return allBindings;
    }

    /**
     * Must list exactly the bindings built with rebindable true; this array is kept by hand,
     * separately from that flag.
     */
    public ControllerBinding[] getRebindableBindings() {
        return rebindableBindings;
    }

    // Trigger states from the previous update, for press edge detection
    private boolean prevLeftTrigger = false;
    private boolean prevRightTrigger = false;

    /**
     * Update trigger states for next frame (call at end of update loop).
     */
    public void updateTriggerState(ControllerInput input) {
        // Must run after all justPressed checks in an update; if it ran before them, down and
        // wasDown would match and no trigger press would register. A value of exactly 0.3 counts
        // as released.
        prevLeftTrigger = input.getLeftTrigger() > TRIGGER_THRESHOLD;
        prevRightTrigger = input.getRightTrigger() > TRIGGER_THRESHOLD;
    }

    /**
     * Check if a binding was just pressed this frame.
     */
    public boolean justPressed(ControllerBinding binding, ControllerInput input) {
        // Only button and trigger bindings report presses here; stick, raw DPAD and DPAD direction
        // types always return false, and the same holds in isHeld.
        if (binding.getInputType() == ControllerBinding.TYPE_NONE) {
            return false; // Empty bindings are never pressed
        }

        if (binding.getInputType() == ControllerBinding.TYPE_BUTTON) {
            return input.justPressed(binding.getInputIndex());
        } else if (binding.getInputType() == ControllerBinding.TYPE_TRIGGER) {
            boolean down = getTriggerDown(binding, input);
            // Any index other than TRIGGER_LEFT reads the right trigger's previous state.
            boolean wasDown = binding.getInputIndex() == ControllerBinding.TRIGGER_LEFT ? prevLeftTrigger : prevRightTrigger;
            return down && !wasDown;
        }
        return false;
    }

    /**
     * Check if a binding is currently held.
     */
    public boolean isHeld(ControllerBinding binding, ControllerInput input) {
        if (binding.getInputType() == ControllerBinding.TYPE_NONE) {
            return false; // Empty bindings are never held
        }

        if (binding.getInputType() == ControllerBinding.TYPE_BUTTON) {
            return input.isHeld(binding.getInputIndex());
        } else if (binding.getInputType() == ControllerBinding.TYPE_TRIGGER) {
            return getTriggerDown(binding, input);
        }
        return false;
    }

    /**
     * Whether the trigger of a binding is pressed past the threshold.
     */
    private boolean getTriggerDown(ControllerBinding binding, ControllerInput input) {
        return getTriggerValue(binding, input) > TRIGGER_THRESHOLD;
    }

    /**
     * Get the raw trigger value (0.0 to 1.0) for a trigger binding.
     */
    public float getTriggerValue(ControllerBinding binding, ControllerInput input) {
        // Non-trigger bindings return 0, so getTriggerDown is false for them.
        if (binding.getInputType() == ControllerBinding.TYPE_TRIGGER) {
            if (binding.getInputIndex() == ControllerBinding.TRIGGER_LEFT) {
                return input.getLeftTrigger();
            } else {
                return input.getRightTrigger();
            }
        }
        return 0.0f;
    }

    // ========== CUSTOM ACTION HELPER METHODS ==========

    /**
     * Get the current action for a custom inventory binding.
     * @return CUSTOM_ACTION_SELECT, CUSTOM_ACTION_PLACE, or CUSTOM_ACTION_SHIFT_CLICK, or -1 if not a custom binding
     */
    public int getCustomAction(ControllerBinding binding) {
        // Compared by identity, so only these two objects count, not another binding with the same
        // key.
        if (binding == invCustom1) return invCustom1Action;
        if (binding == invCustom2) return invCustom2Action;
        return -1; // Not a custom binding
    }

    /**
     * Set the action for a custom inventory binding.
     */
    public void setCustomAction(ControllerBinding binding, int action) {
        if (binding == invCustom1) {
            invCustom1Action = action;
        } else if (binding == invCustom2) {
            invCustom2Action = action;
        }
    }

    /**
     * Cycle to next custom action for a binding.
     */
    public void cycleCustomAction(ControllerBinding binding) {
        int current = getCustomAction(binding);
        // A non-custom binding returns -1, so nothing changes for it.
        if (current >= 0) {
            // For example, Shift-Click (2) becomes (3) % 3 = 0, which wraps round to Select.
            setCustomAction(binding, (current + 1) % CUSTOM_ACTION_COUNT);
        }
    }

    /**
     * Check if a binding is a custom inventory binding.
     */
    public boolean isCustomBinding(ControllerBinding binding) {
        return binding == invCustom1 || binding == invCustom2;
    }

    /**
     * Check if a binding can be unbound.
     */
    public boolean canUnbind(ControllerBinding binding) {
        // select, close, and pause cannot be unbound
        return binding != invSelect && binding != invClose && binding != pauseMenu;
    }

    /**
     * Save all settings, including bindings, to file.
     */
    public void save() {
        // Goes through ControllerSettings; this class does no file I/O itself.
        ControllerSettings.getInstance().save();
    }

    /**
     * Write all bindings to a Properties object.
     */
    public void writeToProperties(Properties props) {
        for (int i = 0; i < allBindings.length; i++) {
            ControllerBinding b = allBindings[i];
            // Sticks and invDpad are skipped, since deserialize would ignore them anyway.
            if (b.rebindable) {
                props.setProperty(b.actionKey, b.serialize());
            }
        }
        // Save custom action assignments
        props.setProperty("inv_custom1_action", String.valueOf(invCustom1Action));
        props.setProperty("inv_custom2_action", String.valueOf(invCustom2Action));
    }

    /**
     * Load all bindings from a Properties object.
     */
    public void readFromProperties(Properties props) {
        for (int i = 0; i < allBindings.length; i++) {
            ControllerBinding b = allBindings[i];
            // A missing key leaves that binding at its current value, so a file without it still
            // loads.
            if (b.rebindable && props.containsKey(b.actionKey)) {
                b.deserialize(props.getProperty(b.actionKey));
            }
        }
        // Load custom action assignments
        if (props.containsKey("inv_custom1_action")) {
            try {
                int action = Integer.parseInt(props.getProperty("inv_custom1_action"));
                // Out-of-range values such as 3 or -1 are ignored, keeping the current action.
                if (action >= 0 && action < CUSTOM_ACTION_COUNT) {
                    invCustom1Action = action;
                }
            } catch (NumberFormatException e) {
                // Keep default
            }
        }
        if (props.containsKey("inv_custom2_action")) {
            try {
                int action = Integer.parseInt(props.getProperty("inv_custom2_action"));
                if (action >= 0 && action < CUSTOM_ACTION_COUNT) {
                    invCustom2Action = action;
                }
            } catch (NumberFormatException e) {
                // Keep default
            }
        }
    }

    /**
     * Reset all bindings to defaults.
     */
    public void resetDefaults() {
        // Gameplay
        jump.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_A);
        // These values must match the ones set in the constructor.
        sneakToggle.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_RSTICK);
        attack.setInput(ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_RIGHT);
        use.setInput(ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_LEFT);
        dropItem.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_B);
        openInventory.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_Y);
        openInventory2.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_X);
        hotbarLeft.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_LB);
        hotbarRight.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_RB);
        pauseMenu.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_START);
        thirdPerson.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_LSTICK);

        // Gameplay DPAD
        dpadDown.setInput(ControllerBinding.TYPE_DPAD_DOWN, Keyboard.KEY_F11);
        dpadRight.setInput(ControllerBinding.TYPE_DPAD_RIGHT, Keyboard.KEY_COMMA);
        dpadUp.setInput(ControllerBinding.TYPE_DPAD_UP, Keyboard.KEY_PERIOD);
        dpadLeft.setInput(ControllerBinding.TYPE_DPAD_LEFT, 0);       // Left -> unbound

        // Inventory
        invSelect.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_A);
        invShiftClick.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_Y);
        invSplitStack.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_X);
        invClose.setInput(ControllerBinding.TYPE_BUTTON, ControllerInput.BTN_B);

        // Custom bindings - empty by default
        invCustom1.setInput(ControllerBinding.TYPE_NONE, 0);
        invCustom2.setInput(ControllerBinding.TYPE_NONE, 0);
        // The custom actions are reset too, so both custom bindings go back to Select.
        invCustom1Action = CUSTOM_ACTION_SELECT;
        invCustom2Action = CUSTOM_ACTION_SELECT;

        // Note: sticks are NOT reset (they're not rebindable)
    }
}
