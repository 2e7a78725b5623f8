/*
 * Holds the right stick in play and checks yaw and pitch after a number of frames in each
 * direction.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** The right stick turns yaw and pitch every frame, pitch held within -90..90. */
public class LookJobTest extends Play {

    @Test
    public void rightStickTurnsAndPitchStopsAtNinety() throws Exception {
        start();
        play(false);
        // With the stick at rest, yaw stays at 0.
        frames(3);
        assertEquals(0f, mc.h.u, 0);

        VirtualGamepad.rx = 1f;
        frames(5);
        // Five frames of full right turn the yaw past 10 while the pitch stays at 0.
        assertTrue(mc.h.u > 10);
        assertEquals(0f, mc.h.v, 0);

        VirtualGamepad.rx = 0f;
        VirtualGamepad.ry = 1f;
        // Thirty frames down end at exactly 90, and forty frames up at exactly -90, so pitch stops
        // at each bound.
        frames(30);
        assertEquals(90f, mc.h.v, 0);
        VirtualGamepad.ry = -1f;
        frames(40);
        assertEquals(-90f, mc.h.v, 0);
    }
}
