/*
 * Stand-in for the game's main menu: Singleplayer opens the world list, Quit ends the game.
 */
package unnamed;

public class xt extends vp {

    public void c() {
        s.add(new abp(1, q / 2 - 100, r / 4 + 48, "Singleplayer"));
        s.add(new abp(4, q / 2 - 100, r / 4 + 96, "Quit Game"));
    }

    protected void a(abp button) {
        if (button.f == 1) p.a(new WorldList(this));
        if (button.f == 4) p.running = false;
    }

    protected void a(char ch, int key) {
    }

    public void a(int mx, int my, float partialTick) {
        k();
        a(u, "BLOCK GAME", q / 2, 30, 0xFFFFFF);
        super.a(mx, my, partialTick);
    }
}
