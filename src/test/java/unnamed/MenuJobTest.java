package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/**
 * In other screens A clicks buttons and list rows (twice quickly: a double click), the
 * D-pad snaps, the right stick scrolls lists, B goes back; a pause menu that reappears after Back
 * to Game is closed again until Start.
 */
public class MenuJobTest extends Play {

    @Test
    public void menusWithThePad() throws Exception {
        start();
        hat(UP); // from the centre onto Singleplayer
        press(A);
        assertTrue(mc.s instanceof WorldList);
        if_ list = ((WorldList) mc.s).list;

        VirtualGamepad.ry = 1f;
        frames(3);
        VirtualGamepad.ry = 0f;
        assertTrue(list.o > 0);
        VirtualGamepad.ry = -1f;
        frames(10);
        VirtualGamepad.ry = 0f;
        assertEquals(0f, list.o, 0);

        press(B);
        assertTrue(mc.s instanceof xt);
        press(A);
        list = ((WorldList) mc.s).list;
        hat(UP);
        hat(UP); // onto the second world's row
        press(A);
        assertEquals(1, list.p);
        assertNull(mc.h);
        VirtualGamepad.buttons[A] = true;
        frames(1);
        VirtualGamepad.buttons[A] = false;
        frames(1);
        VirtualGamepad.buttons[A] = true; // a second click within 250 ms
        frames(1);
        VirtualGamepad.buttons[A] = false;
        frames(2);
        assertNotNull(mc.h);
        assertNull(mc.s);

        press(START);
        press(B); // from the pause menu straight to play, with focus
        assertNull(mc.s);
        assertTrue(mc.R);

        press(START);
        hat(UP);
        hat(UP); // onto Back to Game
        press(A);
        assertNull(mc.s);
        mc.a(new lb()); // the pause menu comes back while the window is inactive
        frames(1);
        assertNull(mc.s);
        assertTrue(mc.R);
        press(START);
        frames(3);
        assertTrue(mc.s instanceof lb);
    }
}
