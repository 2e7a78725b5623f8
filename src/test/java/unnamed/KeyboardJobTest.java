package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import codechicken.nei.LayoutManager;
import codechicken.nei.NEIConfig;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** The on-screen keyboard in an inventory screen types into it. */
public class KeyboardJobTest extends Play {

    @Test
    public void keyboardTypesIntoTheScreen() throws Exception {
        start();
        NEIConfig.enabled = true;
        play(false);
        press(Y);
        gb inv = (gb) mc.s;
        LayoutManager.searchField.focused = true; // as NEI does on a click: the keyboard opens
        frames(2);
        hat(DOWN);
        hat(DOWN);
        hat(DOWN); // the cursor now stands on the keyboard's "0", and hovering selects it
        press(A);
        assertEquals("0", LayoutManager.searchField.text);
        hat(DOWN);
        press(A);
        VirtualGamepad.rz = 1f;
        frames(2);
        VirtualGamepad.rz = -1f;
        press(A);
        assertEquals("0pP", LayoutManager.searchField.text);
        press(X);
        press(Y);
        hat(LEFT);
        press(A);
        assertEquals("0p O", LayoutManager.searchField.text);

        int x = pointerX();
        hat(RIGHT);
        assertEquals(x, pointerX());
        hat(RIGHT); // off the row's edge: the keyboard lets go and the cursor snaps on
        assertTrue(pointerX() > x);

        press(B); // closes the keyboard only
        assertSame(inv, mc.s);
        assertFalse(LayoutManager.searchField.focused);
        press(LS);
        press(B);
        assertSame(inv, mc.s);
        press(LS);
        press(LS);
        press(B);
        assertNull(mc.s);
    }
}
