/*
 * A 150-by-20 slider button maps the mouse x position to a value from 0 to 1 and hands it to a
 * callback, which applies the value and returns the caption to show. A press inside the button
 * sets the value and starts dragging, each draw call updates the value while dragging, and a
 * release stops it.
 */
package com.zalmevio.controller;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

import unnamed.abp;

/**
 * Slider button customized for controller settings.
 */
public class GuiControllerSlider extends abp {

    public float sliderValue;
    public boolean dragging = false;
    
    private SliderCallback callback;
    private String label;

    public interface SliderCallback {
        String onValueChanged(float value);
    }

    public GuiControllerSlider(int id, int x, int y, String label, float initialValue, SliderCallback callback) {
        super(id, x, y, 150, 20, label);
        this.label = label;
        this.sliderValue = initialValue;
        this.callback = callback;
        // The caption comes from the callback at construction, so the formatted value shows before
        // any input; a null callback would fail here.
        this.e = callback.onValueChanged(initialValue);
    }

    // Hover state: always the disabled background texture
    @Override
    protected int a(boolean mouseOver) {
        return 0;
    }

    // Mouse drag: updates the value and draws the knob
    @Override
    protected void b(Minecraft mc, int mouseX, int mouseY) {
        if (i) {
            if (dragging) {
                // The track spans a-8 pixels starting 4 pixels in; with c=100 and a=150, mouseX
                // 175 gives 71/142 = 0.5, and 104 or less clamps to 0.
                sliderValue = (float) (mouseX - (c + 4)) / (a - 8);
                if (sliderValue < 0.0F) sliderValue = 0.0F;
                if (sliderValue > 1.0F) sliderValue = 1.0F;
                e = callback.onValueChanged(sliderValue);
            }
            // Draw knob
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // The knob is drawn as two 4-pixel halves, taken from the texture's left edge (u=0)
            // and right edge (u=196); at value 1 it starts at offset 142.
            b(c + (int) (sliderValue * (a - 8)), d, 0, 66, 4, 20);
            b(c + (int) (sliderValue * (a - 8)) + 4, d, 196, 66, 4, 20);
        }
    }

    // Mouse press
    @Override
    public boolean c(Minecraft mc, int mouseX, int mouseY) {
        // The value jumps to the click point only when the base press check reports a hit.
        if (super.c(mc, mouseX, mouseY)) {
            sliderValue = (float) (mouseX - (c + 4)) / (a - 8);
            if (sliderValue < 0.0F) sliderValue = 0.0F;
            if (sliderValue > 1.0F) sliderValue = 1.0F;
            e = callback.onValueChanged(sliderValue);
            dragging = true;
            return true;
        }
        return false;
    }

    // Mouse release
    public void a(int mouseX, int mouseY) {
        // Ending the drag leaves the last value and caption in place.
        dragging = false;
    }
}
