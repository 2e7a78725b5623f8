/*
 * Opens the creative inventory with Y in a creative game, then holds the right stick down for 20
 * frames and up for 30. After each hold it reads the scroll field i by reflection and the name of
 * the first visible item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** The right stick scrolls the creative inventory. */
public class CreativeJobTest extends Play {

    @Test
    public void rightStickScrollsCreativeInventory() throws Exception {
        start();
        play(true);
        press(Y);
        assertEquals("sr", mc.s.getClass().getName());
        gb creative = (gb) mc.s;
        assertEquals("item0", ((yu) creative.d.e.get(0)).get().name);

        // Twenty frames down scroll far enough that item9 heads the list.
        VirtualGamepad.ry = 1f;
        frames(20);
        float scroll = creative.getClass().getField("i").getFloat(creative);
        assertTrue(scroll > 0.1f);
        assertEquals("item9", ((yu) creative.d.e.get(0)).get().name);
        VirtualGamepad.ry = -1f;
        // Thirty frames up are more than the way back, and the scroll ends at exactly 0.
        frames(30);
        assertEquals(0f, creative.getClass().getField("i").getFloat(creative), 0);
    }
}
