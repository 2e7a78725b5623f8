package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevio.controller.ZalmeVioMouseHelper;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** In the inventory the D-pad snaps to slots, A/Y/X click, the stick moves the cursor, B closes. */
public class InventoryJobTest extends Play {

    @Test
    public void slotsAreSnappedAndClicked() throws Exception {
        start();
        play(false);
        press(Y);
        gb inv = (gb) mc.s;

        hat(DOWN); // from the crafting result to the last slot of the first main row
        assertEquals(inv.e + 8 * 18 + 8 + 8, pointerX());
        press(A);
        assertArrayEquals(new int[] {0, 17, 0, 0}, mc.c.clicks.get(0));
        press(Y);
        assertArrayEquals(new int[] {0, 17, 0, 1}, mc.c.clicks.get(1));
        press(X);
        assertArrayEquals(new int[] {0, 17, 1, 0}, mc.c.clicks.get(2));

        int x = pointerX();
        VirtualGamepad.x = 1f;
        frames(3);
        assertTrue(pointerX() > x);
        frames(30);
        VirtualGamepad.x = -1f; // held at the screen's edge, so it comes back at once
        frames(3);
        assertTrue(pointerX() < inv.q - 20);
        VirtualGamepad.x = 0f;

        VirtualGamepad.buttons[B] = true;
        frames(1);
        assertNull(mc.s);
        assertTrue(((ZalmeVioMouseHelper) mc.D).isSuppressing());
    }
}
