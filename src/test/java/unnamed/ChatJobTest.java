package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** In chat the keyboard opens by itself; typed keys go into the line; Start, or A with it closed, sends; B closes. */
public class ChatJobTest extends Play {

    @Test
    public void chatWithTheKeyboard() throws Exception {
        start();
        play(false);
        mc.a(new yf()); // T
        frames(2);
        hat(RIGHT); // the first D-pad press focuses the keyboard on "q"
        press(A);
        hat(RIGHT);
        press(A);
        assertEquals("qw", ((yf) mc.s).text);
        press(START);
        assertNull(mc.s);
        assertEquals(Arrays.asList("qw"), mc.chat);

        frames(2);
        mc.a(new yf());
        frames(2);
        hat(DOWN);
        press(A);
        press(LS); // closes the keyboard: A now sends
        press(A);
        assertNull(mc.s);
        assertEquals(Arrays.asList("qw", "q"), mc.chat);

        frames(2);
        mc.a(new yf());
        frames(2);
        hat(DOWN);
        press(A);
        press(LS);
        press(LS);
        press(A); // the keyboard is back, not yet focused: A neither sends nor types
        assertTrue(mc.s instanceof yf);
        hat(DOWN);
        press(A);
        assertEquals("qq", ((yf) mc.s).text);
        press(LS);
        press(B);
        assertNull(mc.s);
        assertEquals(2, mc.chat.size());
        assertTrue(mc.R);
    }
}
