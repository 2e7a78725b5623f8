/*
 * Stand-in for NEI (another mod): its search field, focused by a click on it.
 */
package codechicken.nei;

public class TextField extends Widget {

    public boolean focused;
    public String text = "";

    public boolean handleClick(int mx, int my, int button) {
        focused = true;
        return true;
    }
}
