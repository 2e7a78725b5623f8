/*
 * Stand-in for the game's font. There are no glyphs: each character is drawn as one blank box,
 * 6 pixels a character; a colour code (the section sign and the character after it) takes none.
 * It keeps the strings drawn in the current frame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class nl extends Gui {

    /** The strings drawn in the current frame. */
    public final List<String> drawn = new ArrayList<String>();

    public int a(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else w += 6;
        }
        return w;
    }

    public void a(String text, int x, int y, int color) {
        drawn.add(text);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\u00a7') { i++; continue; }
            if (ch != ' ') a(x, y, x + 5, y + 7, 0xFF000000 | color);
            x += 6;
        }
    }

    /** With a shadow. */
    public void b(String text, int x, int y, int color) {
        a(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2);
        a(text, x, y, color);
        drawn.remove(drawn.size() - 1);
    }
}
