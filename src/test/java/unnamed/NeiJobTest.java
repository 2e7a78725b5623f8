package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import codechicken.nei.GuiRecipe;
import codechicken.nei.ItemPanel;
import codechicken.nei.LayoutManager;
import codechicken.nei.NEIConfig;

import org.junit.Test;

/** NEI's buttons and item grid are snap targets, LB/RB turn its pages, B on a recipe goes back, search opens the keyboard. */
public class NeiJobTest extends Play {

    @Test
    public void neiInTheInventory() throws Exception {
        start();
        NEIConfig.enabled = true;
        play(false);
        press(Y);
        gb inv = (gb) mc.s;
        hat(RIGHT); // from the crafting result to the first column of NEI's items
        assertEquals(LayoutManager.itemPanel.marginLeft + 9, pointerX());
        for (int i = 0; i < 6; i++) hat(UP);
        assertEquals(LayoutManager.prev.x + LayoutManager.prev.width / 2, pointerX());
        assertEquals(LayoutManager.prev.y + LayoutManager.prev.height / 2, pointerY());
        assertEquals("\u00a79LB\u00a7r Prev", LayoutManager.prev.label);
        assertEquals("Next \u00a79RB\u00a7r", LayoutManager.next.label);

        press(RB);
        assertEquals(1, ItemPanel.page);
        press(LB);
        press(LB);
        assertEquals(LayoutManager.itemPanel.pages() - 1, ItemPanel.page);

        hat(DOWN); // back onto the item grid; A opens that item's recipe
        int x = pointerX(), y = pointerY();
        press(A);
        assertTrue(mc.s instanceof GuiRecipe);
        frames(4);
        press(B);
        assertSame(inv, mc.s);
        assertEquals(x, pointerX()); // back on the item's cell
        assertEquals(y, pointerY());

        LayoutManager.searchField.focused = true; // as NEI does on a click
        frames(2);
        press(B); // closes the keyboard that opened, and drops the focus
        assertSame(inv, mc.s);
        assertFalse(LayoutManager.searchField.focused);
        press(B);
        assertEquals(null, mc.s);
    }
}
