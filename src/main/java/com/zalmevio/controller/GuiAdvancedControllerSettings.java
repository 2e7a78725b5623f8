/*
 * Builds an advanced controller settings screen whose three sliders write deadzone and look ramp
 * values straight into the shared ControllerSettings instance through callbacks, and whose buttons
 * toggle flags, reset defaults or start keyboard positioning. c() rebuilds the whole control list
 * from the current settings, so calling it again after a reset refreshes slider positions and
 * labels. Positioning uses an OnScreenKeyboard owned by this screen: the draw method feeds it
 * controller input and draws it each frame, while tickPositioningKeyboard lets outside code tick
 * it. Done saves the settings and shows the parent screen again.
 */
package com.zalmevio.controller;

import unnamed.abp;
import unnamed.vp;

/**
 * Advanced controller settings screen — sliders for deadzone and look
 * ramp-up, keyboard position, and toggle buttons.
 */
public class GuiAdvancedControllerSettings extends vp {

    /**
     * Screen shown again when Done is pressed.
     */
    private final vp parentScreen;
    final ControllerSettings settings;

    // Controller input for on-screen keyboard positioning polling
    private ControllerInput controllerInput;

    // On-screen keyboard for position setting
    private OnScreenKeyboard positioningKeyboard = null;

    public GuiAdvancedControllerSettings(vp parent) {
        this.parentScreen = parent;
        this.settings = ControllerSettings.getInstance();
    }

    /**
     * Until this is set, controllerInput stays null and the draw method skips updatePositioning,
     * so an open positioning keyboard is drawn but never moved.
     */
    public void setControllerInput(ControllerInput input) {
        this.controllerInput = input;
    }

    @Override
    public void c() {
        // Clearing first stops the second call made after a reset from stacking duplicate
        // controls.
        s.clear();

        int centerX = this.q / 2;
        // Rows hang from one sixth of the height plus 8; with height 480, startY is 88, the
        // sliders sit at 88, 114 and 140, and Done is fixed at 80 + 224 = 304.
        int startY = this.r / 6 + 8;

        // Row 1: Deadzone
        s.add(new GuiControllerSlider(0, centerX - 75, startY,
                "Deadzone", settings.getStickDeadzoneNorm(), new GuiControllerSlider.SliderCallback() {
                    @Override
                    public String onValueChanged(float norm) {
                        // Each callback writes the new normalized value into settings first, then
                        // returns the formatted string read back from settings.
                        settings.setStickDeadzoneFromNorm(norm);
                        return settings.getStickDeadzoneString();
                    }
                }));

        // Row 2: Ramp Up Time
        s.add(new GuiControllerSlider(1, centerX - 75, startY + 26,
                "Ramp Up Time", settings.getLookRampTimeNorm(), new GuiControllerSlider.SliderCallback() {
                    @Override
                    public String onValueChanged(float norm) {
                        settings.setLookRampTimeFromNorm(norm);
                        return settings.getLookRampTimeString();
                    }
                }));

        // Row 3: Ramp Start Speed
        s.add(new GuiControllerSlider(2, centerX - 75, startY + 52,
                "Ramp Start Speed", settings.getLookRampStartNorm(), new GuiControllerSlider.SliderCallback() {
                    @Override
                    public String onValueChanged(float norm) {
                        settings.setLookRampStartFromNorm(norm);
                        return settings.getLookRampStartString();
                    }
                }));

        // Row 4: Move Keyboard Position
        s.add(new abp(3, centerX - 100, startY + 82,
                "Move Keyboard Position..."));

        // Row 5: Keyboard Hints toggle
        s.add(new abp(4, centerX - 100, startY + 108,
                getKeyboardHintsLabel()));

        // Row 6: On-Screen Keyboard toggle
        s.add(new abp(7, centerX - 100, startY + 134,
                getOnScreenKeyboardLabel()));

        // Row 7: Reset to defaults
        s.add(new abp(5, centerX - 100, startY + 164,
                "Reset to Defaults"));

        // Row 8: Debug Logging toggle
        s.add(new abp(6, centerX - 100, startY + 190,
                getDebugLoggingLabel()));

        // Done
        s.add(new abp(200, centerX - 100, this.r / 6 + 224,
                "Done"));
    }

    @Override
    protected void a(abp button) {
        // Actions are picked by button id, not screen order; id 7 is drawn above id 5.
        if (button.f == 3) {
            // Open on-screen keyboard in positioning mode
            positioningKeyboard = new OnScreenKeyboard();
            // A fresh keyboard replaces any earlier one each time this button is pressed.
            positioningKeyboard.openPositioning();
        } else if (button.f == 4) {
            // Toggle keyboard hints
            boolean current = settings.isKeyboardHintsEnabled();
            settings.setKeyboardHintsEnabled(!current);
            // Toggles relabel the pressed button in place, so no rebuild is needed.
            button.e = getKeyboardHintsLabel();
        } else if (button.f == 5) {
            // Reset defaults
            settings.resetAdvancedDefaults();
            // Rebuilding makes the sliders pick up the restored normalized values.
            this.c();
        } else if (button.f == 6) {
            // Toggle debug logging
            boolean current = settings.isDebugLogging();
            settings.setDebugLogging(!current);
            button.e = getDebugLoggingLabel();
        } else if (button.f == 7) {
            // Toggle on-screen keyboard
            boolean current = settings.isOnScreenKeyboardEnabled();
            settings.setOnScreenKeyboardEnabled(!current);
            button.e = getOnScreenKeyboardLabel();
        } else if (button.f == 200) {
            settings.save();
            // Settings are saved before leaving, so changes made on this screen are written out
            // first.
            this.p.a(parentScreen);
        }
    }

    private String getKeyboardHintsLabel() {
        return "Keyboard Hints: " + (settings.isKeyboardHintsEnabled() ? "ON" : "OFF");
    }

    private String getDebugLoggingLabel() {
        return "Debug Logging: " + (settings.isDebugLogging() ? "ON" : "OFF");
    }

    private String getOnScreenKeyboardLabel() {
        return "On-Screen Keyboard: " + (settings.isOnScreenKeyboardEnabled() ? "ON" : "OFF");
    }

    @Override
    public void a() {
        super.a();
        if (positioningKeyboard != null && positioningKeyboard.isVisible()) {
            if (controllerInput != null && controllerInput.isConnected()) {
                // Positioning is updated in the draw method
            }
        }
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTick) {
        this.k();
        this.a(this.u, "Advanced Controller Settings",
                this.q / 2, 20, 0xFFFFFF);
        super.a(mouseX, mouseY, partialTick);

        // Draw on-screen keyboard positioning overlay if active
        if (positioningKeyboard != null && positioningKeyboard.isVisible()) {
            if (controllerInput != null) {
                // Position is updated from the controller before drawing, so each frame shows the
                // keyboard at its newest place.
                positioningKeyboard.updatePositioning(controllerInput);
            }
            positioningKeyboard.draw(p);
        }
    }

    /**
     * Ticks the positioning keyboard while positioning mode is active.
     */
    public boolean tickPositioningKeyboard(ControllerInput input) {
        if (positioningKeyboard != null && positioningKeyboard.isVisible()) {
            // Passes this screen to the keyboard's tick and returns its result; false means no
            // visible positioning keyboard.
            return positioningKeyboard.tick(input, this);
        }
        return false;
    }

    public boolean isPositioningActive() {
        // The keyboard field is never cleared here, so activity rests on the keyboard's own
        // visibility.
        return positioningKeyboard != null && positioningKeyboard.isVisible();
    }
}
