package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Play;
import unnamed.lb;
import virtualgamepad.VirtualGamepad;

/** GameplayHandler.updateLook: deadzone, cubic shaping, look speed, ramp-up, its restart after a screen. */
public class LookRulesTest extends Play {

    private static final ControllerSettings settings = ControllerSettings.getInstance();

    @BeforeClass
    public static void playing() throws Exception {
        start();
        play(false);
    }

    /** Yaw turned with the right stick at rx for a number of frames (timed by the frames' own gaps). */
    private static float turn(float rx, int n) throws Exception {
        float before = mc.h.u;
        VirtualGamepad.rx = rx;
        frames(n);
        VirtualGamepad.rx = 0f;
        frames(2);
        return mc.h.u - before;
    }

    @Test
    public void withinTheDeadzoneNothingTurns() throws Exception {
        assertEquals(0f, turn(0.04f, 5), 0);
    }

    @Test
    public void turningIsCubicInTheStickAndLinearInTheSpeed() throws Exception {
        settings.setLookRampTime(0f);
        float full = turn(1f, 8);
        float half = turn(0.5f, 8); // 0.474 past the deadzone: 0.106 of full speed
        assertTrue(full / half > 6 && full / half < 14);
        settings.setLookSensitivity(5f);
        float slow = turn(1f, 8);
        settings.setLookSensitivity(10f);
        float fast = turn(1f, 8);
        assertTrue(fast / slow > 1.6 && fast / slow < 2.5);
        settings.resetAdvancedDefaults();
    }

    @Test
    public void theRampStartsSlowAndReachesFullSpeed() throws Exception {
        settings.setLookRampTime(1.5f);
        settings.setLookRampStart(0.05f);
        float before = mc.h.u;
        VirtualGamepad.rx = 1f;
        frames(5);
        float early = mc.h.u - before;
        frames(25);
        before = mc.h.u;
        frames(4);
        float late = mc.h.u - before;
        VirtualGamepad.rx = 0f;
        frames(2);
        assertTrue(early * 3 < late);

        settings.setLookRampStart(1f); // starting at full speed
        before = mc.h.u;
        VirtualGamepad.rx = 1f;
        frames(5);
        early = mc.h.u - before;
        VirtualGamepad.rx = 0f;
        frames(2);
        assertTrue(early > late * 0.7);
        settings.resetAdvancedDefaults();
    }

    @Test
    public void aScreenClosingRestartsTheRamp() throws Exception {
        settings.setLookRampTime(0.5f);
        settings.setLookRampStart(0.3f);
        VirtualGamepad.rx = 1f;
        frames(12); // past the ramp: full speed
        mc.a(new lb());
        frames(4);
        mc.a(null); // the stick is still held as the screen closes
        float before = mc.h.u;
        frames(1);
        float first = mc.h.u - before;
        VirtualGamepad.rx = 0f;
        frames(2);
        assertEquals(0f, first, 0); // the first frame back only takes a fresh timestamp
        settings.resetAdvancedDefaults();
    }
}
