/*
 * Stand-in for the game's key binding: a key code (mouse buttons as -100 and -99), whether it is
 * held, and how many presses are waiting.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class afu {

    private static final Map<Integer, afu> byCode = new HashMap<Integer, afu>();

    public final String description;
    public int d;
    public boolean pressed;
    public int presses;

    public afu(String description, int code) {
        this.description = description;
        d = code;
        byCode.put(code, this);
    }

    /** Sets the state of the binding on that code. */
    public static void a(int code, boolean down) {
        afu binding = byCode.get(code);
        if (binding != null) binding.pressed = down;
    }

    /** Counts a press on the binding on that code. */
    public static void a(int code) {
        afu binding = byCode.get(code);
        if (binding != null) binding.presses++;
    }
}
