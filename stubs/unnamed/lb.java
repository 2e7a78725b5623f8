/*
 * Stand-in for the game's pause menu: a centred 200-wide column of Back to Game, Options and Save
 * and Quit to Title.
 */
package unnamed;

public class lb extends vp {

    public void c() {
        s.add(new abp(4, q / 2 - 100, r / 4 + 8, "Back to Game"));
        s.add(new abp(0, q / 2 - 100, r / 4 + 56, "Options..."));
        s.add(new abp(1, q / 2 - 100, r / 4 + 80, "Save and Quit to Title"));
    }

    protected void a(abp button) {
        if (button.f == 4) p.a(null);
        if (button.f == 1) p.quitWorld();
    }

    public void a(int mx, int my, float partialTick) {
        k();
        a(u, "Game menu", q / 2, 20, 0xFFFFFF);
        super.a(mx, my, partialTick);
    }
}
