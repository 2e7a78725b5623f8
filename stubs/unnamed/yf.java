/*
 * Stand-in for the game's chat screen: one text line with a text cursor; Enter sends the line
 * (printed and kept in the game's chat list) and closes, Esc closes.
 */
package unnamed;

public class yf extends vp {

    public String text = "";
    public int cursor;

    public boolean pausesGame() {
        return false;
    }

    protected void a(char ch, int key) {
        if (key == 1) {
            p.a(null);
        } else if (key == 28) {
            if (text.trim().length() > 0) {
                p.chat.add(text);
                System.out.println("[Chat] <player> " + text);
            }
            p.a(null);
        } else if (key == 14) {
            if (cursor > 0) {
                text = text.substring(0, cursor - 1) + text.substring(cursor);
                cursor--;
            }
        } else if (key == 203) {
            if (cursor > 0) cursor--;
        } else if (key == 205) {
            if (cursor < text.length()) cursor++;
        } else if (ch >= ' ' && ch != 127 && ch != '\u00a7' && text.length() < 100) {
            text = text.substring(0, cursor) + ch + text.substring(cursor);
            cursor++;
        }
    }

    public void a(int mx, int my, float partialTick) {
        a(2, r - 14, q - 2, r - 2, 0x80000000);
        b(u, "> " + text, 4, r - 12, 0xE0E0E0);
        a(4 + u.a("> " + text.substring(0, cursor)), r - 12, 5 + u.a("> " + text.substring(0, cursor)), r - 4, 0xFFFFFFFF);
        super.a(mx, my, partialTick);
    }
}
