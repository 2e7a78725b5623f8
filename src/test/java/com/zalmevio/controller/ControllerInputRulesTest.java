/*
 * Checks ControllerInput against the virtual gamepad and hand-built TestPad controllers: how
 * buttons are found by identifier or by name, how trigger axes are scaled from their rest
 * position, how the hat maps to directions and repeats, the stick deadzone, press and release
 * edges, and what a disconnect does. Each test resets the static VirtualGamepad state with
 * triggers resting at -1 and selects the virtual JInput environment by system property. virtualPad
 * builds an input bound to the virtual pad; TestPad.use swaps in a pad whose component values the
 * test sets directly.
 */
package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.java.games.input.Component.Identifier.Axis;
import net.java.games.input.Component.Identifier.Button;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** ControllerInput: button resolution, triggers, the hat and its repeat, the deadzone, edges, disconnects. */
public class ControllerInputRulesTest {

    @BeforeClass
    public static void noConfig() {
        new File("ZalmeVio.cfg").delete();
    }

    @Before
    public void padAtRest() {
        VirtualGamepad.connected = true;
        // Triggers resting at -1 are the case in which the input has to find the rest and rescale.
        VirtualGamepad.triggerRest = -1f;
        VirtualGamepad.reset();
        // The jinput.plugins property names the environment JInput loads, pointing it at the
        // virtual pad.
        System.setProperty("jinput.plugins", "virtualgamepad.VirtualGamepadEnvironment");
    }

    /** An input on the virtual pad, whatever pad an earlier test left JInput with. */
    private static ControllerInput virtualPad() {
        ControllerInput input = new ControllerInput();
        input.rescan();
        return input;
    }

    @Test
    public void namedIdsAreTheFallbackAndStartIsFoundByName() {
        ControllerInput input = virtualPad();
        // Start carries the MODE identifier, so it can only be found by its name; only B and Start
        // are set to 1, so A and Back stay released.
        TestPad pad = new TestPad("A", Button.A, "B", Button.B, "LB", Button.LEFT_THUMB, "Back", Button.SELECT,
                "Start", Button.MODE, "LS", Button.LEFT_THUMB3);
        pad.use(input);
        pad.values.put("B", 1f);
        pad.values.put("Start", 1f);
        input.poll();
        assertTrue(input.isHeld(ControllerInput.BTN_B));
        assertTrue(input.isHeld(ControllerInput.BTN_START));
        assertFalse(input.isHeld(ControllerInput.BTN_A));
        assertFalse(input.isHeld(ControllerInput.BTN_BACK));
    }

    @Test
    public void aNumericSevenNotNamedLikeStartIsRejected() {
        ControllerInput input = virtualPad();
        // Button _7 named "Mode" is not taken as Start, while _6 named "start" is.
        TestPad pad = new TestPad("A", Button._0, "Mode", Button._7, "start", Button._6);
        pad.use(input);
        pad.values.put("Mode", 1f);
        input.poll();
        assertFalse(input.isHeld(ControllerInput.BTN_START));
        pad.values.put("Mode", 0f);
        pad.values.put("start", 1f);
        input.poll();
        assertTrue(input.isHeld(ControllerInput.BTN_START));
    }

    @Test
    public void triggerRestIsDetectedAndACombinedZCarriesBoth() {
        ControllerInput input = virtualPad();
        VirtualGamepad.z = 0f; // resting at -1: half way
        VirtualGamepad.rz = 1f;
        // With rest -1 a reading r maps to (r + 1) / 2: z of 0 gives 0.5, rz of 1 gives 1, and -1
        // gives 0.
        input.poll();
        assertEquals(0.5f, input.getLeftTrigger(), 1e-6);
        assertEquals(1f, input.getRightTrigger(), 1e-6);
        VirtualGamepad.z = VirtualGamepad.rz = -1f;
        input.poll();
        assertEquals(0f, input.getLeftTrigger(), 0);
        assertEquals(0f, input.getRightTrigger(), 0);

        VirtualGamepad.triggerRest = 0f; // resting at 0: read as they are, never below 0
        VirtualGamepad.reset();
        input.rescan();
        // At rest 0, -0.5 is clamped to 0 for the left trigger while 0.6 passes through.
        VirtualGamepad.z = -0.5f;
        VirtualGamepad.rz = 0.6f;
        input.poll();
        assertEquals(0f, input.getLeftTrigger(), 0);
        assertEquals(0.6f, input.getRightTrigger(), 1e-6);

        // A pad with one Z axis carries both triggers: positive Z is the left trigger, negative Z
        // the right, each as its size.
        TestPad pad = new TestPad("A", Button._0, "Z", Axis.Z);
        pad.use(input);
        pad.values.put("Z", 0.4f);
        input.poll();
        assertEquals(0.4f, input.getLeftTrigger(), 1e-6);
        assertEquals(0f, input.getRightTrigger(), 0);
        pad.values.put("Z", -0.4f);
        input.poll();
        assertEquals(0f, input.getLeftTrigger(), 0);
        assertEquals(0.4f, input.getRightTrigger(), 1e-6);
    }

    @Test
    public void hatGivesDirectionsWithDiagonalsAndRepeats() {
        ControllerInput input = virtualPad();
        // Hat values step by one eighth from up-left at 0.125 round to left at 1; 0 is centred and
        // is polled between directions so each reading starts from rest.
        float[] hats = {0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1f};
        String[] expected = {"UL", "U", "UR", "R", "DR", "D", "DL", "L"};
        for (int i = 0; i < hats.length; i++) {
            VirtualGamepad.pov = hats[i];
            input.poll();
            String seen = (input.isDpadUp() ? "U" : "") + (input.isDpadDown() ? "D" : "")
                    + (input.isDpadLeft() ? "L" : "") + (input.isDpadRight() ? "R" : "");
            assertEquals(expected[i], seen);
            VirtualGamepad.pov = 0f;
            input.poll();
        }

        VirtualGamepad.pov = 0.25f; // held: a step at once, then after the delay every second poll
        StringBuilder steps = new StringBuilder();
        // The first poll steps at once, the next seven do not, then from the ninth on a step comes
        // every second poll; justPressed is true only on the first.
        for (int poll = 0; poll < 13; poll++) {
            input.poll();
            steps.append(input.getDpadY() == -1 ? '^' : '.');
            if (poll == 0) assertTrue(input.dpadUpJustPressed());
            else assertFalse(input.dpadUpJustPressed());
        }
        assertEquals("^.......^.^.^", steps.toString());
    }

    @Test
    public void deadzoneCutsAndRescales() {
        ControllerInput input = virtualPad();
        // With deadzone 0.2, 0.1 is cut to 0 and 0.6 is rescaled as (0.6 - 0.2) / (1 - 0.2) = 0.5;
        // full deflection stays -1.
        ControllerSettings.getInstance().setStickDeadzone(0.2f);
        VirtualGamepad.x = 0.1f;
        VirtualGamepad.y = 0.6f;
        VirtualGamepad.rx = -1f;
        input.poll();
        assertEquals(0f, input.getLeftStickX(), 0);
        assertEquals(0.5f, input.getLeftStickY(), 1e-6);
        assertEquals(-1f, input.getRightStickX(), 1e-6);
        // The deadzone lives in the shared settings, so it is put back to its minimum for later
        // tests.
        ControllerSettings.getInstance().setStickDeadzone(ControllerSettings.DEADZONE_MIN);
    }

    @Test
    public void aHeldButtonIsJustPressedOnOnePoll() {
        ControllerInput input = virtualPad();
        VirtualGamepad.buttons[0] = true; // held when the pad is found: no press at all
        input.rescan();
        input.poll();
        assertFalse(input.justPressed(ControllerInput.BTN_A));
        VirtualGamepad.buttons[0] = false;
        input.poll();
        // Letting go gives a release edge even though no press edge was seen.
        assertTrue(input.justReleased(ControllerInput.BTN_A));
        VirtualGamepad.buttons[0] = true;
        input.poll();
        assertTrue(input.justPressed(ControllerInput.BTN_A));
        // Two more polls with A down clear the press edge while A stays held.
        input.poll();
        input.poll();
        assertFalse(input.justPressed(ControllerInput.BTN_A));
        assertTrue(input.isHeld(ControllerInput.BTN_A));
    }

    @Test
    public void aDisconnectedPadIsFoundAgainOnlyByARescan() {
        ControllerInput input = virtualPad();
        // Once disconnected, poll returns false and the input reports not connected; a rescan
        // while the pad is still gone finds nothing.
        VirtualGamepad.connected = false;
        assertFalse(input.poll());
        assertFalse(input.isConnected());
        input.rescan();
        assertFalse(input.isConnected());
        VirtualGamepad.connected = true;
        // Reconnecting alone is not enough: poll keeps failing until a rescan finds the pad.
        assertFalse(input.poll());
        input.rescan();
        assertTrue(input.isConnected());
        assertTrue(input.poll());
    }

    @Test
    public void aLostPadHoldsNothingDown() {
        ControllerInput input = virtualPad();
        VirtualGamepad.buttons[ControllerInput.BTN_A] = true;
        input.poll();
        VirtualGamepad.pov = 0.25f;
        input.poll();
        assertTrue(input.isHeld(ControllerInput.BTN_A));
        // After the pad is lost, A and the hat read as released, and no release edge is reported
        // for A.
        VirtualGamepad.connected = false;
        assertFalse(input.poll());
        assertFalse(input.poll());
        assertFalse(input.isHeld(ControllerInput.BTN_A));
        assertFalse(input.justReleased(ControllerInput.BTN_A));
        assertFalse(input.isDpadUp());
        assertEquals(0, input.getDpadY());
    }
}
