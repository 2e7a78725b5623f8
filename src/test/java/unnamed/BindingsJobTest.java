/*
 * Takes the bindings list, opened from Controller Settings, through a single sequence. It binds a
 * button, binds a trigger and unbinds with Esc. It scrolls down with the stick to the Inventory
 * rows, where Select Slot refuses to be unbound and Custom 1 gets an action and a button. It
 * scrolls back up to give DPAD Up a keyboard key and then clear it. Last it checks what Reset
 * Defaults restores, and that Done, like Esc, saves the config and returns to the parent screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.zalmevio.controller.ControllerBinding;
import com.zalmevio.controller.ControllerBindings;
import com.zalmevio.controller.GuiControllerBindings;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import virtualgamepad.VirtualGamepad;

/** The bindings list: rebinding, unbinding, custom actions, Reset Defaults, Done. */
public class BindingsJobTest extends Play {

    @Test
    public void bindingsScreen() throws Exception {
        start();
        play(false);
        openControllerSettings();
        // Kept so that Done and Esc can be checked to return to this same instance.
        vp parent = mc.s;
        click("Bindings...");
        assertTrue(mc.s instanceof GuiControllerBindings);
        assertTrue(mc.q.drawn.contains("\u00a7e\u00a7l--- Gameplay ---"));
        ControllerBindings binds = ControllerBindings.getInstance();

        // Ids in the 1000s are the binding buttons; a clicked one shows the "???" waiting label
        // until an input arrives.
        click(button(1003)); // Jump
        assertEquals("\u00a7f> \u00a7e???\u00a7f <", button(1003).e);
        press(LB);
        assertTrue(binds.jump.matchesButton(LB));
        assertEquals("\u00a7fLB", button(1003).e);
        click(button(1006)); // Attack
        // The left trigger held for two frames binds it; z is then set to -1 so the trigger is no
        // longer held.
        VirtualGamepad.z = 1f;
        frames(2);
        VirtualGamepad.z = -1f;
        assertTrue(binds.attack.matchesTrigger(ControllerBinding.TRIGGER_LEFT));

        click(button(1004)); // Sneak Toggle
        // Esc while waiting unbinds, leaving TYPE_NONE.
        GuiScreenHelper.pressEsc(mc.s);
        assertEquals(ControllerBinding.TYPE_NONE, binds.sneakToggle.getInputType());

        // Seventy frames of stick down scroll far enough for ids 1022 and 1026 to be on screen.
        VirtualGamepad.ry = 1f; // down to the Inventory rows
        frames(70);
        VirtualGamepad.ry = 0f;
        click(button(1022)); // Select Slot
        // The extra frame lets the refusal message be drawn; the binding stays on A.
        GuiScreenHelper.pressEsc(mc.s);
        frames(1);
        assertTrue(mc.q.drawn.contains("\u00a7cThis binding cannot be unbound!"));
        assertTrue(binds.invSelect.matchesButton(A));
        // Ids in the 2000s set a row's custom action; one click here leaves Custom 1 on PLACE.
        click(button(2026)); // Custom 1's action
        assertEquals(ControllerBindings.CUSTOM_ACTION_PLACE, binds.getCustomAction(binds.invCustom1));
        click(button(1026));
        press(RB);
        assertTrue(binds.invCustom1.matchesButton(RB));

        VirtualGamepad.ry = -1f; // up to the D-pad rows
        frames(25);
        VirtualGamepad.ry = 0f;
        click(button(1015)); // DPAD Up takes a keyboard key, not a pad button
        press(X);
        mc.s.a('k', Keyboard.KEY_K);
        assertEquals(ControllerBinding.TYPE_DPAD_UP, binds.dpadUp.getInputType());
        assertEquals(Keyboard.KEY_K, binds.dpadUp.getInputIndex());
        click(button(1015));
        // Esc on this row leaves the key index at 0.
        GuiScreenHelper.pressEsc(mc.s);
        assertEquals(0, binds.dpadUp.getInputIndex());

        click("Reset Defaults");
        assertTrue(binds.jump.matchesButton(A));
        // Reset puts jump back on A, DPAD Up on the period key and Custom 1's action on SELECT.
        assertEquals(Keyboard.KEY_PERIOD, binds.dpadUp.getInputIndex());
        assertEquals(ControllerBindings.CUSTOM_ACTION_SELECT, binds.getCustomAction(binds.invCustom1));

        click(button(1013)); // Pause, on screen at this scroll
        press(Y);
        click("Done");
        assertSame(parent, mc.s);
        Properties cfg = savedConfig();
        // Each binding is saved as "type:index": Y on pause gives "0:3" and A on jump gives "0:0",
        // both buttons with type 0.
        assertEquals("0:3", cfg.getProperty("pause"));
        assertEquals("0:0", cfg.getProperty("jump"));

        click("Bindings...");
        GuiScreenHelper.pressEsc(mc.s); // Esc saves and returns too
        assertSame(parent, mc.s);
    }
}
