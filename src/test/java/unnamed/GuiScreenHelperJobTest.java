/*
 * Opens the pause menu in play and checks GuiScreenHelper against it: the control list, button
 * sizes, a click on Back to Game, and Esc.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GuiScreenHelper reaches a screen's buttons, clicks at a point, presses Esc, reads a button's size. */
public class GuiScreenHelperJobTest extends Play {

    @Test
    public void helperCalls() throws Exception {
        start();
        play(false);
        press(START);
        vp pause = mc.s;
        // getControlList returns the screen's own s list, the same object.
        assertSame(pause.s, GuiScreenHelper.getControlList(pause));
        abp back = button("Back to Game");
        assertEquals(200, GuiScreenHelper.getButtonWidth(back));
        assertEquals(20, GuiScreenHelper.getButtonHeight(back));
        assertEquals(80, GuiScreenHelper.getButtonWidth(button("Controller")));

        // Clicks the centre of the button: c plus half of width 200, d plus half of height 20.
        GuiScreenHelper.clickAt(pause, back.c + 100, back.d + 10);
        assertNull(mc.s);
        frames(2);
        press(START);
        assertTrue(mc.s instanceof lb);
        // Esc on the pause menu closes it back to play.
        GuiScreenHelper.pressEsc(mc.s);
        assertNull(mc.s);
    }
}
