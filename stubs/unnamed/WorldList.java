/*
 * Stand-in for the game's world list: a few worlds, one of them creative, in an if_. A double click
 * or Play starts the selected world.
 */
package unnamed;

public class WorldList extends vp {

    /**
     * A fixed list of seven names, the third one creative; the game's own world list lists the
     * saved worlds instead.
     */
    private static final String[] NAMES = {"New World", "Survival Island", "Creative Flat", "Mountains", "Caves", "Desert", "Islands"};
    private static final int CREATIVE = 2;
    private final vp parent;
    if_ list;

    public WorldList(vp parent) {
        this.parent = parent;
    }

    public void c() {
        list = new if_(q, 32, r - 64, 36) {
            protected int a() {
                return NAMES.length;
            }

            protected void a(int row, boolean doubleClick) {
                if (doubleClick) play(row);
            }

            protected void drawRow(int row, int x, int y) {
                WorldList.this.b(u, NAMES[row] + (row == CREATIVE ? " (Creative)" : ""), x, y + 2, 0xFFFFFF);
            }
        };
        s.add(new abp(0, q / 2 - 154, r - 52, 150, 20, "Play Selected World"));
        s.add(new abp(1, q / 2 + 4, r - 52, 150, 20, "Cancel"));
    }

    private void play(int row) {
        System.out.println("[Game] Starting world " + NAMES[row]);
        p.startWorld(row == CREATIVE);
    }

    protected void a(abp button) {
        if (button.f == 0 && list.p >= 0) play(list.p);
        if (button.f == 1) p.a(parent);
    }

    public void a(int mx, int my, float partialTick) {
        k();
        list.a(mx, my, partialTick);
        a(u, "Select World", q / 2, 16, 0xFFFFFF);
        super.a(mx, my, partialTick);
    }
}
