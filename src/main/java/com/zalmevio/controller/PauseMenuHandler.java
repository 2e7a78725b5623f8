package com.zalmevio.controller;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;

import unnamed.abp;
import unnamed.lb;
import unnamed.vp;

/**
 * Injects a "Controller" button into the pause menu.
 *
 * A new button is added directly to the screen's controlList once per
 * opening of the menu; clicking it opens the controller settings screen.
 */
public class PauseMenuHandler {

    /**
     * The scan below finds an existing button by this id; if a menu button already has it, nothing
     * is added.
     */
    private static final int BUTTON_ID = 9001;

    /**
     * Compared by identity, so a new screen instance re-arms injection even if it is the same kind
     * of screen.
     */
    private vp lastScreen = null;
    private boolean   injected   = false;

    private static Field controlListField = null;
    private static boolean reflectionReady = false;

    private ControllerInput controllerInput;
    public void setControllerInput(ControllerInput input) { this.controllerInput = input; }

    private static void initReflection() {
        if (reflectionReady) return;
        // Set before the lookup so a failed lookup is not retried every frame. controlListField
        // then stays null and tick returns early for good.
        reflectionReady = true;
        try {
            // Falls back to the field named s, the same field GuiScreenHelper.getControlList reads
            // directly.
            try {   controlListField = vp.class.getDeclaredField("controlList"); }
            catch (NoSuchFieldException e) { controlListField = vp.class.getDeclaredField("s"); }
            controlListField.setAccessible(true);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] PauseMenuHandler: Reflection failed: " + e);
        }
    }

    /**
     * Call every in-GUI frame while the pause menu is open.
     */
    public void tick(Minecraft mc, lb gui) {
        initReflection();

        // Reset injection flag when screen changes
        if (gui != lastScreen) {
            lastScreen = gui;
            injected   = false;
        }

        if (injected || controlListField == null) return;
        // Set before the attempt, so a screen whose injection throws is not retried on every
        // frame.
        injected = true;

        try {
            @SuppressWarnings("unchecked")
            List<abp> buttons = (List<abp>) controlListField.get(gui);

            // Already injected?
            for (int i = 0; i < buttons.size(); i++) {
                Object o = buttons.get(i);
                // Needed because reset() clears lastScreen, so returning to the same screen
                // instance re-arms injection while its list still holds the earlier button.
                if (o instanceof abp && ((abp) o).f == BUTTON_ID) return;
            }

            // Place the button just right of the menu's centred button column
            int controlsY  = gui.r / 6 + 120 - 6;
            int controlsX2 = gui.q  / 2 + 100;

            // The input is captured when the button is injected. A later setControllerInput does
            // not reach a button that already exists.
            final ControllerInput theInput = controllerInput;

            abp btn = new abp(BUTTON_ID, controlsX2 + 4, controlsY, 80, 20, "Controller") {
                @Override
                public boolean c(Minecraft m, int mx, int my) {
                    // Opens the settings screen only when super.c accepts the press. Otherwise it
                    // returns false like an unhandled click.
                    if (super.c(m, mx, my)) {
                        mc.a(new GuiControllerSettings(gui, theInput));
                        return true;
                    }
                    return false;
                }
            };

            buttons.add(btn);
            ControllerSettings.debug("PauseMenuHandler: Injected Controller button into controlList");
        } catch (Exception e) {
            System.out.println("[ZalmeVio] PauseMenuHandler: Failed to inject button: " + e);
        }
    }

    /**
     * Called whenever another screen is open, so the next pause menu is checked and injected
     * again.
     */
    public void reset() {
        lastScreen = null;
        injected   = false;
    }
}
