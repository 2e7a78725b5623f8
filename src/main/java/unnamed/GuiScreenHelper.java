package unnamed;

import java.util.List;

/**
 * Allows code in com.zalmevio.controller to access GuiScreen's package-protected
 * fields and methods (controlList, mouseClicked, keyTyped) without being in the
 * same package.
 */
public class GuiScreenHelper {

    /**
     * Returns the screen's own list, not a copy. Adding to it changes that screen's buttons.
     */
    public static List getControlList(vp gui) {
        return gui.s;
    }

    /** Programmatically click the button at (x, y) in the given screen. */
    public static void clickAt(vp gui, int x, int y) {
        gui.a(x, y, 0);
    }

    /** Programmatically press Escape (key code 1) for the given screen. */
    public static void pressEsc(vp gui) {
        gui.a('\0', 1);
    }

    /** Read the current width of a button. */
    public static int getButtonWidth(abp btn) {
        // Width and height are read live, so a resized button reports its current size.
        return btn.a;
    }

    /** Read the current height of a button. */
    public static int getButtonHeight(abp btn) {
        return btn.b;
    }
}
