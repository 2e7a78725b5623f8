/*
 * Stand-in for the game's keyboard movement input: W/A/S/D, space and shift, slower while sneaking.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public class KeyboardInput extends oy {

    @Override
    public void a() {
        b = (Keyboard.isKeyDown(Keyboard.KEY_W) ? 1 : 0) - (Keyboard.isKeyDown(Keyboard.KEY_S) ? 1 : 0);
        a = (Keyboard.isKeyDown(Keyboard.KEY_A) ? 1 : 0) - (Keyboard.isKeyDown(Keyboard.KEY_D) ? 1 : 0);
        d = Keyboard.isKeyDown(Keyboard.KEY_SPACE);
        e = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
        if (e) {
            a *= 0.3f;
            b *= 0.3f;
        }
    }
}
