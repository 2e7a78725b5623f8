/*
 * Stand-in for the player's inventory: 36 main stacks (0..8 the hotbar), 4 armour, the selected
 * hotbar slot c, and the stack held on the mouse cursor.
 */
package unnamed;

public class Inventory {

    public int c;
    public ItemStack[] main = new ItemStack[36];
    public ItemStack[] armor = new ItemStack[4];
    public ItemStack held;
}
