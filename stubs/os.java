/*
 * Stand-in for the game's creative inventory container: the list a of every item, shown nine a
 * row in five rows of slots; a(float) shows the rows for a scroll of 0..1.
 */
import unnamed.Container;
import unnamed.ItemStack;
import unnamed.yu;

public class os extends Container {

    public java.util.List a = new java.util.ArrayList();
    private final ItemStack[] shown = new ItemStack[45];

    public os() {
        for (int n = 0; n < 120; n++) a.add("item" + n);
        for (int n = 0; n < 45; n++) e.add(new yu(shown, n, n, 9 + n % 9 * 18, 18 + n / 9 * 18));
        a(0f);
    }

    public void a(float scroll) {
        int rows = (a.size() + 8) / 9 - 5;
        int first = Math.max(0, (int) (scroll * rows + 0.5f)) * 9;
        for (int n = 0; n < 45; n++) {
            shown[n] = first + n < a.size() ? new ItemStack((String) a.get(first + n), 1) : null;
        }
    }
}
