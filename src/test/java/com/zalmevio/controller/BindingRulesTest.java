/*
 * Checks the binding rules on the single ControllerBindings instance: which stored strings a
 * binding accepts, how trigger bindings press on a rising edge, how the inventory custom actions
 * cycle and load, and which bindings may be unbound. The instance is fetched once with no config
 * file on disk, and every test starts from resetDefaults, so values one test sets do not carry
 * into the next. Trigger checks set the static VirtualGamepad fields and poll a fresh
 * ControllerInput, calling updateTriggerState between polls so justPressed has a previous reading
 * to compare with.
 */
package com.zalmevio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import virtualgamepad.VirtualGamepad;

/** ControllerBinding and ControllerBindings: stored values, trigger edges, custom actions, unbinding. */
public class BindingRulesTest {

    private static ControllerBindings binds;

    @BeforeClass
    public static void noConfig() {
        // The config file is removed before the bindings instance is first fetched, so the run
        // starts without one on disk.
        new File("ZalmeVio.cfg").delete();
        binds = ControllerBindings.getInstance();
    }

    @Before
    public void defaults() {
        // Bindings and custom actions live on the shared instance, so resetting here undoes
        // whatever the previous test changed.
        binds.resetDefaults();
    }

    @Test
    public void onlyValidRebindableTypesAreRead() {
        // Each string is refused (types 2, 3 and 9, a lone number, three parts, a non-numeric
        // type), leaving jump on its reset value "0:0".
        String[] ignored = {"2:1", "3:0", "9:0", "5", "1:2:3", "x:1"};
        for (String value : ignored) {
            binds.jump.deserialize(value);
            assertEquals(value, "0:0", binds.jump.serialize());
        }
        // Each accepted string round-trips unchanged through serialize; applied in turn, each
        // replaces the one before.
        String[] accepted = {"1:1", "8:0", "4:30", "7:51", "0:9"};
        for (String value : accepted) {
            binds.jump.deserialize(value);
            assertEquals(value, binds.jump.serialize());
        }
        // A binding that cannot be rebound keeps its stored "2:0" even when given a well-formed
        // value.
        binds.moveStick.deserialize("0:1"); // not rebindable
        assertEquals("2:0", binds.moveStick.serialize());

        // Only the keys present are read: "drop" rebinds dropItem to button 6, while "inv_dpad"
        // leaves invDpad on the D-pad type.
        Properties props = new Properties();
        props.setProperty("drop", "0:6");
        props.setProperty("inv_dpad", "0:1");
        binds.readFromProperties(props);
        assertTrue(binds.dropItem.matchesButton(6));
        assertEquals(ControllerBinding.TYPE_DPAD, binds.invDpad.getInputType());
    }

    @Test
    public void triggersPressPastThreeTenthsOnTheRisingEdge() {
        // With triggers resting at 0, rz is read as is, so 0.3 is exactly at the threshold and not
        // past it: attack is neither held nor pressed.
        VirtualGamepad.triggerRest = 0f;
        VirtualGamepad.reset();
        ControllerInput input = new ControllerInput();
        VirtualGamepad.rz = 0.3f;
        input.poll();
        assertFalse(binds.isHeld(binds.attack, input));
        assertFalse(binds.justPressed(binds.attack, input));
        // Records this poll's trigger state as the previous one that the next justPressed compares
        // with.
        binds.updateTriggerState(input);

        // 0.31 crosses the threshold, so attack is held and just pressed since the recorded state
        // was below it; use is not pressed by the same input.
        VirtualGamepad.rz = 0.31f;
        input.poll();
        assertTrue(binds.isHeld(binds.attack, input));
        assertTrue(binds.justPressed(binds.attack, input));
        assertFalse(binds.justPressed(binds.use, input));
        binds.updateTriggerState(input);
        // Polling again at the same 0.31 after recording keeps attack held but gives no rising
        // edge.
        input.poll();
        assertTrue(binds.isHeld(binds.attack, input));
        assertFalse(binds.justPressed(binds.attack, input));

        // Set to TYPE_NONE, invCustom1 is not held even with the right trigger past the threshold.
        binds.invCustom1.setInput(ControllerBinding.TYPE_NONE, 0);
        assertFalse(binds.isHeld(binds.invCustom1, input));
    }

    @Test
    public void customActionsCycleAndStayInBounds() {
        // From the reset action SELECT, one cycle gives PLACE and two more bring it back to
        // SELECT, so the cycle has three steps and wraps.
        binds.cycleCustomAction(binds.invCustom1);
        assertEquals(ControllerBindings.CUSTOM_ACTION_PLACE, binds.getCustomAction(binds.invCustom1));
        binds.cycleCustomAction(binds.invCustom1);
        binds.cycleCustomAction(binds.invCustom1);
        assertEquals(ControllerBindings.CUSTOM_ACTION_SELECT, binds.getCustomAction(binds.invCustom1));
        // Cycling a binding with no custom action changes nothing and reads -1; invCustom2 is
        // untouched by invCustom1's cycling.
        binds.cycleCustomAction(binds.jump);
        assertEquals(-1, binds.getCustomAction(binds.jump));
        assertEquals(ControllerBindings.CUSTOM_ACTION_SELECT, binds.getCustomAction(binds.invCustom2));

        // Values outside 0 to 2, or not numbers, are ignored and leave invCustom2 on SELECT.
        String[] ignored = {"3", "-1", "x"};
        for (String value : ignored) {
            Properties props = new Properties();
            props.setProperty("inv_custom2_action", value);
            binds.readFromProperties(props);
            assertEquals(value, ControllerBindings.CUSTOM_ACTION_SELECT, binds.getCustomAction(binds.invCustom2));
        }
        Properties props = new Properties();
        props.setProperty("inv_custom2_action", "2");
        binds.readFromProperties(props);
        assertEquals(ControllerBindings.CUSTOM_ACTION_SHIFT_CLICK, binds.getCustomAction(binds.invCustom2));
    }

    @Test
    public void selectCloseAndPauseCannotBeUnbound() {
        // These three may not be unbound, while jump and invCustom1 may.
        assertFalse(binds.canUnbind(binds.invSelect));
        assertFalse(binds.canUnbind(binds.invClose));
        assertFalse(binds.canUnbind(binds.pauseMenu));
        assertTrue(binds.canUnbind(binds.jump));
        assertTrue(binds.canUnbind(binds.invCustom1));
    }
}
