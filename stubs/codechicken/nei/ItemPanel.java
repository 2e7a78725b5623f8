/*
 * Stand-in for NEI (another mod): the item panel, a grid of 18-pixel cells over the visible items,
 * a page at a time. A click on an item opens its recipe.
 */
package codechicken.nei;

public class ItemPanel extends Widget {

    public static int page;
    public int marginLeft, marginTop, columns, rows, itemsPerPage;

    public int pages() {
        return Math.max(1, (NEIController.visibleitems.size() + itemsPerPage - 1) / itemsPerPage);
    }

    /** Index into the visible items of the cell at a point, or -1. */
    public int itemAt(int mx, int my) {
        int col = (mx - marginLeft) / 18, row = (my - marginTop) / 18;
        if (mx < marginLeft || my < marginTop || col >= columns || row >= rows) return -1;
        int index = page * itemsPerPage + row * columns + col;
        return index < NEIController.visibleitems.size() ? index : -1;
    }

    public boolean handleClick(int mx, int my, int button) {
        int index = itemAt(mx, my);
        if (index >= 0) LayoutManager.showRecipe((String) NEIController.visibleitems.get(index));
        return true;
    }
}
