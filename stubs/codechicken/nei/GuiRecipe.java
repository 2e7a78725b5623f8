/*
 * Stand-in for NEI (another mod): the recipe screen of an item, a container screen of its
 * ingredients; backspace (14) returns to the screen it was opened from.
 */
package codechicken.nei;

import unnamed.Container;
import unnamed.ItemStack;
import unnamed.gb;
import unnamed.vp;
import unnamed.yu;

public class GuiRecipe extends gb {

    public final vp parent;

    public GuiRecipe(vp parent, String item) {
        super(new Container());
        this.parent = parent;
        ItemStack[] stacks = new ItemStack[10];
        for (int n = 0; n < 9; n++) {
            if (n % 2 == 0) stacks[n] = new ItemStack("planks", 1);
            d.e.add(new yu(stacks, n, n, 30 + n % 3 * 18, 17 + n / 3 * 18));
        }
        stacks[9] = new ItemStack(item, 1);
        d.e.add(new yu(stacks, 9, 9, 124, 35));
    }

    protected void a(char ch, int key) {
        if (key == 14) p.a(parent);
        else super.a(ch, key);
    }
}
