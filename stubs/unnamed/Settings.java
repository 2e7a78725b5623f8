/*
 * Stand-in for the game's settings: key bindings, third-person view, GUI scale.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public class Settings {

    public afu w = new afu("key.attack", -100);
    public afu x = new afu("key.use", -99);
    public afu inventory = new afu("key.inventory", Keyboard.KEY_E);
    public afu chat = new afu("key.chat", Keyboard.KEY_T);
    public afu drop = new afu("key.drop", Keyboard.KEY_Q);
    /** Third-person view 0..2. */
    public int E;
    /** 0 = auto. */
    public int guiScale;
}
