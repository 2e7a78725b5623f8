package com.zalmevio.controller;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

import unnamed.abp;
import unnamed.if_;
import unnamed.lb;
import unnamed.vp;
import unnamed.yf;

/**
 * Virtual cursor for controller navigation in GUI screens.
 *
 * The left stick moves the cursor, the D-pad snaps it to buttons and list
 * entries, and the right stick scrolls lists. Chat screens get an
 * on-screen keyboard instead.
 */
public class MenuCursorHandler {

    private final ControllerInput input;
    private final OnScreenKeyboard chatKeyboard = new OnScreenKeyboard();

    // Cursor position in MC gui coordinates (smoothly updated)
    private float cursorX = -1;
    private float cursorY = -1;

    private boolean active = false;
    private boolean mouseHeld = false;

    // Track whether controller is driving the cursor (vs real mouse)
    private boolean controllerDriving = true;
    private int lastWarpX = -1;
    private int lastWarpY = -1;
    private int stickIdleFrames = 0;
    private static final int MOUSE_TAKEOVER_THRESHOLD = 5;
    private static final int IDLE_FRAMES_BEFORE_MOUSE = 3;

    // Track current screen dimensions for clamping
    private int screenWidth = 0;
    private int screenHeight = 0;

    // Frame-rate independent cursor timing
    private long lastCursorNano = 0;

    // ========== REFLECTION ACCESS ==========

    private static boolean reflectionReady = false;
    private static boolean reflectionFailed = false;

    private static Field controlListField = null;
    private static Field buttonWidthField = null;
    private static Field buttonHeightField = null;
    private static Method mouseClickedMethod = null;
    private static Method mouseMovedOrUpMethod = null;
    private static Method keyTypedMethod = null;

    private static Field slotWidthField = null;
    private static Field slotTopField = null;
    private static Field slotBottomField = null;
    private static Field slotHeightField = null;
    private static Field slotScrollField = null;
    private static Field slotSelectedField = null;
    private static Field slotLastClickField = null;
    private static Field slotHeaderField = null;
    private static Method slotGetSizeMethod = null;
    private static Method slotElementClickedMethod = null;
    private static boolean slotReflectionFailed = false;

    public MenuCursorHandler(ControllerInput input) {
        this.input = input;
    }

    // ========== INITIALIZATION ==========

    private static void initReflection() {
        if (reflectionReady || reflectionFailed) {
            return;
        }
        reflectionReady = true;
        try {
            controlListField = getField(vp.class, "controlList", "s");
            buttonWidthField = getField(abp.class, "width", "a");
            buttonHeightField = getField(abp.class, "height", "b");
            mouseClickedMethod = getMethod(vp.class, new String[] { "mouseClicked", "a" },
                    new Class[] { int.class, int.class, int.class });
            mouseMovedOrUpMethod = getMethod(vp.class, new String[] { "mouseMovedOrUp", "b" },
                    new Class[] { int.class, int.class, int.class });
            keyTypedMethod = getMethod(vp.class, new String[] { "keyTyped", "a" },
                    new Class[] { char.class, int.class });

            try {
                slotWidthField = getField(if_.class, "width", "b");
                slotTopField = getField(if_.class, "top", "h");
                slotBottomField = getField(if_.class, "bottom", "i");
                slotHeightField = getField(if_.class, "slotHeight", "j");
                slotScrollField = getField(if_.class, "amountScrolled", "o");
                slotSelectedField = getField(if_.class, "selectedElement", "p");
                slotLastClickField = getField(if_.class, "lastClicked", "q");
                slotHeaderField = getField(if_.class, "field_27261_r", "t");
                slotGetSizeMethod = getMethod(if_.class, new String[] { "getSize", "a" }, new Class[] {});
                slotElementClickedMethod = getMethod(if_.class, new String[] { "elementClicked", "a" },
                        new Class[] { int.class, boolean.class });
                ControllerSettings.debug("MenuCursorHandler: GuiSlot reflection OK");
            } catch (Exception se) {
                slotReflectionFailed = true;
                System.out.println("[ZalmeVio] MenuCursorHandler: GuiSlot reflection failed: " + se);
            }

            ControllerSettings.debug("MenuCursorHandler: Reflection OK");
        } catch (Exception e) {
            reflectionFailed = true;
            System.out.println("[ZalmeVio] MenuCursorHandler: Reflection FAILED: " + e);
            e.printStackTrace();
        }
    }

    private static Field getField(Class clazz, String deobf, String obf) throws Exception {
        try {
            Field f = clazz.getDeclaredField(deobf);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            Field f = clazz.getDeclaredField(obf);
            f.setAccessible(true);
            return f;
        }
    }

    private static Method getMethod(Class clazz, String[] names, Class[] params) throws Exception {
        for (int i = 0; i < names.length; i++) {
            try {
                Method m = clazz.getDeclaredMethod(names[i], params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                if (i == names.length - 1) {
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException("None of the names matched");
    }

    // ========== REFLECTION HELPERS ==========

    @SuppressWarnings("unchecked")
    private static List getControlList(vp gui) {
        try {
            return (List) controlListField.get(gui);
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    private static int getBtnWidth(abp btn) {
        try {
            return buttonWidthField.getInt(btn);
        } catch (Exception e) {
            return 200;
        }
    }

    private static int getBtnHeight(abp btn) {
        try {
            return buttonHeightField.getInt(btn);
        } catch (Exception e) {
            return 20;
        }
    }

    private static void doMousePress(vp gui, int x, int y) {
        try {
            mouseClickedMethod.invoke(gui, x, y, 0);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] MenuCursorHandler: press failed: " + e);
        }
    }

    private static void doMouseRelease(vp gui, int x, int y) {
        try {
            mouseMovedOrUpMethod.invoke(gui, x, y, 0);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] MenuCursorHandler: release failed: " + e);
        }
    }

    private static void clickGuiSlot(vp gui, int x, int y) {
        if (slotReflectionFailed) {
            return;
        }

        // Scan all fields for a GuiSlot instance
        Class guiClass = gui.getClass();
        Field[] fields = guiClass.getDeclaredFields();
        for (int f = 0; f < fields.length; f++) {
            fields[f].setAccessible(true);
            Object val = null;
            try {
                val = fields[f].get(gui);
            } catch (Exception e) {
                continue;
            }
            if (val == null || !(val instanceof if_)) {
                continue;
            }

            if_ slot = (if_) val;
            try {
                int slotW = slotWidthField.getInt(slot);
                int top = slotTopField.getInt(slot);
                int bottom = slotBottomField.getInt(slot);
                int sHeight = slotHeightField.getInt(slot);
                float scroll = slotScrollField.getFloat(slot);
                int headerOffset = slotHeaderField.getInt(slot);
                int size = ((Integer) slotGetSizeMethod.invoke(slot)).intValue();
                int selElement = slotSelectedField.getInt(slot);
                long lastClick = slotLastClickField.getLong(slot);

                if (y < top || y > bottom) {
                    break;
                }

                int leftBound = slotW / 2 - 110;
                int rightBound = slotW / 2 + 110;
                if (x < leftBound || x > rightBound) {
                    break;
                }

                int relY = y - top - headerOffset + (int) scroll - 4;
                int slotIndex = relY / sHeight;

                if (slotIndex < 0 || relY < 0 || slotIndex >= size) {
                    break;
                }

                boolean doubleClick = (slotIndex == selElement)
                        && (System.currentTimeMillis() - lastClick < 250);

                slotElementClickedMethod.invoke(slot, slotIndex, doubleClick);
                slotSelectedField.setInt(slot, slotIndex);
                slotLastClickField.setLong(slot, System.currentTimeMillis());

                ControllerSettings.debug("MenuCursorHandler: Clicked slot index " + slotIndex
                        + (doubleClick ? " (double)" : ""));
            } catch (Exception e) {
                System.out.println("[ZalmeVio] MenuCursorHandler: GuiSlot click error: " + e);
            }
            break;
        }
    }

    private static void doKeyEsc(vp gui) {
        try {
            keyTypedMethod.invoke(gui, '\0', Keyboard.KEY_ESCAPE);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] MenuCursorHandler: esc failed: " + e);
        }
    }

    /**
     * Close any GUI screen and restore first-person ingame focus.
     *
     * The pause menu is closed with {@code displayGuiScreen(null)}. Other GUIs
     * get an ESC via {@code keyTyped()}, falling back to {@code setIngameFocus()}
     * if the key handler didn't close the screen.
     *
     * Afterwards {@code inGameHasFocus} is forced true and the mouse grabbed
     * if the game hasn't done so itself.
     */
    private void closeScreen(Minecraft mc, vp gui) {
        if (gui instanceof lb) {
            // Ensure the OS window is focused before closing the menu
            if (!Display.isActive()) {
                ControllerSettings.debug("closeScreen: Display inactive, requesting OS window focus");
                requestWindowFocus(mc);
            }

            // displayGuiScreen(null)
            mc.a(null);
            // Force inGameHasFocus and grab the mouse
            if (!mc.R) {
                mc.R = true;
                mc.D.a();
                ControllerSettings.debug("closeScreen: forced inGameHasFocus after displayGuiScreen(null)");
            }
            ControllerSettings.debug("closeScreen: done, currentScreen="
                    + (mc.s == null ? "null" : mc.s.getClass().getSimpleName())
                    + " inGameHasFocus=" + mc.R + " Display.isActive=" + Display.isActive());
        } else {
            doKeyEsc(gui);
            if (mc.s == null && !mc.R) {
                if (!Display.isActive()) {
                    requestWindowFocus(mc);
                }
                // setIngameFocus()
                mc.g();
                if (!mc.R) {
                    mc.R = true;
                    mc.D.a();
                }
            }
        }
    }

    /**
     * Request OS window focus by getting the Java Frame that contains the MC canvas
     * and calling toFront() + requestFocus(), then focusing the canvas itself.
     */
    private static void requestWindowFocus(Minecraft mc) {
        try {
            Canvas canvas = mc.m;
            if (canvas != null) {
                // Try to bring the containing Frame to front
                Component parent = canvas.getParent();
                while (parent != null && !(parent instanceof Frame)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    ((Frame) parent).toFront();
                    ((Frame) parent).requestFocus();
                    ControllerSettings.debug("requestWindowFocus: called Frame.toFront()+requestFocus()");
                }
                canvas.requestFocusInWindow();
            } else {
                ControllerSettings.debug("requestWindowFocus: no mcCanvas available");
            }
        } catch (Exception e) {
            System.out.println("[ZalmeVio] requestWindowFocus failed: " + e);
        }
    }

    /**
     * Force inGameHasFocus and re-grab mouse for proper first-person ingame state.
     */
    private static void forceIngameFocus(Minecraft mc) {
        if (!mc.R) {
            mc.R = true;
            mc.D.a();
            ControllerSettings.debug("forceIngameFocus: set inGameHasFocus=true, grabbed mouse");
        }
    }

    /**
     * Drain all pending events from LWJGL's keyboard buffer so a stale ESC
     * doesn't reopen the pause menu. ESC presses are counted for the debug log.
     */
    private static void drainEscEvents() {
        int drained = 0;
        while (Keyboard.next()) {
            if (Keyboard.getEventKey() == Keyboard.KEY_ESCAPE) {
                drained++;
            }
        }
        if (drained > 0) {
            ControllerSettings.debug("drainEscEvents: drained " + drained + " ESC event(s)");
        }
    }

    // ========== PAUSE MENU SUPPRESSION ==========

    /** Safety timeout: auto-clear suppression after this many nanoseconds (10 seconds) */
    private static final long SUPPRESSION_TIMEOUT_NS = 10_000_000_000L;
    private boolean suppressingPauseReopen = false;
    private long suppressionStartNano = 0;

    /**
     * Check if we should suppress a pause menu reopen after the user just
     * closed it via A-click.
     *
     * If the pause menu is showing while the window is inactive, it is closed
     * again and ingame focus restored.
     *
     * Self-clears when:
     *   - clearPauseSuppression() is called
     *   - Display becomes active (normal focus is restored)
     *   - 10 second timeout expires
     *   - ESC key is currently held (user deliberately wants to pause)
     *
     * @return true if caller should skip/alter the pause menu reopen
     */
    public boolean suppressPauseReopen(Minecraft mc) {
        if (!suppressingPauseReopen) {
            return false;
        }

        // Timeout safety: self-clear after 10 seconds in case something went wrong
        long elapsed = System.nanoTime() - suppressionStartNano;
        if (elapsed > SUPPRESSION_TIMEOUT_NS) {
            ControllerSettings.debug("suppressPauseReopen: timeout expired, clearing suppression");
            suppressingPauseReopen = false;
            return false;
        }

        // If ESC key is currently held, the user wants to pause — don't suppress
        if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            ControllerSettings.debug("suppressPauseReopen: ESC key held, clearing suppression (user wants to pause)");
            suppressingPauseReopen = false;
            return false;
        }

        // If Display is now active, the OS window has focus — restore normal gameplay focus.
        if (Display.isActive()) {
            ControllerSettings.debug("suppressPauseReopen: Display now active, restoring focus properly");
            if (mc.s instanceof lb) {
                mc.a(null);
            }
            mc.g();
            suppressingPauseReopen = false;
            return true;
        }

        // Pause menu is showing but Display is inactive: close it again and
        // restore ingame focus.
        if (mc.s instanceof lb) {
            requestWindowFocus(mc);
            mc.a(null);
            forceIngameFocus(mc);
            drainEscEvents();
            return true;
        }

        // GUI is already closed — ensure ingame focus flag is set and the mouse grabbed.
        forceIngameFocus(mc);
        return false;
    }

    /**
     * Clear pause menu suppression when the user deliberately opens the pause menu.
     */
    public void clearPauseSuppression() {
        if (suppressingPauseReopen) {
            ControllerSettings.debug("clearPauseSuppression: user opened pause menu via Start, clearing");
            suppressingPauseReopen = false;
        }
    }

    // ========== PUBLIC API ==========

    public void activate(vp gui) {
        initReflection();
        if (active) {
            return;
        }

        active = true;
        lastCursorNano = 0;

        screenWidth = gui.q;
        screenHeight = gui.r;
        cursorX = screenWidth / 2;
        cursorY = screenHeight / 2;

        // If chat is already open when we activate, set up keyboard
        if (gui instanceof yf) {
            chatKeyboard.setChatMode(true);
            chatKeyboard.open();
        }
    }

    public void tick(Minecraft mc, vp gui) {
        if (!active || reflectionFailed) {
            return;
        }

        // Positioning mode is handled by the advanced settings screen itself
        if (gui instanceof GuiAdvancedControllerSettings) {
            GuiAdvancedControllerSettings advGui = (GuiAdvancedControllerSettings) gui;
            if (advGui.isPositioningActive()) {
                advGui.tickPositioningKeyboard(input);
                return;
            }
        }

        // Chat screen has its own input handling
        if (gui instanceof yf) {
            tickChat(mc, gui);
            return;
        }

        screenWidth = gui.q;
        screenHeight = gui.r;

        ControllerBindings binds = ControllerBindings.getInstance();

        // --- A to click ---
        boolean aHeld = binds.isHeld(binds.invSelect, input);
        if (binds.justPressed(binds.invSelect, input)) {
            // A = left click press
            doMousePress(gui, (int) cursorX, (int) cursorY);
            clickGuiSlot(gui, (int) cursorX, (int) cursorY);
            mouseHeld = true;
            // If A-click closed the pause menu (like hitting Back to Game),
            // force inGameHasFocus here.
            if (gui instanceof lb && mc.s == null) {
                if (!mc.R) {
                    if (!Display.isActive()) {
                        requestWindowFocus(mc);
                    }
                    mc.R = true;
                    mc.D.a();
                    ControllerSettings.debug("A-click closed GuiIngameMenu: forced inGameHasFocus");
                }
                // Keep the pause menu from reopening right away.
                suppressingPauseReopen = true;
                suppressionStartNano = System.nanoTime();
                // Drain any ESC events from the pause menu click sequence so keyboard
                // loops don't pick up a stale ESC and reopen the menu next frame.
                drainEscEvents();
                // Prevent held-frame from sending a spurious mouse event to the dying GUI.
                mouseHeld = false;
                return;
            }
        } else if (mouseHeld && !aHeld) {
            // A released
            doMouseRelease(gui, (int) cursorX, (int) cursorY);
            mouseHeld = false;
        }

        // --- B to go back ---
        if (binds.justPressed(binds.invClose, input)) {
            ControllerSettings.debug("MenuCursor: B pressed -> closing "
                    + gui.getClass().getSimpleName());
            // Suppress mouse look for a few frames while the screen closes
            GameplayHandler.getInstance().suppressMouseLook(mc, 3);
            closeScreen(mc, gui);
            ControllerSettings.debug("MenuCursor: after close, mc.currentScreen="
                    + (mc.s == null ? "null" : mc.s.getClass().getSimpleName()));
        }

        // --- D-pad snap cursor to nearest widget in direction ---
        if (!mouseHeld) {
            int dx = input.getDpadX();
            int dy = input.getDpadY();
            if (dx != 0 || dy != 0) {
                snapToNearestButton(gui, dx, dy);
                controllerDriving = true;
                stickIdleFrames = 0;
            }
        }
    }

    private void tickChat(Minecraft mc, vp gui) {
        ControllerBindings binds = ControllerBindings.getInstance();

        // Send the current text field content with Enter and close the keyboard
        if (input.justPressed(ControllerInput.BTN_START)) {
            try {
                if (keyTypedMethod != null) {
                    keyTypedMethod.invoke(gui, '\r', Keyboard.KEY_RETURN);
                }
            } catch (Exception e) {
                System.out.println("[ZalmeVio] MenuCursorHandler: Chat ENTER failed: " + e);
            }
            if (chatKeyboard.isVisible()) {
                chatKeyboard.close();
            }
            return;
        }

        // Toggle the on-screen keyboard
        if (input.justPressed(ControllerInput.BTN_LSTICK)) {
            if (chatKeyboard.isVisible()) {
                chatKeyboard.close();
            } else {
                chatKeyboard.setChatMode(true);
                chatKeyboard.open();
            }
        }

        // On-screen keyboard navigation
        if (chatKeyboard.isVisible()) {
            boolean consumed = chatKeyboard.tick(input, gui);
            // If the keyboard closed itself, don't pass this frame's input on.
            if (!chatKeyboard.isVisible()) {
                return;
            }
            if (!consumed) {
                // D-pad: refocus the selected key
                int dx = input.getDpadX();
                int dy = input.getDpadY();
                if (dx != 0 || dy != 0) {
                    chatKeyboard.focusKey(chatKeyboard.getSelectedRow(), chatKeyboard.getSelectedCol());
                }
            }
            return;
        }

        // A = confirm/send via keyTyped
        if (binds.justPressed(binds.invSelect, input)) {
            try {
                if (keyTypedMethod != null) {
                    keyTypedMethod.invoke(gui, '\r', Keyboard.KEY_RETURN);
                }
            } catch (Exception e) {
                System.out.println("[ZalmeVio] MenuCursorHandler: Chat A-send failed: " + e);
            }
        }

        // B = close chat (and suppress mouse look for a few frames).
        if (binds.justPressed(binds.invClose, input)) {
            GameplayHandler.getInstance().suppressMouseLook(mc, 3);
            closeScreen(mc, gui);
        }
    }

    /**
     * Update cursor position for smooth interpolation during in-game screen rendering.
     */
    public void updateRenderPosition(Minecraft mc, vp gui) {
        if (!active) {
            return;
        }
        // Don't interfere with positioning mode — it manages its own drag cursor
        if (gui instanceof GuiAdvancedControllerSettings) {
            GuiAdvancedControllerSettings advGui = (GuiAdvancedControllerSettings) gui;
            if (advGui.isPositioningActive()) {
                return;
            }
        }

        int guiWidth = gui.q;
        int guiHeight = gui.r;

        // Left Stick: move the cursor
        float stickX = input.getRawLeftStickX();
        float stickY = input.getRawLeftStickY();
        boolean stickActive = (stickX != 0 || stickY != 0);

        if (stickActive) {
            // Use the inventory sensitivity setting for cursor speed
            ControllerSettings settings = ControllerSettings.getInstance();
            float speed = settings.getInventorySensitivity() / 1.25f;

            // Frame-rate independent timing
            long now = System.nanoTime();
            float dt;
            if (lastCursorNano == 0) {
                dt = 1.0f / 60.0f;
            } else {
                dt = (now - lastCursorNano) / 1_000_000_000.0f;
                if (dt > 0.1f) {
                    dt = 0.1f;
                }
            }
            lastCursorNano = now;

            // Normalize to a 60 FPS baseline for consistent speed
            float frameScale = dt * 60.0f;

            cursorX += stickX * speed * frameScale;
            cursorY += stickY * speed * frameScale;

            // Clamp to screen bounds; x at the width or y at 0 would put the pointer one pixel
            // outside the window.
            if (cursorX < 0) { cursorX = 0; }
            if (cursorY < 1) { cursorY = 1; }
            if (cursorX > screenWidth - 1) { cursorX = screenWidth - 1; }
            if (cursorY > screenHeight) { cursorY = screenHeight; }

            controllerDriving = true;
            stickIdleFrames = 0;

            // Warp system cursor to match MC gui coords
            int px = ((int) cursorX) * mc.d / guiWidth;
            int py = mc.e - ((int) cursorY) * mc.e / guiHeight;
            Mouse.setCursorPosition(px, py);
            lastWarpX = px;
            lastWarpY = py;
        } else {
            // Stick idle — let real mouse take over if it moves
            if (controllerDriving) {
                lastCursorNano = 0;
                stickIdleFrames++;

                int mx = Mouse.getX();
                int my = Mouse.getY();

                if (stickIdleFrames > IDLE_FRAMES_BEFORE_MOUSE && lastWarpX >= 0) {
                    int deltaX = Math.abs(mx - lastWarpX);
                    int deltaY = Math.abs(my - lastWarpY);

                    if (deltaX > MOUSE_TAKEOVER_THRESHOLD || deltaY > MOUSE_TAKEOVER_THRESHOLD) {
                        // Real mouse moved — hand off to physical mouse
                        controllerDriving = false;
                        cursorX = ((float) mx) * guiWidth / mc.d;
                        cursorY = ((float) (mc.e - my)) * guiHeight / mc.e;
                        if (cursorX < 0) { cursorX = 0; }
                        if (cursorY < 0) { cursorY = 0; }
                        if (cursorX > guiWidth) { cursorX = guiWidth; }
                        if (cursorY > guiHeight) { cursorY = guiHeight; }
                        lastWarpX = mx;
                        lastWarpY = my;
                    } else {
                        // Re-warp to keep cursor stable
                        int px = ((int) cursorX) * mc.d / guiWidth;
                        int py = mc.e - ((int) cursorY) * mc.e / guiHeight;
                        Mouse.setCursorPosition(px, py);
                        lastWarpX = px;
                        lastWarpY = py;
                    }
                } else {
                    // Still settling - re-warp
                    int px = ((int) cursorX) * mc.d / guiWidth;
                    int py = mc.e - ((int) cursorY) * mc.e / guiHeight;
                    Mouse.setCursorPosition(px, py);
                    lastWarpX = px;
                    lastWarpY = py;
                }
            } else {
                // Already in mouse takeover mode — track real mouse
                int mx = Mouse.getX();
                int my = Mouse.getY();
                cursorX = ((float) mx) * guiWidth / mc.d;
                cursorY = ((float) (mc.e - my)) * guiHeight / mc.e;
                if (cursorX < 0) { cursorX = 0; }
                if (cursorY < 0) { cursorY = 0; }
                if (cursorX > guiWidth) { cursorX = guiWidth; }
                if (cursorY > guiHeight) { cursorY = guiHeight; }
                lastWarpX = mx;
                lastWarpY = my;
            }
        }

        // --- Right Stick Y: Scroll lists (like physical mouse scroll wheel) ---
        float scrollStickY = input.getRawRightStickY();
        if (scrollStickY != 0 && gui != null) {
            scrollGuiSlots(gui, scrollStickY);
        }

        // Virtual keyboard hover tracking
        if (chatKeyboard.isVisible()) {
            chatKeyboard.updateCursorHover((int) cursorX, (int) cursorY, mc);
        }
    }

    /**
     * Scroll every GuiSlot in the screen using right stick Y.
     * Simulates mouse scroll wheel: adjusts amountScrolled directly.
     */
    private void scrollGuiSlots(vp gui, float stickY) {
        if (slotReflectionFailed) {
            return;
        }

        // Scan all fields for GuiSlot instances
        Class guiClass = gui.getClass();
        Field[] fields = guiClass.getDeclaredFields();
        for (int f = 0; f < fields.length; f++) {
            fields[f].setAccessible(true);
            Object val = null;
            try {
                val = fields[f].get(gui);
            } catch (Exception e) {
                continue;
            }
            if (val == null || !(val instanceof if_)) {
                continue;
            }

            if_ slot = (if_) val;
            try {
                float currentScroll = slotScrollField.getFloat(slot);
                int sHeight = slotHeightField.getInt(slot);
                int top = slotTopField.getInt(slot);
                int bottom = slotBottomField.getInt(slot);
                int headerOffset = slotHeaderField.getInt(slot);
                int size = ((Integer) slotGetSizeMethod.invoke(slot)).intValue();

                // Scroll speed: proportional to right stick Y input
                float scrollAmount = stickY * sHeight * 0.15f;
                currentScroll += scrollAmount;

                // Clamp scroll within valid range
                int contentHeight = size * sHeight + headerOffset;
                int trackHeight = bottom - top;
                int maxScroll = (contentHeight - (trackHeight - 4));
                if (maxScroll < 0) {
                    maxScroll /= 2;
                }

                if (currentScroll < 0) {
                    currentScroll = 0;
                }
                if (currentScroll > maxScroll) {
                    currentScroll = maxScroll;
                }

                slotScrollField.setFloat(slot, currentScroll);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * No-op; cursor warping happens in updateRenderPosition().
     */
    public void warpMouse(Minecraft mc, int guiWidth, int guiHeight) {
    }

    public void deactivate() {
        active = false;
        mouseHeld = false;
        if (chatKeyboard.isVisible()) {
            chatKeyboard.close();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Get cursor position in MC gui coordinates.
     */
    public int getCursorGuiX() {
        return (int) cursorX;
    }

    public int getCursorGuiY() {
        return (int) cursorY;
    }

    /** Get the virtual chat keyboard instance */
    public OnScreenKeyboard getChatKeyboard() {
        return chatKeyboard;
    }

    // ========== BUTTON + SLOT SNAPPING ==========

    /**
     * Snap the virtual cursor to the nearest interactive element (button or
     * GuiSlot entry) in the given direction. Checks both GuiScreen buttons
     * AND entries in any GuiSlot list (e.g. world list, server list, etc.).
     * Screens without any buttons are left alone.
     *
     * Distance weights the perpendicular offset 3x so elements along the
     * pressed direction are preferred.
     */
    private void snapToNearestButton(vp gui, int dx, int dy) {
        List buttons = getControlList(gui);
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        int cx = (int) cursorX;
        int cy = (int) cursorY;
        int bestDist = Integer.MAX_VALUE;
        int bestX = cx;
        int bestY = cy;

        for (int i = 0; i < buttons.size(); i++) {
            Object obj = buttons.get(i);
            if (!(obj instanceof abp)) {
                continue;
            }
            abp btn = (abp) obj;
            if (!btn.i || !btn.h) {
                continue;
            }

            int bw = getBtnWidth(btn);
            int bh = getBtnHeight(btn);
            int bx = btn.c + bw / 2;
            int by = btn.d + bh / 2;

            int relX = bx - cx;
            int relY = by - cy;

            boolean valid = false;
            if (dx > 0 && relX > 5) { valid = true; }
            if (dx < 0 && relX < -5) { valid = true; }
            if (dy > 0 && relY > 5) { valid = true; }
            if (dy < 0 && relY < -5) { valid = true; }
            if (!valid) {
                continue;
            }

            int dist;
            if (dx != 0) {
                dist = Math.abs(relX) + Math.abs(relY) * 3;
            } else {
                dist = Math.abs(relY) + Math.abs(relX) * 3;
            }
            if (dist < bestDist) {
                bestDist = dist;
                bestX = bx;
                bestY = by;
            }
        }

        // --- Also check GuiSlot entries (world list, server list, etc.) ---
        if (!slotReflectionFailed) {
            Class guiClass = gui.getClass();
            Field[] fields = guiClass.getDeclaredFields();
            for (int f = 0; f < fields.length; f++) {
                fields[f].setAccessible(true);
                Object val = null;
                try {
                    val = fields[f].get(gui);
                } catch (Exception e) {
                    continue;
                }
                if (val == null || !(val instanceof if_)) {
                    continue;
                }

                if_ slot = (if_) val;
                try {
                    int slotW = slotWidthField.getInt(slot);
                    int top = slotTopField.getInt(slot);
                    int bottom = slotBottomField.getInt(slot);
                    int sHeight = slotHeightField.getInt(slot);
                    float scroll = slotScrollField.getFloat(slot);
                    int headerOffset = slotHeaderField.getInt(slot);
                    int size = ((Integer) slotGetSizeMethod.invoke(slot)).intValue();

                    int entryCenterX = slotW / 2;

                    for (int s = 0; s < size; s++) {
                        int entryTop = top + headerOffset + s * sHeight - (int) scroll + 4;
                        int entryCenter = entryTop + sHeight / 2;
                        if (entryCenter < top || entryCenter > bottom) {
                            continue;
                        }

                        int relX = entryCenterX - cx;
                        int relY = entryCenter - cy;

                        boolean valid = false;
                        if (dx > 0 && relX > 5) { valid = true; }
                        if (dx < 0 && relX < -5) { valid = true; }
                        if (dy > 0 && relY > 5) { valid = true; }
                        if (dy < 0 && relY < -5) { valid = true; }
                        if (!valid) {
                            continue;
                        }

                        int dist;
                        if (dx != 0) {
                            dist = Math.abs(relX) + Math.abs(relY) * 3;
                        } else {
                            dist = Math.abs(relY) + Math.abs(relX) * 3;
                        }
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestX = entryCenterX;
                            bestY = entryCenter;
                        }
                    }
                } catch (Exception e) {
                    // Fall back to whatever the button scan found.
                }
            }
        }

        if (bestDist < Integer.MAX_VALUE) {
            cursorX = bestX;
            cursorY = bestY;
        }
    }
}
