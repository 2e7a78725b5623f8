/*
 * Stand-in for the game's inventory screen: the player's 45 slots as on the real panel (crafting
 * result and grid, armour, 27 main, 9 hotbar). In a creative world it opens the creative
 * inventory sr instead.
 */
package unnamed;

public class ain extends gb {

    private final Player player;

    public ain(Player player) {
        super(new Container());
        this.player = player;
        ItemStack[] crafting = new ItemStack[5];
        d.e.add(new yu(crafting, 0, 0, 144, 36));
        for (int n = 0; n < 4; n++) d.e.add(new yu(crafting, n + 1, n + 1, 88 + n % 2 * 18, 26 + n / 2 * 18));
        for (int n = 0; n < 4; n++) d.e.add(new yu(player.ap.armor, n, n + 5, 8, 8 + n * 18));
        for (int n = 0; n < 27; n++) d.e.add(new yu(player.ap.main, n + 9, n + 9, 8 + n % 9 * 18, 84 + n / 9 * 18));
        for (int n = 0; n < 9; n++) d.e.add(new yu(player.ap.main, n, n + 36, 8 + n * 18, 142));
    }

    public void c() {
        if (p.c.creative) {
            try {
                p.a((vp) Class.forName("sr").getConstructor(Player.class).newInstance(player));
                return;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        super.c();
    }
}
