/*
 * Stand-in for NEI (another mod): places its widgets beside a container screen's panel and takes
 * that screen's clicks, keys while its search field is focused, and drawing, while NEI is shown.
 */
package codechicken.nei;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.gb;

public class LayoutManager {

    public static TextField searchField = new TextField();
    public static ItemPanel itemPanel = new ItemPanel();
    public static Button prev = new Button("Prev");
    public static Button next = new Button("Next");
    public static DropDownWidget dropDown = new DropDownWidget();
    public static Set controlWidgets = new LinkedHashSet();
    private static gb screen;

    static {
        controlWidgets.add(dropDown);
        controlWidgets.add(prev);
        controlWidgets.add(next);
        controlWidgets.add(itemPanel);
        controlWidgets.add(searchField);
    }

    public static boolean visible() {
        return NEIConfig.isEnabled() && !NEIConfig.isHidden();
    }

    public static void layout(gb gui, int panelLeft, int panelTop) {
        screen = gui;
        int left = panelLeft + 176 + 4;
        place(dropDown, 2, 2, 60, 16);
        place(prev, left, 2, 20, 16);
        place(next, gui.q - 22, 2, 20, 16);
        place(itemPanel, left, 20, gui.q - left - 2, gui.r - 42);
        place(searchField, left, gui.r - 20, gui.q - left - 2, 16);
        itemPanel.marginLeft = left;
        itemPanel.marginTop = 20;
        itemPanel.columns = itemPanel.width / 18;
        itemPanel.rows = itemPanel.height / 18;
        itemPanel.itemsPerPage = Math.max(1, itemPanel.columns * itemPanel.rows);
    }

    private static void place(Widget w, int x, int y, int width, int height) {
        w.x = x;
        w.y = y;
        w.width = width;
        w.height = height;
    }

    static void buttonClicked(Button button) {
        int pages = itemPanel.pages();
        if (button == prev) ItemPanel.page = (ItemPanel.page + pages - 1) % pages;
        if (button == next) ItemPanel.page = (ItemPanel.page + 1) % pages;
    }

    static void showRecipe(String item) {
        screen.p.a(new GuiRecipe(screen, item));
    }

    public static boolean mouseClicked(gb gui, int mx, int my, int button) {
        if (!visible()) return false;
        searchField.focused = false;
        for (Object o : controlWidgets) {
            Widget w = (Widget) o;
            if (w.contains(mx, my)) return w.handleClick(mx, my, button);
        }
        return false;
    }

    public static boolean keyTyped(char ch, int key) {
        if (!visible() || !searchField.focused) return false;
        if (key == 1 || key == 28) {
            searchField.focused = false;
            return key == 28;
        }
        if (key == 14) {
            if (searchField.text.length() > 0) searchField.text = searchField.text.substring(0, searchField.text.length() - 1);
        } else if (ch >= ' ') {
            searchField.text += ch;
        }
        return true;
    }

    public static void draw(gb gui) {
        if (!visible()) return;
        for (Object o : controlWidgets) {
            Widget w = (Widget) o;
            String text = w == prev || w == next ? ((Button) w).label : w == searchField ? searchField.text : "";
            if (w != itemPanel) gui.drawWidget(w.x, w.y, w.width, w.height, text, w == searchField && searchField.focused);
        }
        int first = ItemPanel.page * itemPanel.itemsPerPage;
        for (int n = 0; n < itemPanel.itemsPerPage && first + n < NEIController.visibleitems.size(); n++) {
            int x = itemPanel.marginLeft + n % itemPanel.columns * 18, y = itemPanel.marginTop + n / itemPanel.columns * 18;
            gui.drawWidget(x + 1, y + 1, 16, 16, "", false);
        }
    }
}
