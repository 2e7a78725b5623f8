/*
 * Stand-in for the game's button: a plain rectangle with its label.
 */
package unnamed;

import net.minecraft.client.Minecraft;

public class abp extends Gui {

    /** Width and height. */
    protected int a, b;
    /** Position. */
    public int c, d;
    public String e;
    public int f;
    /** Enabled and shown. */
    public boolean h = true, i = true;

    public abp(int id, int x, int y, String text) {
        this(id, x, y, 200, 20, text);
    }

    public abp(int id, int x, int y, int width, int height, String text) {
        f = id;
        c = x;
        d = y;
        a = width;
        b = height;
        e = text;
    }

    /** Texture row: 0 disabled, 1 normal, 2 under the mouse. */
    protected int a(boolean hover) {
        return !h ? 0 : hover ? 2 : 1;
    }

    /** Draw. */
    public void a(Minecraft mc, int mx, int my) {
        if (!i) return;
        boolean hover = mx >= c && my >= d && mx < c + a && my < d + b;
        int row = a(hover);
        a(c, d, c + a, d + b, row == 0 ? 0xFF303030 : row == 2 ? 0xFF7080C0 : 0xFF606060);
        b(mc, mx, my);
        a(mc.q, e, c + a / 2, d + (b - 8) / 2, h ? 0xE0E0E0 : 0xA0A0A0);
    }

    /** Drag, called from the draw. */
    protected void b(Minecraft mc, int mx, int my) {
    }

    /** Press: true when enabled, shown and under the mouse. */
    public boolean c(Minecraft mc, int mx, int my) {
        return h && i && mx >= c && my >= d && mx < c + a && my < d + b;
    }

    /** Release. */
    public void a(int mx, int my) {
    }
}
