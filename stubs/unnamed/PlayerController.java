/*
 * Stand-in for the game's player controller. It records and prints each container click and
 * applies a plain pick-up / put-down / half-stack / quick-move to the container's stacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class PlayerController {

    /** Each click as {windowId, slotNumber, mouseButton, shift 0/1}. */
    public final List<int[]> clicks = new ArrayList<int[]>();
    public final boolean creative;
    private final Minecraft mc;

    public PlayerController(Minecraft mc, boolean creative) {
        this.mc = mc;
        this.creative = creative;
    }

    public void a(int windowId, int slotNumber, int mouseButton, boolean shift, Player player) {
        clicks.add(new int[] {windowId, slotNumber, mouseButton, shift ? 1 : 0});
        System.out.println("[Game] click window=" + windowId + " slot=" + slotNumber
                + " button=" + mouseButton + " shift=" + shift);
        if (!(mc.s instanceof gb)) return;
        Container container = ((gb) mc.s).d;
        yu slot = container.slot(slotNumber);
        if (slot == null) return;
        Inventory inv = player.ap;
        ItemStack stack = slot.get();
        if (shift) {
            if (stack == null) return;
            // Hotbar to the main rows, main rows to the hotbar, anything else to either.
            int from = slotNumber >= 9 && slotNumber <= 35 ? 36 : 9;
            int to = slotNumber >= 36 ? 35 : 44;
            for (int n = from; n <= to; n++) {
                yu target = container.slot(n);
                if (target != null && target != slot && target.get() == null) {
                    target.set(stack);
                    slot.set(null);
                    return;
                }
            }
        } else if (inv.held == null) {
            if (stack == null) return;
            int take = mouseButton == 1 ? (stack.count + 1) / 2 : stack.count;
            inv.held = new ItemStack(stack.name, take);
            stack.count -= take;
            if (stack.count == 0) slot.set(null);
        } else if (stack == null || stack.name.equals(inv.held.name)) {
            int put = mouseButton == 1 ? 1 : inv.held.count;
            if (stack == null) slot.set(new ItemStack(inv.held.name, put));
            else stack.count += put;
            inv.held.count -= put;
            if (inv.held.count == 0) inv.held = null;
        } else {
            slot.set(inv.held);
            inv.held = stack;
        }
    }
}
