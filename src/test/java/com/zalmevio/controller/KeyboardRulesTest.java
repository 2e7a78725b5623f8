/*
 * Exercises OnScreenKeyboard directly, with the mod's controller handling turned off so only this
 * test's keyboard reads the pad. Each test sets a new screen held in chat, opens a new keyboard
 * and polls a shared ControllerInput at rest. tick runs one poll and keyboard tick with the pad as
 * set, then releases the hat and buttons and ticks again, so each call is one press and release;
 * dpad and type build on it to focus a key and press a direction or A. Results are read from the
 * screen's text and cursor, the chat the game sends, and the strings drawn.
 */
package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Play;
import unnamed.yf;
import virtualgamepad.VirtualGamepad;

/** OnScreenKeyboard: leaving at an edge, shift, hover, DONE, the text cursor, hints. */
public class KeyboardRulesTest extends Play {

    private static ControllerInput input;
    private static yf chat;
    private OnScreenKeyboard keyboard;

    @BeforeClass
    public static void chatWithTheModLettingGo() throws Exception {
        start();
        play(false);
        ControllerSettings.getInstance().setControllerEnabled(false); // this test drives its own keyboard
        input = new ControllerInput();
    }

    @Before
    public void openChat() throws Exception {
        chat = new yf();
        mc.a(chat);
        frames(1);
        keyboard = new OnScreenKeyboard();
        keyboard.open();
        VirtualGamepad.reset();
        input.poll();
    }

    /** One poll of the pad as it is now, and one keyboard tick; then the pad at rest again. */
    private boolean tick() {
        input.poll();
        boolean consumed = keyboard.tick(input, chat);
        VirtualGamepad.pov = 0f;
        // Buttons 0 to 9 are cleared, but the triggers are left as set, which the shift test
        // relies on.
        for (int i = 0; i < 10; i++) VirtualGamepad.buttons[i] = false;
        // This second poll and tick see the release, so the next call starts from a fresh edge.
        input.poll();
        keyboard.tick(input, chat);
        return consumed;
    }

    private boolean dpad(int row, int col, float direction) {
        keyboard.focusKey(row, col);
        VirtualGamepad.pov = direction;
        return tick();
    }

    private void type() {
        VirtualGamepad.buttons[A] = true;
        tick();
    }

    @Test
    public void theDpadLeavesAtEachEdgeAndClampsTheColumn() {
        // Moving off the top, left, right or bottom edge returns false, letting the press go;
        // after the first, the keyboard is no longer focused.
        assertFalse(dpad(0, 3, UP));
        assertFalse(keyboard.isFocused());
        assertFalse(dpad(2, 0, LEFT));
        assertFalse(dpad(3, 6, RIGHT));
        assertFalse(dpad(4, 1, DOWN));
        // Up from row 2 column 8 stays inside, on row 1.
        assertTrue(dpad(2, 8, UP));
        assertTrue(keyboard.isFocused());
        assertEquals(1, keyboard.getSelectedRow());
        // From row 0 column 9, two presses down land on row 2 with the column clamped to 8.
        assertTrue(dpad(0, 9, DOWN));
        VirtualGamepad.pov = DOWN;
        tick();
        assertEquals(2, keyboard.getSelectedRow());
        assertEquals(8, keyboard.getSelectedCol());
    }

    @Test
    public void rtTogglesShiftOnItsRisingEdge() {
        // RT already held when the keyboard opens is no rising edge, so the first letter is
        // lowercase; after RT is released and pressed again shift stays on for both later letters.
        VirtualGamepad.rz = 1f; // held as the keyboard opens: no toggle
        keyboard.open();
        keyboard.focusKey(1, 0);
        tick();
        type();
        VirtualGamepad.rz = -1f;
        tick();
        VirtualGamepad.rz = 1f;
        tick();
        type();
        type();
        assertEquals("qQQ", chat.text);
    }

    @Test
    public void hoveringAKeySelectsIt() {
        // draw fills the key targets, each an int array of a point then a row and column; this
        // finds row 1 column 2, which types "e".
        keyboard.draw(mc);
        int[] e = null;
        for (Object o : keyboard.getKeyTargets()) {
            int[] key = (int[]) o;
            if (key[2] == 1 && key[3] == 2) e = key;
        }
        keyboard.updateCursorHover(e[0], e[1], mc);
        assertTrue(keyboard.isFocused());
        assertTrue(keyboard.isCursorOverKey());
        type();
        assertEquals("e", chat.text);
        // Moving the cursor to a point off the keys drops focus.
        keyboard.updateCursorHover(0, 0, mc);
        assertFalse(keyboard.isFocused());

        keyboard.updateCursorHover(e[0], e[1], mc);
        VirtualGamepad.pov = UP;
        tick();
        VirtualGamepad.pov = UP; // off the top edge: the hidden cursor resting on "e" does not take it back
        assertFalse(tick());
        // Hovering the unchanged point again still leaves the keyboard unfocused.
        keyboard.updateCursorHover(e[0], e[1], mc);
        assertFalse(keyboard.isFocused());
    }

    @Test
    public void doneClosesAndSendsOnlyInChatMode() throws Exception {
        // Key row 4 column 2 is DONE: outside chat mode it hides the keyboard and leaves the
        // screen open; in chat mode it sends the typed "t" and closes the screen.
        keyboard.focusKey(4, 2);
        type();
        assertFalse(keyboard.isVisible());
        assertTrue(mc.s == chat);
        keyboard.setChatMode(true);
        keyboard.open();
        keyboard.focusKey(1, 4);
        type();
        keyboard.focusKey(4, 2);
        type();
        assertNull(mc.s);
        assertEquals("t", mc.chat.get(mc.chat.size() - 1));
    }

    @Test
    public void lbAndRbMoveTheTextCursor() {
        keyboard.focusKey(1, 0);
        type();
        type();
        // After two q's the text cursor is at 2; LB moves it left to 1 and RB back to 2.
        VirtualGamepad.buttons[LB] = true;
        tick();
        assertEquals(1, chat.cursor);
        VirtualGamepad.buttons[RB] = true;
        tick();
        assertEquals(2, chat.cursor);
    }

    @Test
    public void hintsAreDrawnUnlessTurnedOff() {
        List<String> drawn = mc.q.drawn;
        drawn.clear();
        keyboard.draw(mc);
        // The hint line gains Start:Send in chat mode; with hints off that line is gone but a Send
        // label is still drawn.
        assertTrue(drawn.contains("X:Bksp  Y:Space  B:Close  RT:Shift"));
        keyboard.setChatMode(true);
        drawn.clear();
        keyboard.draw(mc);
        assertTrue(drawn.contains("X:Bksp  Y:Space  B:Close  RT:Shift  Start:Send"));
        ControllerSettings.getInstance().setKeyboardHintsEnabled(false);
        drawn.clear();
        keyboard.draw(mc);
        // Restored before the assertions so a failing one cannot leave hints off for later tests.
        ControllerSettings.getInstance().setKeyboardHintsEnabled(true);
        assertFalse(drawn.contains("X:Bksp  Y:Space  B:Close  RT:Shift  Start:Send"));
        assertTrue(drawn.contains("Send"));

        // With the on-screen keyboard disabled in settings, open does not show it; the setting is
        // restored before asserting for the same reason.
        ControllerSettings.getInstance().setOnScreenKeyboardEnabled(false);
        keyboard.close();
        keyboard.open();
        ControllerSettings.getInstance().setOnScreenKeyboardEnabled(true);
        assertFalse(keyboard.isVisible());
    }
}
