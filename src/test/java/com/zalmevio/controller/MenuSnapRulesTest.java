package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GuiScreenHelper;
import unnamed.Play;
import unnamed.abp;
import unnamed.lb;

/**
 * MenuCursorHandler: the D-pad's snap weighs the offset across the pressed direction three times;
 * the stick's cursor held at an edge stays there. In name order: the snap needs the cursor's start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSnapRulesTest extends Play {

    @BeforeClass
    public static void startPlaying() throws Exception {
        start();
        play(false);
    }

    @Test
    public void menuSnapWeighsTheOffsetAcrossThreeTimes() throws Exception {
        press(START);
        assertTrue(mc.s instanceof lb);
        List buttons = GuiScreenHelper.getControlList(mc.s);
        int cx = mc.s.q / 2, cy = mc.s.r / 2; // where the cursor starts
        abp diagonal = new abp(900, cx + 40 - 10, cy + 30 - 10, 20, 20, "diagonal"); // 50 away
        abp ahead = new abp(901, cx + 100 - 10, cy - 10, 20, 20, "ahead"); // 100 away
        abp disabled = new abp(902, cx + 20 - 10, cy - 10, 20, 20, "disabled");
        disabled.h = false;
        buttons.add(diagonal);
        buttons.add(ahead);
        buttons.add(disabled);
        hat(RIGHT);
        assertTrue(over(ahead));
        hat(LEFT); // back left: Options (100 along, 6 across) beats the diagonal (60 along, 30 across)
        assertTrue(over(button("Options")));
    }

    @Test
    public void theCursorHeldAtTheTopRightCornerStaysThere() throws Exception {
        stickIntoTheTopRightCorner();
        assertEquals(mc.s.q - 1, pointerX());
        assertEquals(1, pointerY()); // the game's top row
    }
}
