/*
 * Stand-in for the game's container slot: its number c and position d, e inside the panel (16x16),
 * over one place of a stack array.
 */
package unnamed;

public class yu {

    public int c;
    public int d, e;
    private final ItemStack[] stacks;
    private final int index;

    public yu(ItemStack[] stacks, int index, int number, int x, int y) {
        this.stacks = stacks;
        this.index = index;
        c = number;
        d = x;
        e = y;
    }

    public ItemStack get() { return stacks[index]; }

    public void set(ItemStack stack) { stacks[index] = stack; }
}
