/*
 * Binds test keys to period and comma, then presses each D-pad direction in play and checks the
 * press counts, the pressed flags and fullscreen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import virtualgamepad.VirtualGamepad;

/** Each D-pad direction presses its bound key for one tick; down toggles fullscreen; left does nothing. */
public class DpadPlayJobTest extends Play {

    @Test
    public void dpadPressesBoundKeysForOneTick() throws Exception {
        start();
        afu period = new afu("test.period", Keyboard.KEY_PERIOD);
        afu comma = new afu("test.comma", Keyboard.KEY_COMMA);
        play(false);

        // Up stays held for 4 frames in all, yet the count stays at 1 and the key is already
        // released after the later 3 frames: holding does not repeat.
        VirtualGamepad.pov = UP;
        frames(1);
        assertTrue(period.pressed);
        assertEquals(1, period.presses);
        frames(3);
        assertFalse(period.pressed);
        assertEquals(1, period.presses);
        // Releases the hat so that the next direction starts as a new press.
        VirtualGamepad.pov = 0;
        frames(1);

        hat(RIGHT);
        assertEquals(1, comma.presses);
        assertFalse(comma.pressed);

        hat(DOWN);
        assertTrue(mc.fullscreen);
        // A second down press switches fullscreen back off.
        hat(DOWN);
        assertFalse(mc.fullscreen);

        // Left changes neither count nor fullscreen.
        hat(LEFT);
        assertEquals(1, period.presses);
        assertEquals(1, comma.presses);
        assertFalse(mc.fullscreen);
    }
}
