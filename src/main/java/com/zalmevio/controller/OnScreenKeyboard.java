package com.zalmevio.controller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.agd;
import unnamed.nl;
import unnamed.vp;

/**
 * On-screen keyboard overlay for ZalmeVio controller input.
 *
 * Renders a 5-row keyboard (number row + QWERTY rows + action row) with
 * gamepad navigation and cursor hover support. Supports lowercase and
 * uppercase modes with shift toggle via RT.
 *
 * Keyboard layout:
 * Row 0: 1 2 3 4 5 6 7 8 9 0
 * Row 1: Q W E R T Y U I O P
 * Row 2: A S D F G H J K L
 * Row 3: Z X C V B N M
 * Row 4: [BKSP] [SPACE] [OK/DONE]
 *
 * The keyTyped method is looked up once and cached in a static field.
 */
public class OnScreenKeyboard {

    // State
    private boolean visible = false;
    private int selectedRow = 1; // start on Q row
    private int selectedCol = 0;
    private boolean positioning = false;
    private float positionX = 0.2426f;
    private float positionY = 0.8224f;
    private static boolean reflectionReady = false;
    private static boolean reflectionFailed = false;

    // Cached reflection methods
    private static Method keyTypedMethod = null;

    // Keyboard layout — lowercase
    private static final String[][] KEYS_LOWER = {
        {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
        {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
        {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
        {"z", "x", "c", "v", "b", "n", "m"},
        {"BKSP", "SPACE", "DONE"}
    };

    // Keyboard layout — uppercase / symbols
    private static final String[][] KEYS_UPPER = {
        {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"},
        {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
        {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
        {"Z", "X", "C", "V", "B", "N", "M"},
        {"BKSP", "SPACE", "DONE"}
    };

    // LWJGL key codes for letters a-z (passed to keyTyped)
    private static final int[] ALPHA_KEYS = {
        Keyboard.KEY_A, Keyboard.KEY_B, Keyboard.KEY_C, Keyboard.KEY_D, Keyboard.KEY_E,
        Keyboard.KEY_F, Keyboard.KEY_G, Keyboard.KEY_H, Keyboard.KEY_I, Keyboard.KEY_J,
        Keyboard.KEY_K, Keyboard.KEY_L, Keyboard.KEY_M, Keyboard.KEY_N, Keyboard.KEY_O,
        Keyboard.KEY_P, Keyboard.KEY_Q, Keyboard.KEY_R, Keyboard.KEY_S, Keyboard.KEY_T,
        Keyboard.KEY_U, Keyboard.KEY_V, Keyboard.KEY_W, Keyboard.KEY_X, Keyboard.KEY_Y,
        Keyboard.KEY_Z
    };
    // LWJGL key codes for digits
    private static final int[] DIGIT_KEYS = {
        Keyboard.KEY_0, Keyboard.KEY_1, Keyboard.KEY_2, Keyboard.KEY_3, Keyboard.KEY_4,
        Keyboard.KEY_5, Keyboard.KEY_6, Keyboard.KEY_7, Keyboard.KEY_8, Keyboard.KEY_9
    };

    private boolean shifted = false;
    private boolean rtWasDown = false;
    private boolean chatMode = false;

    // Visual constants
    private static final int KEY_WIDTH = 14;
    private static final int KEY_HEIGHT = 14;
    private static final int KEY_SPACING = 2;
    private static final int WIDE_KEY_WIDTH = 44;

    // Cursor hover + controller/mouse interference
    private int hoverRow = -1;
    private int hoverCol = -1;
    private boolean cursorDriving = false;
    private boolean focused = true;
    private boolean dpadDriving = false;
    private int dpadLockCursorX = 0;
    private int dpadLockCursorY = 0;
    private boolean cursorVisible = true;

    public boolean isCursorVisible() { return cursorVisible; }

    // Cached render dimensions — used by cursor hit testing (set during draw())
    private int lastKbX = 0, lastKbY = 0;
    private int lastMaxRowWidth = 0;
    private int lastTotalHeight = 0;

    // Last known cursor position — tracked so cursor movement since the
    // D-pad took over can be detected.
    private int lastCursorX = 0, lastCursorY = 0;

    // Reflection init

    private static void initReflection() {
        if (reflectionReady || reflectionFailed) return;
        // Set before the lookup so that a failed lookup is not retried. Together with
        // reflectionFailed, this makes the lookup run at most once for the class, shared by every
        // instance.
        reflectionReady = true;

        try {
            keyTypedMethod = getMethod(vp.class,
                new String[]{"keyTyped", "a"}, new Class[]{char.class, int.class});
            ControllerSettings.debug("OnScreenKeyboard: Reflection OK");
        } catch (Exception e) {
            reflectionFailed = true;
            System.out.println("[ZalmeVio] OnScreenKeyboard: Reflection FAILED: " + e);
        }
    }

    private static Method getMethod(Class clazz, String[] names,
                                     Class[] params) throws Exception {
        for (int i = 0; i < names.length; i++) {
            try {
                Method m = clazz.getDeclaredMethod(names[i], params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // Only a miss on the last candidate name is rethrown. Other reflection errors
                // propagate immediately.
                if (i == names.length - 1) throw e;
            }
        }
        // Reached only when the names array is empty.
        throw new NoSuchMethodException("None of the names matched");
    }

    // Open/Close

    public boolean isVisible() { return visible; }
    public boolean isPositioning() { return positioning; }
    public int getSelectedRow() { return selectedRow; }
    public int getSelectedCol() { return selectedCol; }
    public boolean isFocused() { return focused; }

    /** Drop key focus and clear the hovered key. */
    public void unfocus() {
        focused = false;
        hoverRow = -1;
        hoverCol = -1;
    }

    /**
     * Opening is a no-op when the on-screen keyboard is disabled in settings.
     */
    public void open() {
        if (!ControllerSettings.getInstance().isOnScreenKeyboardEnabled()) return;
        initReflection();
        visible = true;
        positioning = false;
        // Opens with no highlighted key. Focus comes from the cursor hovering a key or from
        // focusKey().
        focused = false; // no key highlighted on open
        cursorVisible = true; // show mouse cursor on open
        selectedRow = 1; // start on Q row
        selectedCol = 0;
        shifted = false;
        // Treating RT as already held means a trigger still down when the keyboard opens does not
        // flip shift on the first tick. Shift then needs a fresh rising edge.
        rtWasDown = true; // prevent immediate shift toggle
        // Load saved position so keyboard appears where user last placed it
        ControllerSettings s = ControllerSettings.getInstance();
        // The saved position replaces the field defaults on every open.
        positionX = s.getKeyboardPosX();
        positionY = s.getKeyboardPosY();
    }

    /** Chat mode — DONE sends Enter and is labelled "Send". */
    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    public boolean isChatMode() { return chatMode; }

    /** Open in positioning mode — shows keyboard at its saved position for moving. */
    public void openPositioning() {
        visible = true;
        positioning = true;
        selectedRow = 1;
        selectedCol = 0;
        shifted = false;
        // Load saved position
        ControllerSettings s = ControllerSettings.getInstance();
        positionX = s.getKeyboardPosX();
        positionY = s.getKeyboardPosY();
    }

    public void close() {
        visible = false;
        positioning = false;
        cursorVisible = true; // restore mouse cursor
        dpadDriving = false;
    }

    // Tick / Input

    /**
     * Process input for the keyboard. Returns true if the keyboard consumed
     * the input (caller should skip further input processing).
     */
    public boolean tick(ControllerInput input, vp parentGui) {
        if (!visible) return false;

        if (positioning) {
            return tickPositioning(input);
        }

        // The layout is picked before the shift toggle below, so a shift pressed on this tick only
        // takes effect on the next one. Selection and hover indices are shared by both layouts, so
        // KEYS_LOWER and KEYS_UPPER must keep the same row count and row lengths.
        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        ControllerBindings binds = ControllerBindings.getInstance();

        // ── Shift toggle (RT trigger) ──
        float rt = input.getRightTrigger();
        boolean rtDown = rt > 0.5f;
        if (rtDown && !rtWasDown) {
            shifted = !shifted;
        }
        rtWasDown = rtDown;

        // ── B / Escape — close keyboard only ──
        if (binds.justPressed(binds.invClose, input)) {
            close();
            return true;
        }

        // ── D-pad navigation ──
        int dx = input.getDpadX();
        int dy = input.getDpadY();

        if (dx != 0 || dy != 0) {
            if (!focused) {
                return false; // event falls through to parent screen
            }

            // Check if this move would go off the keyboard edge.
            // If so, unfocus and let the event fall through to the parent screen.
            boolean navigatedOut = false;
            if (dy < 0 && selectedRow == 0) navigatedOut = true; // Up from row 0
            if (dy > 0 && selectedRow == keys.length - 1) navigatedOut = true; // Down from last row
            if (dx < 0 && selectedCol == 0) navigatedOut = true; // Left from leftmost col
            if (dx > 0 && selectedCol == keys[selectedRow].length - 1) navigatedOut = true; // Right from rightmost col

            if (navigatedOut) {
                dpadDriving = false;
                dpadLockCursorX = lastCursorX;
                dpadLockCursorY = lastCursorY;
                unfocus();     // keyboard releases focus
                return false;  // not consumed — parent screen handles it
            }

            // Normal keyboard navigation
            cursorDriving = false;
            dpadDriving = true;
            cursorVisible = false; // hide cursor on D-pad nav
            dpadLockCursorX = lastCursorX;
            dpadLockCursorY = lastCursorY;
            hoverRow = -1;
            hoverCol = -1;

            if (dy < 0 && selectedRow > 0) {
                selectedRow--;
            } else if (dy > 0 && selectedRow < keys.length - 1) {
                selectedRow++;
            }
            if (dx > 0) {
                selectedCol++;
            } else if (dx < 0) {
                selectedCol--;
            }
            // Clamp column to row width
            int maxCol = keys[selectedRow].length - 1;
            if (selectedCol > maxCol) selectedCol = maxCol;
            if (selectedCol < 0) selectedCol = 0;
            return true;
        }

        // ── Inactive controls — when unfocused, do nothing ──
        if (!focused) {
            return false; // event falls through to parent screen (inventory)
        }

        // ── A button — press selected key ──
        if (binds.justPressed(binds.invSelect, input)) {
            String key = keys[selectedRow][selectedCol];
            pressKey(key, parentGui);
            return true;
        }

        // ── X button — direct backspace ──
        if (binds.justPressed(binds.invSplitStack, input)) {
            pressKey("BKSP", parentGui);
            return true;
        }

        // ── Y button — direct space ──
        if (input.justPressed(ControllerInput.BTN_Y)) {
            pressKey("SPACE", parentGui);
            return true;
        }

        // ── LB / RB — move the text cursor left / right ──
        if (input.justPressed(ControllerInput.BTN_LB)) {
            // The null check lets this run with no key sent when the lookup failed. Unlike
            // pressKey, it does not check reflectionFailed.
            try { if (keyTypedMethod != null) keyTypedMethod.invoke(parentGui, '\0', Keyboard.KEY_LEFT); }
            catch (Exception e) { System.out.println("[ZalmeVio] OnScreenKeyboard: LEFT arrow failed: " + e); }
            return true;
        }
        if (input.justPressed(ControllerInput.BTN_RB)) {
            try { if (keyTypedMethod != null) keyTypedMethod.invoke(parentGui, '\0', Keyboard.KEY_RIGHT); }
            catch (Exception e) { System.out.println("[ZalmeVio] OnScreenKeyboard: RIGHT arrow failed: " + e); }
            return true;
        }

        // ── Consume all other input while focused ──
        return true;
    }

    /**
     * Tick handler for positioning mode. A = save, B = cancel.
     * D-pad nudges at 1% per press.
     */
    private boolean tickPositioning(ControllerInput input) {
        ControllerBindings binds = ControllerBindings.getInstance();

        // D-pad nudge: ±1% per press
        int dx = input.getDpadX();
        int dy = input.getDpadY();
        if (dx != 0 || dy != 0) {
            // A positive D-pad Y moves the keyboard down, matching the row order used for key
            // navigation. One press moves it by 1% of the screen.
            positionX += dx * 0.01f;
            positionY += dy * 0.01f;
            // Keeps the stored center within the screen. draw() still clamps the pixel position so
            // the whole panel stays visible.
            positionX = clamp(positionX, 0f, 1f);
            positionY = clamp(positionY, 0f, 1f);
        }

        // A — save and close
        if (binds.justPressed(binds.invSelect, input)) {
            ControllerSettings s = ControllerSettings.getInstance();
            // The position is written and saved before close(). The debug line that follows reads
            // fields that close() leaves unchanged.
            s.setKeyboardPosX(positionX);
            s.setKeyboardPosY(positionY);
            s.save();
            close();
            ControllerSettings.debug("OnScreenKeyboard: Position saved: "
                + positionX + ", " + positionY);
            return true;
        }

        // B — cancel
        if (binds.justPressed(binds.invClose, input)) {
            close();
            return true;
        }

        return true; // consume all other input
    }

    /**
     * Update keyboard position using analog left stick (positioning mode only).
     * Left stick X moves keyboard left/right, stick Y moves up/down.
     * Speed is proportional to stick deflection.
     */
    public void updatePositioning(ControllerInput input) {
        if (!visible || !positioning) return;

        float stickX = input.getRawLeftStickX();
        float stickY = input.getRawLeftStickY();

        if (stickX == 0f && stickY == 0f) return;

        // At full tilt, move 1.5% per call.
        float speed = 0.015f;
        positionX += stickX * speed;
        positionY += stickY * speed;

        positionX = clamp(positionX, 0f, 1f);
        positionY = clamp(positionY, 0f, 1f);
    }

    private static float clamp(float val, float min, float max) {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }

    /**
     * Press a key — uses the cached keyTyped method.
     * DONE sends Enter in chat mode and closes the keyboard.
     */
    private void pressKey(String key, vp gui) {
        // Does nothing, not even closing on DONE, when the keyTyped lookup failed.
        if (reflectionFailed || keyTypedMethod == null) return;

        // DONE always closes the keyboard. Only in chat mode does it also send Enter first.
        if ("DONE".equals(key)) {
            if (chatMode) {
                try { keyTypedMethod.invoke(gui, '\r', Keyboard.KEY_RETURN); }
                catch (Exception e) { System.out.println("[ZalmeVio] OnScreenKeyboard: keyTyped ENTER failed: " + e); }
            }
            close();
            return;
        }

        char ch;
        int keyCode;
        if ("SPACE".equals(key)) {
            ch = ' ';
            keyCode = Keyboard.KEY_SPACE;
        } else if ("BKSP".equals(key)) {
            // Backspace carries no character, only its key code.
            ch = '\0';
            keyCode = Keyboard.KEY_BACK;
        } else {
            ch = key.charAt(0);
            keyCode = getKeyCode(ch);
        }

        try {
            keyTypedMethod.invoke(gui, ch, keyCode);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] OnScreenKeyboard: keyTyped failed: " + e);
        }
    }

    /** Convert a char key label to its LWJGL keyCode. */
    private int getKeyCode(char ch) {
        // Lowercasing first lets uppercase letters share their lowercase key code.
        char lower = Character.toLowerCase(ch);
        if (lower >= 'a' && lower <= 'z') {
            return ALPHA_KEYS[lower - 'a'];
        } else if (lower >= '0' && lower <= '9') {
            // DIGIT_KEYS is indexed by digit value, so '0' maps to KEY_0, the entry at index 0.
            return DIGIT_KEYS[lower - '0'];
        } else {
            // Shifted digit-row symbols map to their digit key
            switch (ch) {
                // Each symbol returns the same code as the digit below it on the number row; for
                // example '!' gives KEY_1 like '1', and ')' gives KEY_0 like '0'.
                case '!': return Keyboard.KEY_1;
                case '@': return Keyboard.KEY_2;
                case '#': return Keyboard.KEY_3;
                case '$': return Keyboard.KEY_4;
                case '%': return Keyboard.KEY_5;
                case '^': return Keyboard.KEY_6;
                case '&': return Keyboard.KEY_7;
                case '*': return Keyboard.KEY_8;
                case '(': return Keyboard.KEY_9;
                case ')': return Keyboard.KEY_0;
                // Any other character is sent with key code 0.
                default:  return 0;
            }
        }
    }

    // Cursor hover

    /**
     * Update which key the real cursor is hovering over.
     * Focuses the keyboard when the cursor is over a key.
     */
    public void updateCursorHover(int cursorX, int cursorY, Minecraft mc) {
        if (!visible || positioning) {
            hoverRow = -1;
            hoverCol = -1;
            return;
        }
        // Always track the current cursor position so movement can be detected
        lastCursorX = cursorX;
        lastCursorY = cursorY;

        // While the D-pad is driving, cursor motion above the threshold
        // ends the D-pad lock and returns control to the cursor.
        if (dpadDriving) {
            // Manhattan distance with a 3-px dead zone. A move of 2 right and 1 down (3) ends the
            // lock, while 1 right and 1 down (2) counts as jitter.
            int moveDist = Math.abs(cursorX - dpadLockCursorX) + Math.abs(cursorY - dpadLockCursorY);
            if (moveDist < 3) {
                return; // jitter — keep lock
            }
            dpadDriving = false;
            cursorVisible = true; // re-enabling real mouse control
            unfocus();
            hoverRow = -1;
            hoverCol = -1;
            // Fall through to hit-testing
        }

        // If cursor was hidden, show it again once it has moved past the threshold. Until then it
        // hovers nothing, so a D-pad that left the keys is not pulled back by its old spot.
        if (!cursorVisible) {
            int moveDist = Math.abs(cursorX - dpadLockCursorX) + Math.abs(cursorY - dpadLockCursorY);
            if (moveDist >= 3) {
                cursorVisible = true;
                unfocus();
                hoverRow = -1;
                hoverCol = -1;
            } else {
                return;
            }
        }

        // Check if cursor is within the keyboard key grid
        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        int foundRow = -1, foundCol = -1;

        for (int r = 0; r < keys.length; r++) {
            int rowWidth = getRowPixelWidth(keys[r]);
            // Rows are centered inside the widest row. Number and Q rows are 10*14+9*2 = 158 px
            // wide; the A row is 142 (offset 8), the Z row 110 (offset 24), and the action row
            // 3*44+2*2 = 136 (offset 11).
            int rx = lastKbX + (lastMaxRowWidth - rowWidth) / 2;
            int ry = lastKbY + r * (KEY_HEIGHT + KEY_SPACING);

            for (int c = 0; c < keys[r].length; c++) {
                int kw = getKeyPixelWidth(keys[r][c]);
                // Bounds are half-open, so the 2-px gaps between keys match no key and count as
                // leaving the keys.
                if (cursorX >= rx && cursorX < rx + kw &&
                    cursorY >= ry && cursorY < ry + KEY_HEIGHT) {
                    foundRow = r;
                    foundCol = c;
                    break;
                }
                rx += kw + KEY_SPACING;
            }
            if (foundRow >= 0) break;
        }

        if (foundRow >= 0) {
            // Selection is synced only when the hovered key changes, so a cursor resting on one
            // key does not keep overriding the selection.
            if (foundRow != hoverRow || foundCol != hoverCol) {
                hoverRow = foundRow;
                hoverCol = foundCol;
                // Sync keyboard selection to hovered key
                selectedRow = foundRow;
                selectedCol = foundCol;
                cursorDriving = true;
                // Auto-focus: real mouse cursor is over the keyboard
                focused = true;
            }
        } else {
            // Real cursor left the keys
            if (cursorDriving || hoverRow >= 0) {
                unfocus();
                cursorDriving = false;
            }
        }
    }

    /** Whether the real cursor is hovering over a key. */
    public boolean isCursorOverKey() {
        return hoverRow >= 0 && hoverCol >= 0;
    }

    /** Press the key currently under the real cursor. */
    public void pressCursorKey(vp gui) {
        if (hoverRow < 0 || hoverCol < 0) return;
        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        if (hoverRow >= keys.length) return;
        if (hoverCol >= keys[hoverRow].length) return;
        String key = keys[hoverRow][hoverCol];
        pressKey(key, gui);
    }

    /**
     * Check whether the given cursor position is inside the keyboard overlay.
     * Returns true if the cursor is within the keyboard panel bounds.
     */
    public boolean isCursorOverKeyboard(int cursorX, int cursorY) {
        if (!visible) return false;
        // The 5-px margin matches the drawn panel: 4 px of padding plus a 1-px border. The right
        // and bottom edges are exclusive.
        int bgX1 = lastKbX - 5;
        int bgY1 = lastKbY - 5;
        int bgX2 = lastKbX + lastMaxRowWidth + 5;
        int bgY2 = lastKbY + lastTotalHeight + 5;
        return cursorX >= bgX1 && cursorX < bgX2
            && cursorY >= bgY1 && cursorY < bgY2;
    }

    /**
     * Select the key whose center is nearest to the given cursor position
     * (squared Euclidean distance).
     */
    private void snapToNearestKey(int cursorX, int cursorY) {
        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        int bestRow = selectedRow;
        int bestCol = selectedCol;
        int bestDist = Integer.MAX_VALUE;

        for (int r = 0; r < keys.length; r++) {
            int rowWidth = getRowPixelWidth(keys[r]);
            int rx = lastKbX + (lastMaxRowWidth - rowWidth) / 2;
            int ry = lastKbY + r * (KEY_HEIGHT + KEY_SPACING);

            for (int c = 0; c < keys[r].length; c++) {
                int kw = getKeyPixelWidth(keys[r][c]);
                int kcx = rx + kw / 2;
                int kcy = ry + KEY_HEIGHT / 2;
                int dx = cursorX - kcx;
                int dy = cursorY - kcy;
                int dist = dx * dx + dy * dy;
                // A strict comparison keeps the first key found in row-major order on ties. With
                // no keys, the current selection is kept.
                if (dist < bestDist) {
                    bestDist = dist;
                    bestRow = r;
                    bestCol = c;
                }
                rx += kw + KEY_SPACING;
            }
        }

        selectedRow = bestRow;
        selectedCol = bestCol;
    }

    /**
     * Get key center positions for visual cursor targeting.
     * Returns a list of int[] {centerX, centerY, row, col}, one per key, or empty.
     */
    public List getKeyTargets() {
        List targets = new ArrayList<>();
        // Returns an empty list when hidden or positioning. Each entry is {centerX, centerY, row,
        // col} from the last draw.
        if (!visible || positioning) return targets;

        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        for (int r = 0; r < keys.length; r++) {
            int rowWidth = getRowPixelWidth(keys[r]);
            int rx = lastKbX + (lastMaxRowWidth - rowWidth) / 2;
            int ry = lastKbY + r * (KEY_HEIGHT + KEY_SPACING);

            for (int c = 0; c < keys[r].length; c++) {
                int kw = getKeyPixelWidth(keys[r][c]);
                int kcx = rx + kw / 2;
                int kcy = ry + KEY_HEIGHT / 2;
                targets.add(new int[]{kcx, kcy, r, c});
                rx += kw + KEY_SPACING;
            }
        }
        return targets;
    }

    /**
     * Set the keyboard to "focused" state at a specific key.
     */
    public void focusKey(int row, int col) {
        focused = true;
        cursorDriving = false;
        // Marking the D-pad as driving keeps this selection until the cursor moves at least 3 px
        // from its current spot.
        dpadDriving = true; // Keep visual selection
        cursorVisible = false; // hide cursor until it moves past the threshold
        dpadLockCursorX = lastCursorX;
        dpadLockCursorY = lastCursorY;
        // Clearing hover makes the next cursor hit resync the selection rather than compare
        // against a stale key.
        hoverRow = -1; // reset to prevent sync logic from jumping to old position
        hoverCol = -1;
        selectedRow = row;
        selectedCol = col;
    }

    // Rendering
    public void draw(Minecraft mc) {
        if (!visible) return;

        String[][] keys = shifted ? KEYS_UPPER : KEYS_LOWER;
        nl font = mc.q;

        // Calculate total dimensions
        int maxRowWidth = 0;
        for (int r = 0; r < keys.length; r++) {
            int w = getRowPixelWidth(keys[r]);
            if (w > maxRowWidth) maxRowWidth = w;
        }
        // The last row has no trailing spacing: 5*16-2 = 78 px.
        int totalHeight = keys.length * (KEY_HEIGHT + KEY_SPACING) - KEY_SPACING;

        // Center position using stored fractional X/Y
        agd scaled = new agd(mc.A, mc.d, mc.e);
        int screenW = scaled.a();
        int screenH = scaled.b();
        int kbX = (int)(positionX * screenW) - maxRowWidth / 2;
        int kbY = (int)(positionY * screenH) - totalHeight / 2;

        // Clamp position so the keyboard (+ hint text) stays fully on screen
        int margin = 6;
        int hintH = 14; // hint bar + padding below keyboard
        if (kbX < margin) kbX = margin;
        if (kbY < margin) kbY = margin;
        // The right and bottom clamps run after the left and top clamps, so on a screen smaller
        // than the keyboard they win and the position may go below the margin.
        if (kbX + maxRowWidth > screenW - margin) kbX = screenW - maxRowWidth - margin;
        // Reserves hintH under the keyboard, whether or not hints are shown, so the hint bar below
        // stays on screen.
        if (kbY + totalHeight > screenH - margin - hintH) kbY = screenH - totalHeight - margin - hintH;

        // Cache render dimensions for cursor hit testing
        lastKbX = kbX;
        lastKbY = kbY;
        lastMaxRowWidth = maxRowWidth;
        lastTotalHeight = totalHeight;

        // Disable textures/depth for keyboard panel
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Background panel — semi-transparent dark
        int bgX1 = kbX - 4;
        int bgY1 = kbY - 4;
        int bgX2 = kbX + maxRowWidth + 4;
        int bgY2 = kbY + totalHeight + 4;
        drawRect(bgX1 - 1, bgY1 - 1, bgX2 + 1, bgY2 + 1, 0xFF444444);
        // 0xCC alpha gives about 80% opacity (204/255).
        drawRect(bgX1, bgY1, bgX2, bgY2, 0xCC000000);

        // Texturing is turned off only around drawRect calls and back on before text is drawn.
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Controls hint bar — below the keyboard with padding
        if (positioning || ControllerSettings.getInstance().isKeyboardHintsEnabled()) {
            String hints;
            if (positioning) {
                hints = "Stick:Move  DPAD:Nudge  A:Save  B:Cancel";
            } else if (chatMode) {
                hints = "X:Bksp  Y:Space  B:Close  RT:Shift  Start:Send";
            } else {
                hints = "X:Bksp  Y:Space  B:Close  RT:Shift";
            }
            int hintW = font.a(hints);
            int kbCenterX = kbX + maxRowWidth / 2;
            int hintX = kbCenterX - hintW / 2;
            int hintY = bgY2 + 3;

            // Hint background — wider horizontal padding for chat
            int hintPadX = chatMode ? 8 : 4;
            int hintPadY = 2;
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            drawRect(hintX - hintPadX - 1, hintY - hintPadY - 1,
                     hintX + hintW + hintPadX + 1, hintY + 8 + hintPadY + 1, 0xFF444444);
            drawRect(hintX - hintPadX, hintY - hintPadY,
                     hintX + hintW + hintPadX, hintY + 8 + hintPadY, 0xCC000000);
            GL11.glEnable(GL11.GL_TEXTURE_2D);

            font.b(hints, hintX, hintY, 0xFFFFFF);
        }

        // Draw each key row
        int rowStep = KEY_HEIGHT + KEY_SPACING; // key + spacing
        for (int r = 0; r < keys.length; r++) {
            int rowWidth = getRowPixelWidth(keys[r]);
            int rx = kbX + (maxRowWidth - rowWidth) / 2;
            int ry = kbY + r * rowStep;

            for (int c = 0; c < keys[r].length; c++) {
                String label = keys[r][c];
                int kw = getKeyPixelWidth(label);

                boolean selected = focused && (r == selectedRow && c == selectedCol);

                // Key background
                int bgColor;
                int borderColor;
                if (selected) {
                    bgColor = 0xFF4488FF;
                    borderColor = 0xFFFFFFFF;
                } else {
                    bgColor = 0xFF333333;
                    borderColor = 0xFF666666;
                }

                GL11.glDisable(GL11.GL_TEXTURE_2D);
                drawRect(rx - 1, ry - 1, rx + kw + 1, ry + KEY_HEIGHT + 1, borderColor);
                drawRect(rx, ry, rx + kw, ry + KEY_HEIGHT, bgColor);
                GL11.glEnable(GL11.GL_TEXTURE_2D);

                // Key label (centered)
                String displayLabel = getDisplayLabel(label);
                int labelW = font.a(displayLabel);
                int labelX = rx + (kw - labelW) / 2;
                // (14 - 8) / 2 puts the label 3 px below the key's top edge.
                int labelY = ry + (KEY_HEIGHT - 8) / 2;
                font.a(displayLabel, labelX, labelY, selected ? 0xFFFFFF : 0xCCCCCC);

                rx += kw + KEY_SPACING;
            }
        }

        GL11.glPopAttrib(); // restores texture, blend, depth test
    }

    /** Get display label for a key string. */
    private String getDisplayLabel(String key) {
        if ("SPACE".equals(key)) return "___";
        if ("BKSP".equals(key)) return "<-";
        if ("DONE".equals(key)) return chatMode ? "Send" : "OK";
        return key;
    }

    /** Get pixel width for a key. */
    private int getKeyPixelWidth(String label) {
        if ("SPACE".equals(label) || "BKSP".equals(label) || "DONE".equals(label)) {
            return WIDE_KEY_WIDTH;
        }
        return KEY_WIDTH;
    }

    /** Get total pixel width of a row. */
    private int getRowPixelWidth(String[] row) {
        int w = 0;
        for (int i = 0; i < row.length; i++) {
            w += getKeyPixelWidth(row[i]);
            if (i < row.length - 1) w += KEY_SPACING;
        }
        return w;
    }

    // Drawing helper
    private static void drawRect(int x1, int y1, int x2, int y2, int color) {
        // Corners may come in any order. They are normalized before the ARGB color is unpacked
        // into floats.
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }

        float a = (float)(color >> 24 & 0xFF) / 255.0F;
        float r = (float)(color >> 16 & 0xFF) / 255.0F;
        float g = (float)(color >> 8 & 0xFF) / 255.0F;
        float b = (float)(color & 0xFF) / 255.0F;

        GL11.glColor4f(r, g, b, a);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x1, y2);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glEnd();
    }
}
