/*
 * Moves the virtual pad's rz and z axes and checks the pressed flag and press count of the
 * settings keys w and x.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** RT holds attack, LT holds use, one press on each rising edge past 0.3. */
public class TriggersJobTest extends Play {

    @Test
    public void triggersHoldAttackAndUse() throws Exception {
        start();
        play(false);
        // Holding rz for four frames counts as one press on w and leaves x untouched.
        VirtualGamepad.rz = 1f;
        frames(4);
        assertTrue(mc.A.w.pressed);
        assertEquals(1, mc.A.w.presses);
        assertFalse(mc.A.x.pressed);
        // Setting rz to -1 releases w, and raising it again is a new rising edge, so the press
        // count reaches 2.
        VirtualGamepad.rz = -1f;
        frames(2);
        assertFalse(mc.A.w.pressed);
        VirtualGamepad.rz = 1f;
        frames(2);
        assertEquals(2, mc.A.w.presses);

        // The z axis does for x what rz does for w.
        VirtualGamepad.z = 1f;
        frames(2);
        assertTrue(mc.A.x.pressed);
        assertEquals(1, mc.A.x.presses);
    }
}
