package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Play;
import unnamed.ain;
import virtualgamepad.VirtualGamepad;

/** AnalogMovementInput: A held through a screen closing does not jump again until it is let go. */
public class MovementRulesTest extends Play {

    @Test
    public void jumpHeldOverAScreenCloseWaitsForARelease() throws Exception {
        start();
        play(false);
        VirtualGamepad.buttons[A] = true;
        frames(2);
        assertEquals(1, mc.h.jumps);
        press(Y);
        assertTrue(mc.s instanceof ain);
        press(B);
        assertNull(mc.s);
        int jumps = mc.h.jumps;
        frames(30); // A still held, the player long landed
        assertEquals(jumps, mc.h.jumps);
        VirtualGamepad.buttons[A] = false;
        frames(2);
        VirtualGamepad.buttons[A] = true;
        frames(2);
        assertEquals(jumps + 1, mc.h.jumps);
    }
}
