/*
 * Stand-in for the game's mouse helper: grabs the mouse and reads its deltas.
 */
package unnamed;

import java.awt.Component;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public class aka {

    public int a, b;

    public aka(Component component) {
    }

    /** Grab. */
    public void a() {
        Mouse.setGrabbed(true);
        a = 0;
        b = 0;
    }

    /** Release, pointer to the centre. */
    public void b() {
        Mouse.setCursorPosition(Display.getWidth() / 2, Display.getHeight() / 2);
        Mouse.setGrabbed(false);
    }

    /** Read the deltas. */
    public void c() {
        a = Mouse.getDX();
        b = Mouse.getDY();
    }
}
