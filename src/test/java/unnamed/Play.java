package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import virtualgamepad.VirtualGamepad;

/**
 * Starts the stand-in game with the mod as its main() does (each test class runs in a JVM of its
 * own) and plays frames with the virtual gamepad.
 */
public abstract class Play {

    public static final int A = 0, B = 1, X = 2, Y = 3, LB = 4, RB = 5, START = 7, LS = 8, RS = 9;
    public static final float UP = 0.25f, RIGHT = 0.5f, DOWN = 0.75f, LEFT = 1.0f;

    public static Minecraft mc;
    public static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** Starts from a ZalmeVio.cfg of these lines (none: no file), with the pad connected and at rest. */
    public static void start(String... cfg) throws Exception {
        File file = new File("ZalmeVio.cfg");
        file.delete();
        if (cfg.length > 0) {
            FileWriter w = new FileWriter(file);
            for (String line : cfg) w.write(line + "\n");
            w.close();
        }
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        VirtualGamepad.reset();
        mc = Minecraft.start();
        frames(2);
    }

    /** ZalmeVio.cfg as the mod last saved it. */
    public static Properties savedConfig() throws Exception {
        Properties cfg = new Properties();
        FileInputStream in = new FileInputStream("ZalmeVio.cfg");
        try {
            cfg.load(in);
        } finally {
            in.close();
        }
        return cfg;
    }

    /** Frames spaced past the mod's 50 ms poll gate, so each one polls the pad and runs a game tick. */
    public static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Thread.sleep(55);
            mc.runFrame();
        }
    }

    public static void press(int button) throws Exception {
        VirtualGamepad.buttons[button] = true;
        frames(1);
        VirtualGamepad.buttons[button] = false;
        frames(2);
    }

    public static void hat(float direction) throws Exception {
        VirtualGamepad.pov = direction;
        frames(1);
        VirtualGamepad.pov = 0;
        frames(2);
    }

    /** Holds the left stick up and right into the corner, then lets go past the idle frames after which a mouse move takes over. */
    public static void stickIntoTheTopRightCorner() throws Exception {
        VirtualGamepad.x = 1f;
        VirtualGamepad.y = -1f;
        frames(80);
        VirtualGamepad.reset();
        frames(6);
    }

    /** Starts a world the way the world list does, and plays a few frames. */
    public static void play(boolean creative) throws Exception {
        mc.startWorld(creative);
        frames(3);
    }

    public static abp button(String label) {
        for (Object o : mc.s.s) if (((abp) o).e.contains(label)) return (abp) o;
        throw new AssertionError("no button " + label + " on " + mc.s);
    }

    public static abp button(int id) {
        for (Object o : mc.s.s) if (((abp) o).f == id) return (abp) o;
        throw new AssertionError("no button " + id + " on " + mc.s);
    }

    public static void click(String label) throws Exception {
        click(button(label));
    }

    /** A mouse click (press and release) on a button of the open screen. */
    public static void click(abp b) throws Exception {
        vp screen = mc.s;
        GuiScreenHelper.clickAt(screen, b.c + 2, b.d + 2);
        screen.b(b.c + 2, b.d + 2, 0);
        frames(1);
    }

    /** From play: Start, then A on the pause menu's Controller button. */
    public static void openControllerSettings() throws Exception {
        press(START);
        hat(RIGHT);
        press(A);
    }

    /** Where the OS pointer stands, in the screen's scaled units. */
    public static int pointerX() {
        return Mouse.getX() * mc.s.q / mc.d;
    }

    public static int pointerY() {
        return (mc.e - Mouse.getY()) * mc.s.r / mc.e;
    }

    public static boolean over(abp b) {
        return pointerX() >= b.c && pointerX() < b.c + b.a && pointerY() >= b.d && pointerY() < b.d + b.b;
    }

    /** The colour (0xRRGGBB) drawn at a window pixel, counted from the bottom left as GL and LWJGL count. */
    public static int colourAt(int x, int y) {
        ByteBuffer pixel = BufferUtils.createByteBuffer(4);
        GL11.glReadBuffer(GL11.GL_BACK);
        GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        return (pixel.get(0) & 255) << 16 | (pixel.get(1) & 255) << 8 | pixel.get(2) & 255;
    }
}
