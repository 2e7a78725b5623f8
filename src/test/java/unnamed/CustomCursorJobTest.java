package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalmevio.controller.ControllerSettings;

import org.junit.Test;
import org.lwjgl.input.Mouse;

import virtualgamepad.VirtualGamepad;

/** In screens a crosshair is drawn at the virtual cursor and the OS pointer hidden. */
public class CustomCursorJobTest extends Play {

    /** The crosshair's grey fill, in the unit just above its centre, where the pointer stands. */
    private static final int CROSSHAIR = 0x5D5D5D;

    /** The colour drawn at the virtual cursor in the last frame. */
    private static int colourAtPointer() {
        return colourAt(Mouse.getX(), Mouse.getY());
    }

    @Test
    public void crosshairInScreens() throws Exception {
        start();
        frames(2);
        assertNotNull(Mouse.getNativeCursor());
        assertEquals(CROSSHAIR, colourAtPointer());

        ControllerSettings.getInstance().setCustomCursorEnabled(false);
        frames(2);
        assertNull(Mouse.getNativeCursor());
        assertNotEquals(CROSSHAIR, colourAtPointer());
        ControllerSettings.getInstance().setCustomCursorEnabled(true);

        play(false);
        mc.a(new yf()); // the chat keyboard opens; its cursor shows until the D-pad walks the keys
        frames(2);
        assertEquals(CROSSHAIR, colourAtPointer());
        hat(RIGHT);
        assertNotEquals(CROSSHAIR, colourAtPointer());

        press(B);
        press(B);
        mc.a(new lb());
        frames(2);
        assertNotNull(Mouse.getNativeCursor());
        VirtualGamepad.connected = false;
        frames(3);
        assertNull(Mouse.getNativeCursor());
    }
}
