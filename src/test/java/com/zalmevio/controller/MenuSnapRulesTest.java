package com.zalmevio.controller;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import unnamed.GuiScreenHelper;
import unnamed.Play;
import unnamed.abp;
import unnamed.lb;

/** MenuCursorHandler: the D-pad's snap weighs the offset across the pressed direction three times. */
public class MenuSnapRulesTest extends Play {

    @Test
    public void menuSnapWeighsTheOffsetAcrossThreeTimes() throws Exception {
        start();
        play(false);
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
}
