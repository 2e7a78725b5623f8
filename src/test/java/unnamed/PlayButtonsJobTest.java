/*
 * Starts a survival world and checks each play-mode button by its effect on the game: the open
 * screen, the player's drop count and stack size, the A.E setting and the selected hotbar slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Y and X open the inventory, B drops, Start pauses, LS cycles the view, LB/RB step the hotbar. */
public class PlayButtonsJobTest extends Play {

    @Test
    public void buttonsInPlay() throws Exception {
        start();
        play(false);
        press(Y);
        assertTrue(mc.s instanceof ain);
        press(B);
        assertNull(mc.s);
        frames(2);
        press(X);
        assertTrue(mc.s instanceof ain);
        press(B);
        frames(2);

        press(B);
        // A single drop leaves 63 items in main[0].
        assertEquals(1, mc.h.dropped);
        assertEquals(63, mc.h.ap.main[0].count);

        // One LS press sets A.E to 1, and the third press brings it back to 0.
        press(LS);
        assertEquals(1, mc.A.E);
        press(LS);
        press(LS);
        assertEquals(0, mc.A.E);

        // The slot starts at 0, so LB wraps to 8 and RB wraps from 8 back to 0.
        press(LB);
        assertEquals(8, mc.h.ap.c);
        press(RB);
        assertEquals(0, mc.h.ap.c);

        press(START);
        assertTrue(mc.s instanceof lb);
    }
}
