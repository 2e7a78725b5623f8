/*
 * Stand-in for the game's scrolling list: rows under a header, a selected row, the time of the last
 * click, scrolled by the mouse wheel; a real mouse click on a row selects it (twice quickly: a
 * double click).
 */
package unnamed;

import org.lwjgl.input.Mouse;

public abstract class if_ extends Gui {

    /** Width, top, bottom, row height. */
    protected int b, h, i, j;
    /** Scroll. */
    protected float o;
    /** Selected row. */
    protected int p = -1;
    /** Time of the last click. */
    protected long q;
    /** Header height. */
    protected int t;
    private boolean wasDown;

    public if_(int width, int top, int bottom, int rowHeight) {
        b = width;
        h = top;
        i = bottom;
        j = rowHeight;
    }

    /** Row count. */
    protected abstract int a();

    /** A row clicked. */
    protected abstract void a(int row, boolean doubleClick);

    protected abstract void drawRow(int row, int x, int y);

    public int rowTop(int row) {
        return h + t + row * j - (int) o + 4;
    }

    /** Draws the rows; the wheel scrolls, a real mouse click picks a row. */
    public void a(int mx, int my, float partialTick) {
        o -= Mouse.getDWheel() / 120 * j / 2f;
        int max = a() * j + t - (i - h - 4);
        if (o > max) o = max;
        if (o < 0) o = 0;
        boolean down = Mouse.isButtonDown(0);
        if (down && !wasDown && my >= h && my <= i && mx >= b / 2 - 110 && mx <= b / 2 + 110) {
            int rel = my - h - t + (int) o - 4;
            int row = rel / j;
            if (rel >= 0 && row < a()) {
                boolean doubleClick = row == p && System.currentTimeMillis() - q < 250;
                a(row, doubleClick);
                p = row;
                q = System.currentTimeMillis();
            }
        }
        wasDown = down;
        for (int row = 0; row < a(); row++) {
            int y = rowTop(row);
            if (y + j / 2 < h || y + j / 2 > i) continue;
            if (row == p) a(b / 2 - 110, y - 2, b / 2 + 110, y + j - 2, 0xFF808080);
            drawRow(row, b / 2 - 108, y);
        }
    }
}
