/*
 * Stand-in for NEI (another mod): the base of its widgets, placed beside the container panel.
 */
package codechicken.nei;

public class Widget {

    public int x, y, width, height;

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public boolean handleClick(int mx, int my, int button) {
        return false;
    }
}
