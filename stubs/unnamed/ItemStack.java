/*
 * Stand-in for the game's item stack: a name and a count.
 */
package unnamed;

public class ItemStack {

    public final String name;
    public int count;

    public ItemStack(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
