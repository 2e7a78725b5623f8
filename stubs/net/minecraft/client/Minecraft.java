/*
 * Stand-in for the game itself, just what the mod reads and drives: the window, the open screen,
 * focus, the player, settings, the mouse helper, the font and the player controller, and a frame
 * loop that runs the game ticks that are due, mouse look, drawing, then ModLoader's hooks.
 */
package net.minecraft.client;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import unnamed.ModLoader;
import unnamed.Player;
import unnamed.PlayerController;
import unnamed.Settings;
import unnamed.afu;
import unnamed.agd;
import unnamed.ain;
import unnamed.aka;
import unnamed.lb;
import unnamed.nl;
import unnamed.vp;
import unnamed.xt;
import unnamed.yf;

public class Minecraft {

    private static final long TICK_NS = 50000000L;

    /** Window size in pixels. */
    public int d = 854, e = 600;
    /** The game canvas; null, since the game owns its Display window. */
    public Canvas m;
    /** Input focus: playing with the mouse grabbed. */
    public boolean R;
    /** The open screen, null while playing. */
    public vp s;
    public Player h;
    public Settings A = new Settings();
    public aka D = new aka(m);
    public nl q = new nl();
    public PlayerController c;

    public boolean fullscreen;
    public boolean running = true;
    /** Chat lines sent. */
    public final List<String> chat = new ArrayList<String>();
    private long nextTick;

    /** Show a screen; null closes it and takes focus, or shows the main menu when there is no player. */
    public void a(vp screen) {
        if (screen == null && h == null) screen = new xt();
        s = screen;
        if (screen == null) {
            g();
            return;
        }
        if (R) {
            R = false;
            D.b();
        }
        agd scaled = new agd(A, d, e);
        screen.a(this, scaled.a(), scaled.b());
    }

    /** Take focus. */
    public void g() {
        R = true;
        D.a();
    }

    /** Toggle fullscreen. */
    public void j() {
        fullscreen = !fullscreen;
        try {
            Display.setFullscreen(fullscreen);
        } catch (Exception ex) {
            System.out.println("[Game] fullscreen not available: " + ex);
        }
    }

    public void startWorld(boolean creative) {
        h = new Player(this);
        c = new PlayerController(this, creative);
        a(null);
    }

    public void quitWorld() {
        h = null;
        c = null;
        a(null);
    }

    /** One game tick: the open screen's input and update, or in play the keys, then the player. */
    private void tick() {
        if (s != null) {
            s.handleInput();
            if (s != null) s.a();
        } else {
            while (s == null && Mouse.next()) {
                int button = Mouse.getEventButton();
                if (button < 0) continue;
                afu.a(button - 100, Mouse.getEventButtonState());
                if (Mouse.getEventButtonState()) afu.a(button - 100);
            }
            while (s == null && Keyboard.next()) {
                int key = Keyboard.getEventKey();
                boolean down = Keyboard.getEventKeyState();
                afu.a(key, down);
                if (!down) continue;
                afu.a(key);
                if (key == Keyboard.KEY_ESCAPE) a(new lb());
                else if (key == A.inventory.d) a(new ain(h));
                else if (key == A.chat.d) a(new yf());
                else if (key == A.drop.d) h.as();
                else if (key == Keyboard.KEY_F11) j();
            }
        }
        if (h != null && (s == null || !s.pausesGame())) h.tick();
    }

    /** One frame: the ticks that are due, mouse look, drawing, ModLoader's hooks, Display.update(). */
    public void runFrame() {
        long now = System.nanoTime();
        if (nextTick == 0) nextTick = now;
        for (int n = 0; now >= nextTick && n < 10; n++) {
            tick();
            nextTick += TICK_NS;
        }
        if (now >= nextTick) nextTick = now + TICK_NS;

        if (s == null && R && h != null) {
            D.c();
            h.turn(D.a, D.b);
        }

        agd scaled = new agd(A, d, e);
        int width = scaled.a(), height = scaled.b();
        q.drawn.clear();
        GL11.glViewport(0, 0, d, e);
        GL11.glClearColor(h != null ? 0.45f : 0.1f, h != null ? 0.65f : 0.1f, h != null ? 0.95f : 0.12f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, width, height, 0, -1000, 1000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (h != null) {
            q.b("x " + (int) h.posX + " y " + (int) h.posY + " z " + (int) h.posZ + "  yaw " + (int) h.u
                    + " pitch " + (int) h.v + "  slot " + h.ap.c + "  view " + A.E, 2, 2, 0xFFFFFF);
        }
        if (s != null) {
            int mx = Mouse.getX() * width / d;
            int my = height - Mouse.getY() * height / e - 1;
            s.a(mx, my, 0f);
        }
        ModLoader.onFrame(this, 0f);
        Display.update();
    }

    /** Opens the 854x600 window, creates the game, loads the mods and shows the main menu. */
    public static Minecraft start() throws Exception {
        Display.setDisplayMode(new DisplayMode(854, 600));
        Display.setTitle("Block game (stand-in)");
        Display.create();
        Minecraft mc = new Minecraft();
        ModLoader.loadMods(mc);
        mc.a(new xt());
        return mc;
    }

    public static void main(String[] args) throws Exception {
        Minecraft mc = start();
        while (mc.running && !Display.isCloseRequested()) {
            mc.runFrame();
            Display.sync(60);
        }
        Display.destroy();
    }
}
