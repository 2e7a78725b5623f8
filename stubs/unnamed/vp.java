/*
 * Stand-in for the game's screen: a list of buttons, mouse and key input, a plain background.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class vp extends Gui {

    public Minecraft p;
    /** Scaled width and height. */
    public int q, r;
    protected List s = new ArrayList();
    public nl u;
    private abp selected;

    /** Called by the game when the screen is shown. */
    public void a(Minecraft mc, int width, int height) {
        p = mc;
        u = mc.q;
        q = width;
        r = height;
        s.clear();
        c();
    }

    /** Init. */
    public void c() {
    }

    /** Button action. */
    protected void a(abp button) {
    }

    /** Draw. */
    public void a(int mx, int my, float partialTick) {
        for (int n = 0; n < s.size(); n++) ((abp) s.get(n)).a(p, mx, my);
    }

    /** Mouse down. */
    protected void a(int x, int y, int button) {
        if (button != 0) return;
        for (int n = 0; n < s.size(); n++) {
            abp btn = (abp) s.get(n);
            if (btn.c(p, x, y)) {
                selected = btn;
                a(btn);
                return;
            }
        }
    }

    /** Mouse up. */
    protected void b(int x, int y, int button) {
        if (selected != null && button == 0) {
            selected.a(x, y);
            selected = null;
        }
    }

    /** Key typed: Esc closes to play. */
    protected void a(char ch, int key) {
        if (key == 1) p.a(null);
    }

    /** Per-tick update. */
    public void a() {
    }

    /** One mouse event. */
    public void f() {
        int x = Mouse.getEventX() * q / p.d;
        int y = r - Mouse.getEventY() * r / p.e - 1;
        if (Mouse.getEventButton() < 0) return;
        if (Mouse.getEventButtonState()) a(x, y, Mouse.getEventButton());
        else b(x, y, Mouse.getEventButton());
    }

    /** Called by the game each tick: its mouse events, then its key-downs. */
    public void handleInput() {
        while (Mouse.next()) f();
        while (Keyboard.next() && p.s == this) {
            if (Keyboard.getEventKeyState()) a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    /** Whether the game pauses while this screen is open. */
    public boolean pausesGame() {
        return true;
    }

    /** Plain background. */
    public void k() {
        a(0, 0, q, r, 0xFF202830);
    }
}
