/*
 * Pushes the left stick up and right, holds A and toggles RS, then checks the player's movement
 * input fields, position and jump count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.AnalogMovementInput;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** The left stick walks, A jumps, RS toggles sneak. */
public class WalkJobTest extends Play {

    @Test
    public void stickWalksAJumpsRsSneaks() throws Exception {
        start();
        play(false);
        VirtualGamepad.y = -1f;
        VirtualGamepad.x = 1f;
        frames(4);
        // A stick y of -1 gives 1 in input.b and an x of 1 gives -1 in input.a, both at full
        // scale. posZ past 0.5 shows the player moved during the four frames.
        AnalogMovementInput input = (AnalogMovementInput) mc.h.a;
        assertEquals(1f, input.b, 1e-6);
        assertEquals(-1f, input.a, 1e-6);
        assertTrue(mc.h.posZ > 0.5);

        // Holding A over two frames still counts as a single jump.
        VirtualGamepad.buttons[A] = true;
        frames(2);
        assertEquals(1, mc.h.jumps);
        VirtualGamepad.buttons[A] = false;

        // While input.e is set, both axes are scaled to 0.3 of full. The second RS press clears it
        // and restores 1.
        press(RS);
        assertTrue(input.e);
        assertEquals(0.3f, input.b, 1e-6);
        assertEquals(-0.3f, input.a, 1e-6);
        press(RS);
        assertFalse(input.e);
        assertEquals(1f, input.b, 1e-6);
    }
}
