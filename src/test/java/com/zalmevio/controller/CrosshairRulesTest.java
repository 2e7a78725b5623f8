package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

import unnamed.Play;

/** CrosshairRenderer: shadow, white outline, grey fill and white centre all show, centred on the cursor. */
public class CrosshairRulesTest extends Play {

    @Test
    public void theFourLayersShowCentredOnTheCursor() throws Exception {
        start();
        GL11.glClearColor(0f, 0f, 1f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        new CrosshairRenderer().draw(mc, 100, 100);
        assertEquals(0xFFFFFF, rgb(100, 100)); // the white centre
        assertEquals(0x5D5D5D, rgb(100, 98)); // the grey fill, in the top arm
        assertEquals(0xFFFFFF, rgb(99, 98)); // the outline on both sides of it
        assertEquals(0xFFFFFF, rgb(101, 98));
        assertEquals(0x000073, rgb(102, 98)); // the shadow, one further right, over the blue
    }

    /** The colour drawn at a point in the screen's scaled units (two pixels each). */
    private static int rgb(int x, int y) {
        return colourAt(x * 2, mc.e - 1 - y * 2);
    }
}
