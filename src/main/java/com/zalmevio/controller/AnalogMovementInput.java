package com.zalmevio.controller;

import unnamed.ModLoader;
import unnamed.oy;

/**
 * Subclass of oy that adds analog controller movement on top of the
 * wrapped keyboard movement input.
 */
public class AnalogMovementInput extends oy {
    private final oy original;
    private final ControllerInput controllerInput;

    // Analog movement state
    private boolean controllerActive = false;
    private float analogForward = 0.0f;  // Positive = forward
    private float analogStrafe = 0.0f;   // Positive = left
    private boolean analogJump = false;
    private boolean analogSneak = false;
    private boolean wasGuiOpen = false;

    // Prevents jump from immediately re-triggering after a GUI closes
    // while the jump button is still held
    private boolean suppressJumpUntilRelease = false;

    /**
     * Both references are kept for the lifetime of this input; a() calls original on every update.
     */
    public AnalogMovementInput(oy original, ControllerInput controllerInput) {
        this.original = original;
        this.controllerInput = controllerInput;
    }

    /**
     * Runs once per movement update. Keyboard state is copied first, so every early return below
     * leaves plain keyboard movement in place for this tick.
     */
    @Override
    public void a() {
        // Let the original update run first to update keyboard state
        original.a();

        // Copy the keyboard movement state into this instance
        b = original.b;
        a = original.a;
        d = original.d;
        e = original.e;

        // Don't interfere when GUI is open (inventory, chat, etc.)
        boolean guiOpen = ModLoader.getMinecraftInstance().s != null;
        // While a screen is open, the copied keyboard values are returned unchanged, and the flag
        // records that a screen was seen.
        if (guiOpen) {
            wasGuiOpen = true;
            return;
        }

        // GUI just closed - suppress jump until button is released
        if (wasGuiOpen) {
            suppressJumpUntilRelease = true;
            wasGuiOpen = false;
        }

        // Don't interfere with movement when controller is disabled
        if (!ControllerSettings.getInstance().isControllerEnabled()) {
            // Suppression is not cleared on this path, so it stays set until the controller is
            // enabled and jump is seen released.
            return;
        }

        ControllerBindings binds = ControllerBindings.getInstance();
        boolean jumpHeld = binds.isHeld(binds.jump, controllerInput);

        // Release suppression once button is actually released
        if (suppressJumpUntilRelease && !jumpHeld) {
            // Cleared only on a tick where jump reads as not held, so holding jump through several
            // ticks keeps it set.
            suppressJumpUntilRelease = false;
        }

        // Check for analog input from left stick
        float stickX = controllerInput.getLeftStickX();  // -1=left, +1=right
        float stickY = controllerInput.getLeftStickY();  // -1=up/forward, +1=down/backward

        // Stick deflection, used as a dead zone check
        float magnitude = (float) Math.sqrt(stickX * stickX + stickY * stickY);

        if (magnitude > 1.0f) {
            // Clamp to 1.0 (diagonal can exceed)
            magnitude = 1.0f;
        }

        // Below 0.01 the stick counts as centred and b and a keep their keyboard values; for
        // example, (0.005, 0.005) gives about 0.007. Above it, the stick replaces both values
        // outright rather than adding to them, so stickY -0.6 gives b 0.6.
        if (magnitude > 0.01f) {
            // Convert stick position to movement values
            // b (forward): positive = forward, negative = backward
            // a (strafe): positive = left, negative = right

            // Stick Y: -1=up (forward), +1=down (backward)
            b = -stickY;
            // Stick X: -1=left, +1=right -> strafe: positive=left
            a = -stickX;

            // Jump from the bound jump input
            if (!suppressJumpUntilRelease && jumpHeld) {
                // d is only ever set to true here, so a true value copied from original is kept.
                d = true;
            }

            // Sneak toggle - from GameplayHandler
            GameplayHandler gh = GameplayHandler.getInstance();
            if (gh != null && gh.isSneakToggled()) {
                e = true;
                // Slow down when sneaking
                b *= 0.3f;
                // A full stick value of 1.0 becomes 0.3.
                a *= 0.3f;
            }
        } else {
            // Check jump and sneak even without stick input
            if (!suppressJumpUntilRelease && jumpHeld) {
                d = true;
            }

            // Sneak toggle - from GameplayHandler
            GameplayHandler gh = GameplayHandler.getInstance();
            if (gh != null && gh.isSneakToggled()) {
                e = true;
                // Here the scaling applies to the copied keyboard values, since the stick did not
                // overwrite them.
                b *= 0.3f;
                a *= 0.3f;
            }
        }
    }

    /**
     * Get the wrapped original movement input.
     */
    public oy getOriginal() {
        return original;
    }
}
