/*
 * Drives the bindings screen inside the running game: it starts play, opens the controller
 * settings and the Bindings screen once, then sets virtual pad inputs and clicks rows by button
 * id. Before each test the bindings are reset and the right stick is held up to scroll the list
 * back to its top, then released. Assertions read the bindings directly, the row labels, and the
 * scroll range the screen draws.
 */
package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Mouse;

import unnamed.ModLoader;
import unnamed.Play;
import virtualgamepad.VirtualGamepad;

/** GuiControllerBindings: listening, which input is captured, the scroll range, the wheel. */
public class BindingsScreenRulesTest extends Play {

    private static final ControllerBindings binds = ControllerBindings.getInstance();

    @BeforeClass
    public static void openBindings() throws Exception {
        start();
        play(false);
        openControllerSettings();
        click("Bindings...");
        assertTrue(mc.s instanceof GuiControllerBindings);
    }

    @Before
    public void defaults() throws Exception {
        binds.resetDefaults();
        VirtualGamepad.ry = -1f; // back to the top
        // Seventy frames of the stick held up bring the list to its first row; the pad is then
        // released for a frame so the held stick does not carry into the test.
        frames(70);
        VirtualGamepad.reset();
        frames(1);
    }

    @Test
    public void clickingTheListeningRowAgainCancels() throws Exception {
        // Clicking jump's row (id 1003) starts listening and a second click stops it, so X pressed
        // afterwards is not captured and jump stays on A, as its label shows.
        click(button(1003));
        click(button(1003));
        press(X);
        assertTrue(binds.jump.matchesButton(A));
        assertEquals("\u00a7aA", button(1003).e);
    }

    @Test
    public void theLowestButtonThenTheLeftTriggerIsCaptured() throws Exception {
        click(button(1003));
        // Y and X held in the same frame: the lower-numbered X is captured.
        VirtualGamepad.buttons[Y] = VirtualGamepad.buttons[X] = true;
        frames(1);
        VirtualGamepad.reset();
        frames(1);
        assertTrue(binds.jump.matchesButton(X));

        click(button(1005)); // Third Person
        VirtualGamepad.z = 0f; // half way: not past 0.5
        // With the left trigger only half way nothing is captured, so Third Person keeps LS.
        frames(2);
        assertTrue(binds.thirdPerson.matchesButton(LS));
        // Both triggers past the threshold in one frame: the left one is taken.
        VirtualGamepad.z = 1f;
        VirtualGamepad.rz = 1f;
        frames(1);
        VirtualGamepad.reset();
        assertTrue(binds.thirdPerson.matchesTrigger(ControllerBinding.TRIGGER_LEFT));
    }

    @Test
    public void aPressSeenFirstByTheModsHookIsStillBound() throws Exception {
        click(button(1003));
        // B is held for a moment and the mod's frame hook sees it first; the screen must still
        // bind B and stay open.
        VirtualGamepad.buttons[B] = true;
        Thread.sleep(55);
        ModLoader.onFrame(mc, 0f); // the mod's GUI hook runs before the screen's next tick
        frames(1);
        VirtualGamepad.reset();
        frames(2);
        assertTrue(mc.s instanceof GuiControllerBindings);
        assertTrue(binds.jump.matchesButton(B));
    }

    @Test
    public void theRightStickScrollsWithinTheList() throws Exception {
        // At the top the list shows rows 1 to 10 of 28; held down for 80 frames the stick stops at
        // 19 to 28, not beyond.
        assertTrue(mc.q.drawn.contains("\u00a78(1-10 / 28)"));
        VirtualGamepad.ry = 1f;
        frames(80);
        assertTrue(mc.q.drawn.contains("\u00a78(19-28 / 28)"));
        button(1027); // Custom 2, the last row
    }

    @Test
    public void eachWheelNotchScrollsTwoRows() throws Exception {
        Mouse.setCursorPosition(mc.d / 2, mc.e / 2); // over the window
        frames(1);
        Robot robot = new Robot(); // real wheel events from the X server
        // Two notches read in one tick scroll four rows, from 1-10 to 5-14.
        robot.mouseWheel(1);
        robot.mouseWheel(1); // two notches down, read in one tick
        frames(3);
        assertTrue(mc.q.drawn.contains("\u00a78(5-14 / 28)"));
    }
}
