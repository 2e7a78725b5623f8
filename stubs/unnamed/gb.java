/*
 * Stand-in for the game's container screen: a 176x166 panel with the container's slots. Mouse down
 * over a slot clicks it through the player controller; Esc or E closes it. NEI's hooks into it
 * (layout, drawing, clicks and keys while its search field is focused) go through
 * codechicken.nei.LayoutManager.
 */
package unnamed;

import codechicken.nei.LayoutManager;

import org.lwjgl.input.Keyboard;

public class gb extends vp {

    public Container d;
    /** Left and top of the panel. */
    protected int e, f;

    public gb(Container container) {
        d = container;
    }

    public void c() {
        e = (q - 176) / 2;
        f = (r - 166) / 2;
        LayoutManager.layout(this, e, f);
    }

    public boolean pausesGame() {
        return false;
    }

    protected void a(int x, int y, int button) {
        if (LayoutManager.mouseClicked(this, x, y, button)) return;
        super.a(x, y, button);
        for (int n = 0; n < d.e.size(); n++) {
            yu slot = (yu) d.e.get(n);
            if (x >= e + slot.d && x < e + slot.d + 16 && y >= f + slot.e && y < f + slot.e + 16) {
                boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
                p.c.a(d.f, slot.c, button, shift, p.h);
                return;
            }
        }
    }

    protected void a(char ch, int key) {
        if (LayoutManager.keyTyped(ch, key)) return;
        if (key == Keyboard.KEY_ESCAPE || key == p.A.inventory.d) p.h.af();
    }

    /** Used by NEI's drawing: a framed box with its text. */
    public void drawWidget(int x, int y, int width, int height, String text, boolean highlight) {
        a(x, y, x + width, y + height, highlight ? 0xFFFFFFA0 : 0xFF505050);
        a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        b(u, text, x + 3, y + (height - 8) / 2, 0xE0E0E0);
    }

    public void a(int mx, int my, float partialTick) {
        k();
        a(e, f, e + 176, f + 166, 0xFFC6C6C6);
        for (int n = 0; n < d.e.size(); n++) {
            yu slot = (yu) d.e.get(n);
            int x = e + slot.d, y = f + slot.e;
            a(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            ItemStack stack = slot.get();
            if (stack != null) {
                a(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | stack.name.hashCode() & 0xFFFFFF);
                if (stack.count > 1) b(u, "" + stack.count, x + 17 - u.a("" + stack.count), y + 9, 0xFFFFFF);
            }
        }
        super.a(mx, my, partialTick);
        LayoutManager.draw(this);
        if (p.h != null && p.h.ap.held != null) a(mx - 6, my - 6, mx + 6, my + 6, 0xFFFFFF00);
    }
}
