/*
 * Stand-in for the game's drawing base class, shared by its screens and buttons: plain coloured
 * rectangles and text. Missing art is a blank placeholder.
 */
package unnamed;

import org.lwjgl.opengl.GL11;

public class Gui {

    /** Filled rectangle in ARGB. */
    protected void a(int x1, int y1, int x2, int y2, int argb) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((argb >> 16 & 255) / 255f, (argb >> 8 & 255) / 255f, (argb & 255) / 255f,
                (argb >>> 24) / 255f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x1, y2);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glEnd();
    }

    /** Textured rectangle: no textures here, so a blank light placeholder. */
    protected void b(int x, int y, int u, int v, int w, int h) {
        a(x, y, x + w, y + h, 0xFFC0C0C0);
    }

    /** Text centred on x. */
    protected void a(nl font, String text, int x, int y, int color) {
        font.b(text, x - font.a(text) / 2, y, color);
    }

    protected void b(nl font, String text, int x, int y, int color) {
        font.b(text, x, y, color);
    }
}
