package com.zalmevio.controller;

import unnamed.abp;
import unnamed.vp;

/**
 * Warning screen shown when controller input is enabled but no controller is detected.
 * Includes a "Don't show again" checkbox to permanently dismiss the warning.
 */
public class GuiNoControllerWarning extends vp {

    private final vp parentScreen;
    private boolean dontShowAgain = false;
    private int checkboxX;
    private int checkboxY;

    private static final int CHECKBOX_SIZE = 9;

    public GuiNoControllerWarning(vp parent) {
        this.parentScreen = parent;
    }

    // Screen init
    public void c() {
        s.clear();
        s.add(new abp(0, q / 2 - 50, r / 2 + 30, 100, 20, "OK"));
        // Position checkbox below the message text
        checkboxX = q / 2 - 55;
        // Computed in c() so the checkbox follows the screen size; the click test and the draw
        // both read these fields.
        checkboxY = r / 2 + 58;
    }

    // Button click handler
    protected void a(abp button) {
        if (button.f == 0) {
            // The choice is persisted only when OK is pressed; leaving any other way discards it.
            if (dontShowAgain) {
                ControllerSettings.getInstance().setSuppressNoControllerWarning(true);
                ControllerSettings.getInstance().save();
            }
            p.a(parentScreen);
        }
    }

    // Mouse click
    @Override
    protected void a(int mouseX, int mouseY, int mouseButton) {
        super.a(mouseX, mouseY, mouseButton);
        if (mouseButton == 0) {
            // Check if click is on the checkbox (or its label)
            String label = "Don't show again";
            int labelWidth = u.a(label);
            // The hit area covers the box, the 4-pixel gap and the label width, matching where the
            // label is drawn.
            if (mouseX >= checkboxX && mouseX <= checkboxX + CHECKBOX_SIZE + 4 + labelWidth &&
                mouseY >= checkboxY && mouseY <= checkboxY + CHECKBOX_SIZE) {
                dontShowAgain = !dontShowAgain;
            }
        }
    }

    // Draw screen
    @Override
    public void a(int mouseX, int mouseY, float partialTick) {
        k();

        a(u, "\u00A7eZalmeVio - No Controller Detected",
                q / 2, r / 2 - 40, 0xFFFFFF);

        a(u, "Controller input is enabled but no controller was found.",
                q / 2, r / 2 - 20, 0xBBBBBB);

        a(u, "Plug in a controller and toggle input off/on in",
                q / 2, r / 2 - 6, 0xBBBBBB);
        a(u, "Options > Controller to reconnect.",
                q / 2, r / 2 + 8, 0xBBBBBB);

        // Draw checkbox
        drawCheckbox(checkboxX, checkboxY, dontShowAgain);
        u.a("Don't show again", checkboxX + CHECKBOX_SIZE + 4, checkboxY + 1, 0xAAAAAA);

        super.a(mouseX, mouseY, partialTick);
    }

    private void drawCheckbox(int x, int y, boolean checked) {
        // Draw checkbox border
        a(x, y, x + CHECKBOX_SIZE, y + CHECKBOX_SIZE, 0xFFA0A0A0); // outer border
        // Nested squares: a 9-pixel border, a 7-pixel black inner square, and when checked a
        // 5-pixel white fill.
        a(x + 1, y + 1, x + CHECKBOX_SIZE - 1, y + CHECKBOX_SIZE - 1, 0xFF000000); // inner black
        if (checked) {
            // Draw checkmark (filled inner area)
            a(x + 2, y + 2, x + CHECKBOX_SIZE - 2, y + CHECKBOX_SIZE - 2, 0xFFFFFFFF);
        }
    }
}
