/*
 * Builds a settings menu whose two sliders write through callbacks straight into the shared
 * ControllerSettings instance, while toggle buttons flip a setting and relabel themselves in
 * place. The Advanced and Bindings buttons open child screens with this screen as their parent, so
 * leaving them returns here. Done saves the settings and then switches back to the screen that
 * opened this one.
 */
package com.zalmevio.controller;

import unnamed.abp;
import unnamed.vp;

/**
 * Controller Settings screen. Contains controller-specific settings:
 * - Cursor Speed slider
 * - Look Speed slider
 * - Custom Cursor toggle
 * - Controller Input toggle
 * - Advanced button → GuiAdvancedControllerSettings
 * - Bindings button → GuiControllerBindings
 */
public class GuiControllerSettings extends vp {

    /**
     * Screen shown again when Done is clicked; it is not shown again on other paths in this file.
     */
    private final vp parentScreen;
    /**
     * Changes land in this shared instance at once and are persisted only by the save call on
     * Done.
     */
    private final ControllerSettings settings;
    /**
     * May be null; it is passed on to both child screens, and the rescan path checks for null
     * before using it.
     */
    private final ControllerInput controllerInput;

    public GuiControllerSettings(vp parent, ControllerInput input) {
        this.parentScreen = parent;
        this.settings = ControllerSettings.getInstance();
        this.controllerInput = input;
    }

    // Screen init
    public void c() {
        s.clear();
        int centerX = this.q / 2;
        // With a screen height r of 240, startY is 48, which puts the sliders at 48 and 74, the
        // toggles at 104 and 128, Advanced at 158, Bindings at 182 and Done at 240/6+168 = 208.
        int startY = this.r / 6 + 8;

        // Cursor Speed slider
        s.add(new GuiControllerSlider(
                0, centerX - 75, startY,
                "Cursor Speed",
                settings.getInventorySensitivityNorm(),
                new GuiControllerSlider.SliderCallback() {
                    @Override
                    public String onValueChanged(float norm) {
                        // Stores the value first so the returned string reflects the new setting;
                        // that string becomes the slider's caption.
                        settings.setInventorySensitivityFromNorm(norm);
                        return settings.getInventorySensitivityString();
                    }
                }
        ));

        // Look Speed slider
        s.add(new GuiControllerSlider(
                3, centerX - 75, startY + 26,
                "Look Speed",
                settings.getLookSensitivityNorm(),
                new GuiControllerSlider.SliderCallback() {
                    @Override
                    public String onValueChanged(float norm) {
                        settings.setLookSensitivityFromNorm(norm);
                        return settings.getLookSensitivityString();
                    }
                }
        ));

        // Custom Cursor toggle
        s.add(new abp(1, centerX - 100, startY + 56, getCustomCursorLabel()));

        // Controller Input toggle
        s.add(new abp(2, centerX - 100, startY + 80, getControllerEnabledLabel()));

        // Advanced... button
        s.add(new abp(5, centerX - 100, startY + 110, "Advanced..."));

        // Bindings... button
        s.add(new abp(6, centerX - 100, startY + 134, "Bindings..."));

        // Done button
        s.add(new abp(200, centerX - 100, this.r / 6 + 168, "Done"));
    }

    private String getCustomCursorLabel() {
        return "Custom Cursor: " + (settings.isCustomCursorEnabled() ? "ON" : "OFF");
    }

    private String getControllerEnabledLabel() {
        return "Controller Input: " + (settings.isControllerEnabled() ? "ON" : "OFF");
    }

    // Button click handler
    protected void a(abp button) {
        if (button.f == 1) {
            settings.setCustomCursorEnabled(!settings.isCustomCursorEnabled());
            // The label is rewritten on the clicked button itself, so the screen does not need to
            // be rebuilt.
            button.e = getCustomCursorLabel();
        } else if (button.f == 2) {
            settings.setControllerEnabled(!settings.isControllerEnabled());
            button.e = getControllerEnabledLabel();
            // A rescan happens only when this click turned input on and no controller is
            // connected; turning input off never rescans.
            if (settings.isControllerEnabled() && controllerInput != null && !controllerInput.isConnected()) {
                controllerInput.rescan();
            }
        } else if (button.f == 5) {
            // Passing this as the parent makes the advanced screen return here rather than to the
            // outer menu.
            GuiAdvancedControllerSettings advScreen = new GuiAdvancedControllerSettings(this);
            advScreen.setControllerInput(controllerInput);
            p.a(advScreen);
        } else if (button.f == 6) {
            p.a(new GuiControllerBindings(this, controllerInput));
        } else if (button.f == 200) {
            // Saving before the switch ensures that edits made on this screen are written even
            // though the parent is shown next.
            settings.save();
            p.a(parentScreen);
        }
    }

    // Draw screen
    @Override
    public void a(int mouseX, int mouseY, float partialTick) {
        this.k();
        a(this.u, "Controller Settings", this.q / 2, 20, 0xFFFFFF);
        super.a(mouseX, mouseY, partialTick);
    }
}
