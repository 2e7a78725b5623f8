package com.zalmevio.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.input.Mouse;

import unnamed.GuiScreenHelper;
import unnamed.Play;
import unnamed.abp;
import unnamed.gb;
import virtualgamepad.VirtualGamepad;

/**
 * InventoryHandler: the snap to slots alone with NEI off, custom bindings, clicks off a slot, the
 * real mouse taking over, the cursor kept over B and Y, and at an edge. In name order: the first
 * test needs the inventory's first opening.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InventoryRulesTest extends Play {

    @BeforeClass
    public static void startWithCustomBindings() throws Exception {
        start();
        ControllerBindings binds = ControllerBindings.getInstance();
        binds.invCustom1.setInput(ControllerBinding.TYPE_BUTTON, LB);
        binds.setCustomAction(binds.invCustom1, ControllerBindings.CUSTOM_ACTION_PLACE);
        binds.invCustom2.setInput(ControllerBinding.TYPE_BUTTON, RB);
        binds.setCustomAction(binds.invCustom2, ControllerBindings.CUSTOM_ACTION_SHIFT_CLICK);
        play(false);
    }

    @Test
    public void inventorySnapsToSlotsAndDoesItsClicks() throws Exception {
        press(Y);
        gb inv = (gb) mc.s;
        hat(RIGHT); // NEI is off: slots only
        assertEquals(inv.q / 2 - 88 + 8 * 18 + 8 + 8, pointerX());
        press(LB);
        press(RB);
        assertArrayEquals(new int[] {0, 17, 1, 0}, mc.c.clicks.get(0));
        assertArrayEquals(new int[] {0, 17, 0, 1}, mc.c.clicks.get(1));

        final int[] pressedReleased = new int[2];
        GuiScreenHelper.getControlList(inv).add(new abp(950, 0, 0, 100, inv.r, "margin") {
            public boolean c(Minecraft m, int x, int y) {
                if (super.c(m, x, y)) pressedReleased[0]++;
                return super.c(m, x, y);
            }

            public void a(int x, int y) {
                pressedReleased[1]++;
            }
        });
        VirtualGamepad.x = -1f;
        frames(30);
        VirtualGamepad.x = 0f;
        VirtualGamepad.buttons[A] = true; // off a slot, A presses the mouse there...
        frames(2);
        assertArrayEquals(new int[] {1, 0}, pressedReleased);
        VirtualGamepad.buttons[A] = false; // ...and releases it when let go
        frames(2);
        assertArrayEquals(new int[] {1, 1}, pressedReleased);
        assertEquals(2, mc.c.clicks.size());

        frames(4);
        int slotX = inv.q / 2 - 88 + 8 + 8, slotY = inv.r / 2 - 83 + 142 + 8; // the first hotbar slot
        Mouse.setCursorPosition(slotX * mc.d / inv.q, mc.e - slotY * mc.e / inv.r); // the real mouse moves
        frames(2);
        press(A);
        assertArrayEquals(new int[] {0, 36, 0, 0}, mc.c.clicks.get(2));
    }

    @Test
    public void reopenedAfterBTheCursorIsBackOnItsSlot() throws Exception {
        hat(UP);
        hat(UP);
        int x = pointerX(), y = pointerY();
        frames(5); // past the idle frames after which a mouse move takes over
        press(B);
        assertNull(mc.s);
        press(Y);
        frames(5);
        assertEquals(x, pointerX());
        assertEquals(y, pointerY());
    }

    @Test
    public void theCursorHeldAtTheTopRightCornerStaysThere() throws Exception {
        stickIntoTheTopRightCorner();
        assertEquals(mc.s.q - 1, pointerX());
        assertEquals(1, pointerY()); // the game's top row
    }
}
