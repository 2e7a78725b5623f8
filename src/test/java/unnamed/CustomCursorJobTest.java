package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import com.zalmevio.controller.ControllerSettings;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import virtualgamepad.VirtualGamepad;

/** Job 18: in screens a crosshair is drawn at the virtual cursor and the OS pointer hidden. */
public class CustomCursorJobTest extends Play {

    /** The crosshair's grey fill, in the unit just above its centre, where the pointer stands. */
    private static final int CROSSHAIR = 0x5D5D5D;

    /** The colour drawn at the virtual cursor in the last frame. */
    private static int colourAtPointer() {
        ByteBuffer pixel = BufferUtils.createByteBuffer(4);
        GL11.glReadBuffer(GL11.GL_BACK);
        GL11.glReadPixels(Mouse.getX(), Mouse.getY(), 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        return (pixel.get(0) & 255) << 16 | (pixel.get(1) & 255) << 8 | pixel.get(2) & 255;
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
