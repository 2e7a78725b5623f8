package com.zalmevio.controller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import unnamed.gb;
import unnamed.vp;
import unnamed.yu;

/**
 * Handles controller input while a GUI with a container is open (inventory, chests, etc).
 *
 * A virtual cursor is moved with the left stick or snapped with the D-pad to slots, NEI widgets
 * and on-screen keyboard keys. The real OS cursor is kept in sync with it, and the real mouse
 * takes over again once it is moved far enough away from the last warp position.
 */
public class InventoryHandler {

    private final ControllerInput input;

    // ===== Reflected GuiScreen mouse methods =====
    private static boolean guiReflectionReady = false;
    private static boolean guiReflectionFailed = false;
    /**
     * These are static, shared by all instances, and resolved once per run.
     */
    private static Method mouseClickedMethod = null;   // mouseClicked(int, int, int)
    private static Method mouseMovedOrUpMethod = null;  // mouseMovedOrUp(int, int, int) - release

    // ===== Button state =====
    private boolean aButtonHeld = false;       // Whether a freeform select press is still held down
    private int selectedSlotIndex = 0;

    // Whether the virtual cursor is currently over a slot (vs. freeform position)
    private boolean cursorOverSlot = false;

    // Virtual cursor position tracking
    private boolean active = false;            // Whether the handler is running in the current GUI session
    /**
     * Floats let sub-pixel stick motion accumulate across frames. At low deflection a single frame
     * moves less than one pixel.
     */
    private float cursorX = -1, cursorY = -1;
    private boolean cursorInitialized = false;

    // GUI coordinates of the cursor (for drawing and clicks)
    private int cursorGuiX = 0, cursorGuiY = 0;

    // ===== Mouse-vs-controller takeover =====
    // When true, the most recent cursor update came from the controller (cursor was warped
    // via setCursorPosition). When false, the cursor is being driven by the actual mouse.
    private boolean controllerDriving = true;

    // Coordinate tracking for external-movement detection
    private int lastWarpX = -1, lastWarpY = -1;
    /**
     * This counts centred-stick calls while the controller drives. Stick input and D-pad snaps
     * reset it.
     */
    private int stickIdleFrames = 0;

    /**
     * Measured in display coordinates, on each axis separately.
     */
    private static final int MOUSE_TAKEOVER_THRESHOLD = 5;
    private static final int IDLE_FRAMES_BEFORE_MOUSE = 3;

    // Screen dimensions (for mouse driving)
    private int lastScreenWidth = 0, lastScreenHeight = 0;
    private int lastGuiLeft = 0, lastGuiTop = 0;
    private List lastSlots = null;

    // Frame-rate independent cursor movement timing
    private long lastCursorNano = 0;

    // On-screen keyboard (for NEI search)
    private final OnScreenKeyboard onScreenKeyboard = new OnScreenKeyboard();

    // ===== NEI search field handling =====
    private static boolean neiReflectionReady = false;
    private static boolean neiReflectionFailed = false;
    private static Field neiSearchFieldRef = null;          // LayoutManager.searchField (static)
    private static Field neiTextFieldFocused = null;        // TextField.focused (boolean)
    private boolean wasSearchFocused = false;               // Track NEI search focus state

    // ===== NEI widget reflection (buttons, toggles) =====
    private static boolean neiWidgetReflectionReady = false;
    private static boolean neiWidgetReflectionFailed = false;
    private static Field neiControlWidgetsField = null;     // static LayoutManager.controlWidgets (Set)
    private static Field neiWidgetX = null;                 // Widget.x
    private static Field neiWidgetY = null;                 // Widget.y
    private static Field neiWidgetW = null;                 // Widget.width
    private static Field neiWidgetH = null;                 // Widget.height
    private static Class neiItemPanelClass = null;          // ItemPanel (to skip in controlWidgets)
    private static Class neiDropDownClass = null;           // DropDownWidget (to skip in controlWidgets)
    // NEI visibility check
    private static Method neiIsEnabledMethod = null;        // NEIConfig.isEnabled()
    private static Method neiIsHiddenMethod = null;         // NEIConfig.isHidden()
    // ItemPanel grid layout (for item snapping)
    private static Field neiItemPanelRef = null;            // LayoutManager.itemPanel (static)
    private static Field neiItemPanelMarginLeft = null;     // ItemPanel.marginLeft
    private static Field neiItemPanelMarginTop = null;      // ItemPanel.marginTop
    private static Field neiItemPanelColumns = null;        // ItemPanel.columns
    private static Field neiItemPanelRows = null;           // ItemPanel.rows
    private static Field neiItemPanelItemsPerPage = null;   // ItemPanel.itemsPerPage
    private static Field neiItemPanelPage = null;           // ItemPanel.page (static)
    private static Field neiVisibleItems = null;            // NEIController.visibleitems (static)

    // ===== NEI recipe back-navigation =====
    private static Class neiGuiRecipeClass = null;          // codechicken.nei.GuiRecipe
    private static Method keyTypedMethod = null;            // vp.keyTyped(char, int)

    // ===== NEI prev/next recipe page buttons =====
    private static Field neiPrevButtonField = null;         // LayoutManager.prev (static Button)
    private static Field neiNextButtonField = null;         // LayoutManager.next (static Button)
    private static Field neiButtonLabelField = null;        // Button.label (String)
    private static Method neiWidgetHandleClick = null;      // Widget.handleClick(int, int, int)

    // ===== GuiContainer coordinate reflection =====
    private static boolean containerReflectionReady = false;
    private static boolean containerReflectionFailed = false;
    private static Field guiLeftField = null;  // gb.e
    private static Field guiTopField = null;   // gb.f

    // ===== Creative inventory scroll via right stick =====
    private static boolean creativeReflectionReady = false;
    private static boolean creativeReflectionFailed = false;
    private static Class creativeGuiClass = null;              // sr
    private static Field creativeScrollField = null;           // sr.i (float currentScroll)
    private static Class creativeContainerClass = null;        // os
    private static Method creativeScrollToMethod = null;       // os.a(float)
    private static Field creativeItemListField = null;         // os.a (List itemList)

    public InventoryHandler(ControllerInput input) {
        this.input = input;
    }

    /**
     * Initialize reflection for vp's mouseClicked / mouseMovedOrUp methods,
     * used to press and release at freeform cursor positions.
     */
    private static void initGuiReflection() {
        // The Ready flag is set before the lookups, so after a failure neither flag lets them run
        // again. A method found before the failure stays set, and the press/release helpers each
        // check only their own method.
        if (guiReflectionReady || guiReflectionFailed) return;
        guiReflectionReady = true;
        try {
            mouseClickedMethod = getMethod(vp.class, new String[]{"mouseClicked", "a"},
                    new Class[]{int.class, int.class, int.class});
            mouseMovedOrUpMethod = getMethod(vp.class, new String[]{"mouseMovedOrUp", "b"},
                    new Class[]{int.class, int.class, int.class});
            ControllerSettings.debug("InventoryHandler: GUI reflection OK");
        } catch (Exception e) {
            guiReflectionFailed = true;
            System.out.println("[ZalmeVio] InventoryHandler: GUI reflection FAILED: " + e);
        }
    }

    /**
     * Find the first matching method from a list of possible names, setting it accessible.
     * Handles both dev (MCP) and obfuscated names.
     */
    private static Method getMethod(Class clazz, String[] names, Class[] params) throws Exception {
        // Names are tried in order. Only the last name's exception is rethrown, and the final
        // throw is reached only for an empty names array.
        for (int i = 0; i < names.length; i++) {
            try {
                Method m = clazz.getDeclaredMethod(names[i], params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                if (i == names.length - 1) throw e;
            }
        }
        throw new NoSuchMethodException("None of the names matched");
    }

    private static Field getField(Class clazz, String[] names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            try {
                Field f = clazz.getDeclaredField(names[i]);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (i == names.length - 1) throw e;
            }
        }
        throw new NoSuchFieldException("None of the field names matched");
    }

    /**
     * Initialize reflection for GuiContainer's protected fields (e=guiLeft, f=guiTop)
     * so we can reliably determine the container position.
     */
    private static void initContainerReflection() {
        if (containerReflectionReady || containerReflectionFailed) return;
        containerReflectionReady = true;
        try {
            guiLeftField = getField(gb.class, new String[]{"guiLeft", "e"});
            guiTopField = getField(gb.class, new String[]{"guiTop", "f"});
            ControllerSettings.debug("InventoryHandler: GuiContainer reflection OK");
        } catch (Exception e) {
            containerReflectionFailed = true;
            System.out.println("[ZalmeVio] InventoryHandler: GuiContainer reflection FAILED: " + e);
        }
    }

    /**
     * Get the actual guiLeft of the container via reflection, with fallback to the width/height formula.
     */
    private static int getGuiLeft(gb gui) {
        // If the read fails, the value falls back to centring 176. Example: gui.q 427 gives (427 -
        // 176) / 2 = 125, with the half dropped.
        if (guiLeftField != null) {
            try { return guiLeftField.getInt(gui); } catch (Exception e) { /* fall through */ }
        }
        return (gui.q - 176) / 2;
    }

    private static int getGuiTop(gb gui) {
        if (guiTopField != null) {
            try { return guiTopField.getInt(gui); } catch (Exception e) { /* fall through */ }
        }
        // Example: gui.r 240 gives (240 - 166) / 2 = 37.
        return (gui.r - 166) / 2;
    }

    // ===== Creative inventory scroll via right stick =====

    /**
     * Initialize reflection for sr (GuiContainerCreative) scroll fields and
     * os (ContainerCreative) scrollTo method so the right stick can scroll the creative inventory.
     */
    private static void initCreativeReflection() {
        if (creativeReflectionReady || creativeReflectionFailed) return;
        creativeReflectionReady = true;
        try {
            creativeGuiClass = Class.forName("sr");
            creativeScrollField = getField(creativeGuiClass, new String[]{"currentScroll", "i"});

            creativeContainerClass = Class.forName("os");
            creativeScrollToMethod = getMethod(creativeContainerClass, new String[]{"scrollTo", "a"}, new Class[]{float.class});
            creativeItemListField = getField(creativeContainerClass, new String[]{"itemList", "a"});

            ControllerSettings.debug("InventoryHandler: Creative scroll reflection OK");
        } catch (Exception e) {
            creativeReflectionFailed = true;
            System.out.println("[ZalmeVio] InventoryHandler: Creative scroll reflection FAILED: " + e);
        }
    }

    /**
     * If the current GUI is a creative inventory (sr), scroll it
     * based on the right stick Y axis. Positive stickY = scroll down (show later rows).
     *
     * Uses a per-frame delta derived from the stick value with a
     * cubic curve for fine control at low deflection.
     */
    private void scrollCreativeInventory(gb gui, float stickY) {
        if (creativeReflectionFailed) return;

        // Check if this GUI is a GuiContainerCreative (sr)
        if (creativeGuiClass == null || !creativeGuiClass.isInstance(gui)) {
            return;
        }

        try {
            // Read current scroll fraction (0.0 = top, 1.0 = bottom)
            float currentScroll = creativeScrollField.getFloat(gui);

            // Get the inventoryContainer (os) to know item count for scroll calculation
            List itemList = (List) creativeItemListField.get(gui.d);
            // Fewer than 64 list entries make numRows <= 0, and nothing scrolls. Example: 100
            // entries give 100/8 - 8 + 1 = 5. The value only decides whether to scroll at all.
            int numRows = (itemList.size() / 8) - 8 + 1;
            if (numRows <= 0) return; // Not scrollable (all items fit in one screen)

            // Apply cubic-curved stick input for smooth fine control
            float absStick = Math.abs(stickY);
            // The cubic curve maps 0.5 to 0.125 and 1.0 to 1.0, which makes the response slow near
            // the centre.
            float curved = absStick * absStick * absStick; // cubic curve
            // stickY == 0 gives sign -1, but curved is then 0, so the step is still 0.
            float sign = stickY > 0 ? 1.0f : -1.0f;
            // At full deflection the step is 0.008, so going from 0 to 1 takes 125 calls. At half
            // deflection it is 0.125 * 0.008 = 0.001, so it takes 1000 calls.
            float scrollStep = sign * curved * (1.0f / 125.0f); // ~125 frames per full scroll at max deflection

            currentScroll += scrollStep;
            // Clamp to 0..1
            if (currentScroll < 0.0f) currentScroll = 0.0f;
            if (currentScroll > 1.0f) currentScroll = 1.0f;

            // Write back via reflection and update the container
            creativeScrollField.setFloat(gui, currentScroll);
            // The clamped fraction is written to the gui field and then passed to the method on
            // gui.d, so both hold the same value.
            creativeScrollToMethod.invoke(gui.d, currentScroll);
        } catch (Exception e) {
            // Silently ignore — creative scroll is a nice-to-have
        }
    }

    /**
     * Simulate a mouse press (mouse down) at the given coordinates.
     */
    private static void doMousePress(vp gui, int x, int y, int button) {
        if (mouseClickedMethod == null) return;
        try {
            // Exceptions thrown inside the GUI's handler arrive wrapped and are logged here, not
            // rethrown.
            mouseClickedMethod.invoke(gui, x, y, button);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] InventoryHandler: mouseClicked failed: " + e);
        }
    }

    /**
     * Simulate a mouse release (mouse up) at the given coordinates.
     */
    private static void doMouseRelease(vp gui, int x, int y, int button) {
        if (mouseMovedOrUpMethod == null) return;
        try {
            mouseMovedOrUpMethod.invoke(gui, x, y, button);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] InventoryHandler: mouseMovedOrUp failed: " + e);
        }
    }

    // ===== NEI search field auto-keyboard =====

    /**
     * Initialize reflection for NEI's LayoutManager.searchField to auto-open
     * the on-screen keyboard when the search bar is focused.
     */
    private static void initNeiReflection() {
        // A missing NEI is only logged in debug mode, while other failures are printed. Both set
        // the Failed flag, so there is no retry.
        if (neiReflectionReady || neiReflectionFailed) return;
        neiReflectionReady = true;
        try {
            Class layoutManager = Class.forName("codechicken.nei.LayoutManager");
            neiSearchFieldRef = layoutManager.getDeclaredField("searchField");
            neiSearchFieldRef.setAccessible(true);

            Class textField = Class.forName("codechicken.nei.TextField");
            neiTextFieldFocused = textField.getDeclaredField("focused");
            neiTextFieldFocused.setAccessible(true);

            ControllerSettings.debug("InventoryHandler: NEI search field reflection OK");
        } catch (ClassNotFoundException e) {
            // NEI not installed — not an error, just means no auto-keyboard
            neiReflectionFailed = true;
            ControllerSettings.debug("InventoryHandler: NEI not found (no auto-keyboard): " + e.getMessage());
        } catch (Exception e) {
            neiReflectionFailed = true;
            System.out.println("[ZalmeVio] InventoryHandler: NEI reflection failed: " + e);
        }
    }

    /**
     * Check if NEI's universal search field is currently focused.
     */
    private static boolean isNeiSearchFocused() {
        if (neiReflectionFailed || neiSearchFieldRef == null || neiTextFieldFocused == null) return false;
        try {
            // A null search field counts as not focused.
            Object searchField = neiSearchFieldRef.get(null); // static
            if (searchField == null) return false;
            return neiTextFieldFocused.getBoolean(searchField);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unfocus the NEI search field.
     */
    private static void unfocusNeiSearch() {
        if (neiReflectionFailed || neiSearchFieldRef == null || neiTextFieldFocused == null) return;
        try {
            Object searchField = neiSearchFieldRef.get(null);
            if (searchField != null) {
                neiTextFieldFocused.setBoolean(searchField, false);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // ===== NEI widget reflection =====

    /**
     * Initialize reflection for NEI's control widgets (buttons, toggles in controlWidgets set)
     * and the item panel static ref, so the controller cursor can snap to them.
     */
    private static void initNeiWidgetReflection() {
        // The outer try covers LayoutManager, Widget and its x/y/width/height fields. If any of
        // them are missing, all widget snapping is off, and the Failed flag stops retries. The
        // inner groups below can each fail on their own and leave only their own fields null or
        // partly set.
        if (neiWidgetReflectionReady || neiWidgetReflectionFailed) return;
        neiWidgetReflectionReady = true;
        try {
            Class layoutManager = Class.forName("codechicken.nei.LayoutManager");
            neiControlWidgetsField = layoutManager.getDeclaredField("controlWidgets");
            neiControlWidgetsField.setAccessible(true);

            Class widgetClass = Class.forName("codechicken.nei.Widget");
            neiWidgetX = widgetClass.getDeclaredField("x");
            neiWidgetX.setAccessible(true);
            neiWidgetY = widgetClass.getDeclaredField("y");
            neiWidgetY.setAccessible(true);
            neiWidgetW = widgetClass.getDeclaredField("width");
            neiWidgetW.setAccessible(true);
            neiWidgetH = widgetClass.getDeclaredField("height");
            neiWidgetH.setAccessible(true);

            // Resolve classes to skip when iterating controlWidgets
            try { neiItemPanelClass = Class.forName("codechicken.nei.ItemPanel"); } catch (Exception e) {}
            try { neiDropDownClass = Class.forName("codechicken.nei.DropDownWidget"); } catch (Exception e) {}

            // ===== Item panel grid layout reflection (for item snapping) =====
            try {
                neiItemPanelRef = layoutManager.getDeclaredField("itemPanel");
                neiItemPanelRef.setAccessible(true);
                Class ipClass = Class.forName("codechicken.nei.ItemPanel");
                neiItemPanelMarginLeft = ipClass.getDeclaredField("marginLeft");
                neiItemPanelMarginLeft.setAccessible(true);
                neiItemPanelMarginTop = ipClass.getDeclaredField("marginTop");
                neiItemPanelMarginTop.setAccessible(true);
                neiItemPanelColumns = ipClass.getDeclaredField("columns");
                neiItemPanelColumns.setAccessible(true);
                neiItemPanelRows = ipClass.getDeclaredField("rows");
                neiItemPanelRows.setAccessible(true);
                neiItemPanelItemsPerPage = ipClass.getDeclaredField("itemsPerPage");
                neiItemPanelItemsPerPage.setAccessible(true);
                neiItemPanelPage = ipClass.getDeclaredField("page");
                neiItemPanelPage.setAccessible(true);
                Class neiController = Class.forName("codechicken.nei.NEIController");
                neiVisibleItems = neiController.getDeclaredField("visibleitems");
                neiVisibleItems.setAccessible(true);
                ControllerSettings.debug("InventoryHandler: NEI ItemPanel grid reflection OK");
            } catch (Exception e) {
                ControllerSettings.debug("InventoryHandler: NEI ItemPanel reflection failed (items won't snap): " + e);
            }

            // ===== NEI visibility check (NEIConfig.isEnabled / isHidden) =====
            try {
                Class neiConfig = Class.forName("codechicken.nei.NEIConfig");
                // If either method is missing, isNeiVisible returns false. That turns off NEI
                // targets, page clicks and label edits.
                neiIsEnabledMethod = neiConfig.getDeclaredMethod("isEnabled");
                neiIsEnabledMethod.setAccessible(true);
                neiIsHiddenMethod = neiConfig.getDeclaredMethod("isHidden");
                neiIsHiddenMethod.setAccessible(true);
            } catch (Exception e) { /* optional */ }

            // ===== NEI GuiRecipe back-navigation (for the close binding) =====
            try {
                neiGuiRecipeClass = Class.forName("codechicken.nei.GuiRecipe");
                keyTypedMethod = getMethod(vp.class,
                        new String[]{"keyTyped", "a"},
                        new Class[]{char.class, int.class});
                ControllerSettings.debug("InventoryHandler: NEI GuiRecipe back-navigation OK");
            } catch (Exception e) {
                ControllerSettings.debug("InventoryHandler: NEI GuiRecipe reflection failed: " + e);
            }

            // ===== NEI prev/next recipe page buttons =====
            try {
                neiPrevButtonField = layoutManager.getDeclaredField("prev");
                neiPrevButtonField.setAccessible(true);
                neiNextButtonField = layoutManager.getDeclaredField("next");
                neiNextButtonField.setAccessible(true);

                Class buttonClass = Class.forName("codechicken.nei.Button");
                neiButtonLabelField = buttonClass.getDeclaredField("label");
                neiButtonLabelField.setAccessible(true);

                // The lookup is on Widget, so handleClick must be declared there. Invoking it on a
                // Button still runs any override through normal virtual dispatch.
                neiWidgetHandleClick = widgetClass.getDeclaredMethod("handleClick", int.class, int.class, int.class);
                neiWidgetHandleClick.setAccessible(true);

                ControllerSettings.debug("InventoryHandler: NEI prev/next button reflection OK");
            } catch (Exception e) {
                ControllerSettings.debug("InventoryHandler: NEI prev/next reflection failed: " + e);
            }

            ControllerSettings.debug("InventoryHandler: NEI widget reflection OK");
        } catch (ClassNotFoundException e) {
            neiWidgetReflectionFailed = true;
            ControllerSettings.debug("InventoryHandler: NEI widgets not found: " + e.getMessage());
        } catch (Exception e) {
            neiWidgetReflectionFailed = true;
            System.out.println("[ZalmeVio] InventoryHandler: NEI widget reflection failed: " + e);
        }
    }

    /**
     * Check if NEI is currently visible (enabled AND not hidden).
     */
    private static boolean isNeiVisible() {
        if (neiIsEnabledMethod == null || neiIsHiddenMethod == null) return false;
        try {
            // Both are static, hence the null receiver. A null result fails the unboxing, and the
            // catch turns that into false.
            boolean enabled = (Boolean) neiIsEnabledMethod.invoke(null);
            boolean hidden = (Boolean) neiIsHiddenMethod.invoke(null);
            return enabled && !hidden;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Trigger a click on the NEI prev or next recipe page button.
     * Uses LayoutManager.prev / LayoutManager.next + Widget.handleClick(x, y, button).
     *
     * @param next true for next page button, false for prev
     */
    private static void clickNeiPageButton(boolean next) {
        if (neiPrevButtonField == null || neiNextButtonField == null || neiWidgetHandleClick == null) return;
        if (!isNeiVisible()) return;
        try {
            Object button = next ? neiNextButtonField.get(null) : neiPrevButtonField.get(null);
            if (button == null) return;
            int bx = neiWidgetX.getInt(button);
            int by = neiWidgetY.getInt(button);
            int bw = neiWidgetW.getInt(button);
            int bh = neiWidgetH.getInt(button);
            if (bx < -500) return; // button is placed off-screen
            // handleClick(int x, int y, int button)
            neiWidgetHandleClick.invoke(button, bx + bw / 2, by + bh / 2, 0);
        } catch (Exception e) {
            System.out.println("[ZalmeVio] InventoryHandler: NEI page click failed: " + e);
        }
    }

    /**
     * Append "LB" / "RB" hint labels to the NEI prev/next recipe page buttons.
     * LB = previous page (left), RB = next page (right).
     */
    private static void updateNeiPageLabels() {
        if (neiPrevButtonField == null || neiNextButtonField == null || neiButtonLabelField == null) return;
        if (!isNeiVisible()) return;
        try {
            Object prevBtn = neiPrevButtonField.get(null);
            Object nextBtn = neiNextButtonField.get(null);
            if (prevBtn != null) {
                String label = (String) neiButtonLabelField.get(prevBtn);
                // This runs every tick. The prefix check keeps the label from growing one marker
                // per tick, and it re-adds the marker if the label is replaced.
                if (label != null && !label.startsWith("\u00a79LB\u00a7r ")) {
                    neiButtonLabelField.set(prevBtn, "\u00a79LB\u00a7r " + label);
                }
            }
            if (nextBtn != null) {
                String label = (String) neiButtonLabelField.get(nextBtn);
                // The suffix check does the same for the next button.
                if (label != null && !label.endsWith(" \u00a79RB\u00a7r")) {
                    neiButtonLabelField.set(nextBtn, label + " \u00a79RB\u00a7r");
                }
            }
        } catch (Exception e) { /* silently ignore */ }
    }

    /**
     * Collect NEI control widget targets (buttons, toggles — skips ItemPanel and DropDownWidget).
     * Returns a list of int[]{centerX, centerY, x, y, w, h}.
     * Only returns data when NEI is visible (enabled and not hidden).
     */
    private static List getNeiWidgetTargets() {
        // This is always a new mutable list, even on early returns, because tick appends the
        // item-panel targets to it.
        List targets = new ArrayList();
        if (neiWidgetReflectionFailed || neiControlWidgetsField == null) return targets;
        if (!isNeiVisible()) return targets;
        try {
            Object widgetSet = neiControlWidgetsField.get(null); // static
            if (widgetSet == null) return targets;
            Iterator it = ((Collection) widgetSet).iterator();
            while (it.hasNext()) {
                Object widget = it.next();
                if (widget == null) continue;
                // Skip ItemPanel and DropDownWidget — we handle those separately
                if (neiItemPanelClass != null && neiItemPanelClass.isInstance(widget)) continue;
                if (neiDropDownClass != null && neiDropDownClass.isInstance(widget)) continue;

                int wx = neiWidgetX.getInt(widget);
                int wy = neiWidgetY.getInt(widget);
                int ww = neiWidgetW.getInt(widget);
                int wh = neiWidgetH.getInt(widget);
                // Widgets with zero or negative size are never snap targets.
                if (ww <= 0 || wh <= 0) continue;
                // Example: x 100, width 21 gives centre 110 (integer division).
                int cx = wx + ww / 2;
                int cy = wy + wh / 2;
                targets.add(new int[]{cx, cy, wx, wy, ww, wh});
            }
        } catch (Exception e) {
            // Silently ignore
        }
        return targets;
    }

    /**
     * Generate item targets from the NEI ItemPanel grid layout.
     * Returns centers of all visible item slots as int[]{centerX, centerY}.
     */
    private static List getNeiItemPanelTargets() {
        List targets = new ArrayList();
        if (neiItemPanelRef == null || neiItemPanelMarginLeft == null) return targets;
        if (!isNeiVisible()) return targets;
        try {
            Object panel = neiItemPanelRef.get(null); // static LayoutManager.itemPanel
            if (panel == null) return targets;

            int mLeft = neiItemPanelMarginLeft.getInt(panel);
            int mTop = neiItemPanelMarginTop.getInt(panel);
            int cols = neiItemPanelColumns.getInt(panel);
            int rows = neiItemPanelRows.getInt(panel);
            int perPage = neiItemPanelItemsPerPage.getInt(panel);
            int page = neiItemPanelPage.getInt(null); // static
            ArrayList visibleItems = (ArrayList) neiVisibleItems.get(null); // static NEIController
            if (visibleItems == null) return targets;

            int totalItems = visibleItems.size();
            // Example: page 2, 40 per page and 95 items give start 80, end 95 and 15 items. A page
            // past the end gives itemsThisPage <= 0 and an empty list.
            int startIndex = page * perPage;
            int endIndex = Math.min(startIndex + perPage, totalItems);
            int itemsThisPage = endIndex - startIndex;
            if (itemsThisPage <= 0) return targets;

            for (int i = 0; i < itemsThisPage; i++) {
                // Items are laid out row-major. A columns value of 0 throws ArithmeticException
                // here, and the catch then returns the list built so far, which is empty.
                int col = i % cols;
                int row = i / cols;
                // This stops once the items exceed rows * cols of the grid.
                if (row >= rows) break;
                // Example: mLeft 300, column 2 gives 300 + 36 + 9 = 345.
                int cx = mLeft + col * 18 + 9; // 9 = center of 18px slot
                int cy = mTop + row * 18 + 9;
                targets.add(new int[]{cx, cy});
            }
        } catch (Exception e) {
            // Silently ignore
        }
        return targets;
    }

    /**
     * Called every client tick while a container GUI is open.
     * Handles the on-screen keyboard, D-pad snapping and the slot/click bindings.
     */
    public void tick(Minecraft mc, gb gui) {
        // active is set first, but updateRenderPosition also waits for cursorInitialized. So early
        // returns before the slot check keep it inert.
        active = true;

        initGuiReflection();
        initNeiReflection();
        initNeiWidgetReflection();

        // ===== Auto-detect NEI search field focus =====
        // If the player focused NEI's search bar, auto-open keyboard
        boolean searchFocused = isNeiSearchFocused();
        // This opens only on the rising edge of focus, so a keyboard closed while focus persists
        // is not reopened every tick.
        if (searchFocused && !wasSearchFocused && !onScreenKeyboard.isVisible()) {
            onScreenKeyboard.open();
        }
        // If NEI search lost focus, close the keyboard too (unless it is being positioned)
        if (!searchFocused && wasSearchFocused && onScreenKeyboard.isVisible() && !onScreenKeyboard.isPositioning()) {
            onScreenKeyboard.close();
        }
        wasSearchFocused = searchFocused;

        // ===== On-screen keyboard handling (before other input) =====
        if (onScreenKeyboard.isVisible()) {
            boolean keyboardConsumed = onScreenKeyboard.tick(input, gui);
            // If the keyboard closed itself, NEI focus and wasSearchFocused are cleared together,
            // so the next tick sees no focus edge.
            if (!onScreenKeyboard.isVisible()) {
                // Keyboard just closed: drop NEI search focus and skip all other input this frame
                unfocusNeiSearch();
                wasSearchFocused = false;
                return;
            }
            if (keyboardConsumed) {
                return; // keyboard used the input this frame
            }
        }

        // Toggle the on-screen keyboard
        if (input.justPressed(ControllerInput.BTN_LSTICK)) {
            if (onScreenKeyboard.isVisible()) {
                onScreenKeyboard.close();
                unfocusNeiSearch();
                wasSearchFocused = false;
            } else {
                onScreenKeyboard.open();
            }
            return;
        }

        // An empty slot list ends the tick before the cursor is initialized. The bindings below,
        // including updateTriggerState, are then skipped for this tick.
        List slots = gui.d.e;
        if (slots == null || slots.size() == 0) return;

        // Ensure the selected index is valid
        if (selectedSlotIndex >= slots.size()) {
            selectedSlotIndex = 0;
        }

        // Read the container offset via reflection (falls back to formula)
        initContainerReflection();
        int guiLeft = getGuiLeft(gui);
        int guiTop = getGuiTop(gui);

        // Store screen info for updateRenderPosition
        lastScreenWidth = gui.q;
        lastScreenHeight = gui.r;
        lastGuiLeft = guiLeft;
        lastGuiTop = guiTop;
        // updateRenderPosition keeps this reference for hover tests between ticks.
        lastSlots = slots;

        // On first tick, place the virtual cursor on the center of the selected slot.
        if (!cursorInitialized) {
            yu initSlot = (yu) slots.get(selectedSlotIndex);
            // The +8 centres the cursor in a 16px slot. Example: guiLeft 72 and slot d 8 give 88.
            cursorX = guiLeft + initSlot.d + 8;
            cursorY = guiTop + initSlot.e + 8;
            cursorInitialized = true;

            // Initialize GUI coordinates for first render
            cursorGuiX = (int) cursorX;
            cursorGuiY = (int) cursorY;
        }

        // D-pad: move selected slot
        int dx = input.getDpadX();
        int dy = input.getDpadY();
        if (dx != 0 || dy != 0) {
            // Find nearest target in each category
            int cx = (int) cursorX;
            int cy = (int) cursorY;

            // 1. Nearest inventory slot from the virtual cursor position
            int bestSlotIndex = findNearestSlotFrom(slots, cx, cy, dx, dy, guiLeft, guiTop);
            // This stays MAX_VALUE when no slot lies that way, so the slot category cannot win.
            int bestSlotDist = Integer.MAX_VALUE;
            if (bestSlotIndex >= 0) {
                yu s = (yu) slots.get(bestSlotIndex);
                int sx = guiLeft + s.d + 8;
                int sy = guiTop + s.e + 8;
                int relX = sx - cx, relY = sy - cy;
                // The weighted distance makes perpendicular offset cost three times as much.
                // Example: moving right, a target 20 across and 6 down scores 20 + 18 = 38, so it
                // loses to a target 30 across on the same row, which scores 30.
                if (dx != 0) bestSlotDist = Math.abs(relX) + Math.abs(relY) * 3;
                else bestSlotDist = Math.abs(relY) + Math.abs(relX) * 3;
            }

            // 2. Nearest NEI widget target (buttons, toggles — skip ItemPanel/DropDownWidget)
            List neiTargets = getNeiWidgetTargets();
            // Also include individual item targets from ItemPanel
            List itemTargets = getNeiItemPanelTargets();
            // Add items as small rects (centered on item center, +-9px for 18px slots)
            for (int i = 0; i < itemTargets.size(); i++) {
                int[] it = (int[]) itemTargets.get(i);
                // Each item becomes an 18x18 rect around its centre, in the same {cx, cy, x, y, w,
                // h} layout as the widget targets.
                neiTargets.add(new int[]{it[0], it[1], it[0] - 9, it[1] - 9, 18, 18});
            }
            // Filter and rank — skip targets the cursor is already at
            int bestNeiDist = Integer.MAX_VALUE;
            int bestNeiX = cx, bestNeiY = cy;
            for (int i = 0; i < neiTargets.size(); i++) {
                int[] t = (int[]) neiTargets.get(i);
                int tx = t[0], ty = t[1];
                int relX = tx - cx, relY = ty - cy;
                // Only targets more than 5px away in the move direction count,
                // so the cursor doesn't get stuck on the target it is already on
                boolean valid = false;
                // With a diagonal D-pad (dx and dy both non-zero), a target counts if it lies
                // beyond 5px on either axis. Distance then uses the horizontal formula because dx
                // != 0.
                if (dx > 0 && relX > 5) valid = true;
                if (dx < 0 && relX < -5) valid = true;
                if (dy > 0 && relY > 5) valid = true;
                if (dy < 0 && relY < -5) valid = true;
                if (valid) {
                    int dist;
                    if (dx != 0) dist = Math.abs(relX) + Math.abs(relY) * 3;
                    else dist = Math.abs(relY) + Math.abs(relX) * 3;
                    if (dist < bestNeiDist) {
                        bestNeiDist = dist;
                        bestNeiX = tx;
                        bestNeiY = ty;
                    }
                }
            }

            // 3. Nearest on-screen keyboard key target
            int bestKbDist = Integer.MAX_VALUE;
            int bestKbX = cx, bestKbY = cy;
            int bestKbRow = -1, bestKbCol = -1;
            if (onScreenKeyboard.isVisible()) {
                List kbTargets = onScreenKeyboard.getKeyTargets();
                for (int i = 0; i < kbTargets.size(); i++) {
                    int[] t = (int[]) kbTargets.get(i);
                    int tx = t[0], ty = t[1];
                    int relX = tx - cx, relY = ty - cy;
                    boolean valid = false;
                    if (dx > 0 && relX > 5) valid = true;
                    if (dx < 0 && relX < -5) valid = true;
                    if (dy > 0 && relY > 5) valid = true;
                    if (dy < 0 && relY < -5) valid = true;
                    if (valid) {
                        int dist;
                        if (dx != 0) dist = Math.abs(relX) + Math.abs(relY) * 3;
                        else dist = Math.abs(relY) + Math.abs(relX) * 3;
                        if (dist < bestKbDist) {
                            bestKbDist = dist;
                            bestKbX = tx;
                            bestKbY = ty;
                            bestKbRow = t[2];
                            bestKbCol = t[3];
                        }
                    }
                }
            }

            // Pick the overall nearest across all three categories
            int winnerDist = Integer.MAX_VALUE;
            int winnerType = 0; // 0=none, 1=slot, 2=nei, 3=keyboard
            // Strict < means ties go to the earlier category: slot, then NEI, then keyboard. If
            // every category stays at MAX_VALUE, winnerType stays 0 and the cursor does not move.
            if (bestSlotDist < winnerDist) { winnerDist = bestSlotDist; winnerType = 1; }
            if (bestNeiDist < winnerDist) { winnerDist = bestNeiDist; winnerType = 2; }
            if (bestKbDist < winnerDist) { winnerDist = bestKbDist; winnerType = 3; }

            if (winnerType == 1) {
                selectedSlotIndex = bestSlotIndex;
                cursorOverSlot = true;
                yu snappedSlot = (yu) slots.get(selectedSlotIndex);
                cursorX = guiLeft + snappedSlot.d + 8;
                cursorY = guiTop + snappedSlot.e + 8;
            } else if (winnerType == 2) {
                cursorOverSlot = false;
                cursorX = bestNeiX;
                cursorY = bestNeiY;
            } else if (winnerType == 3) {
                cursorOverSlot = false;
                cursorX = bestKbX;
                cursorY = bestKbY;
                onScreenKeyboard.focusKey(bestKbRow, bestKbCol);
            }

            // Controller is now driving the cursor
            controllerDriving = true;
            stickIdleFrames = 0;

            // Update GUI coordinates for rendering
            cursorGuiX = (int) cursorX;
            cursorGuiY = (int) cursorY;
        }

        // Select: click the slot at the virtual cursor position
        ControllerBindings binds = ControllerBindings.getInstance();
        // The release is handled only in the else branch, so a press and its release are never
        // sent on the same tick.
        boolean aHeld = binds.isHeld(binds.invSelect, input);

        // justPressed: start tracking
        if (binds.justPressed(binds.invSelect, input)) {
            // Don't click if the on-screen keyboard is visible and the cursor is over it
            if (onScreenKeyboard.isVisible() && onScreenKeyboard.isCursorOverKeyboard(cursorGuiX, cursorGuiY)) {
                // Cursor is over the keyboard; no click here
            } else if (cursorOverSlot) {
                // Vanilla pickup via slot method (reliable for slot targeting)
                yu clickSlot = (yu) slots.get(selectedSlotIndex);
                // Select, quick move and split stack differ only in the third argument (0/1) and
                // the boolean. All three use clickSlot.c, not the list index.
                mc.c.a(gui.d.f, clickSlot.c, 0, false, mc.h);
            } else {
                // Freeform position: press via the GUI's mouse handler
                doMousePress(gui, cursorGuiX, cursorGuiY, 0);
                // Only freeform presses set this, so slot clicks never send a release.
                aButtonHeld = true;
            }
        }
        // Held or just released: release when the button goes up
        else if (aButtonHeld) {
            // The release goes to where the cursor is now, which can differ from where the press
            // happened.
            if (!aHeld) {
                // Released: send the matching mouse release
                doMouseRelease(gui, cursorGuiX, cursorGuiY, 0);
                aButtonHeld = false;
            }
        }

        // Shift-click selected slot (quick move)
        if (binds.justPressed(binds.invShiftClick, input) && cursorOverSlot) {
            yu clickSlot = (yu) slots.get(selectedSlotIndex);
            mc.c.a(gui.d.f, clickSlot.c, 0, true, mc.h);
        }

        // Split stack (right-click)
        if (binds.justPressed(binds.invSplitStack, input)) {
            if (cursorOverSlot) {
                yu clickSlot = (yu) slots.get(selectedSlotIndex);
                mc.c.a(gui.d.f, clickSlot.c, 1, false, mc.h);
            } else {
                // Freeform right-click sends the press and release back to back within the same
                // tick.
                doMousePress(gui, cursorGuiX, cursorGuiY, 1);
                doMouseRelease(gui, cursorGuiX, cursorGuiY, 1);
            }
        }

        // LB/RB: NEI recipe page navigation (only active when NEI is visible)
        if (binds.justPressed(binds.hotbarLeft, input)) {
            clickNeiPageButton(false); // prev page
        }
        if (binds.justPressed(binds.hotbarRight, input)) {
            clickNeiPageButton(true); // next page
        }
        // Always update button labels so they appear as soon as NEI becomes visible
        updateNeiPageLabels();

        // Close inventory
        if (binds.justPressed(binds.invClose, input)) {
            GameplayHandler.getInstance().suppressMouseLook(mc, 3);
            // Warp the mouse to the center before closing
            Mouse.setCursorPosition(mc.d / 2, mc.e / 2);
            lastWarpX = mc.d / 2;
            lastWarpY = mc.e / 2;
            ControllerSettings.debug("invClose: warped mouse to center (" + (mc.d / 2) + "," + (mc.e / 2) + ") before closeScreen");
            // If this is NEI's recipe GUI, go back instead of closing
            if (neiGuiRecipeClass != null && neiGuiRecipeClass.isInstance(gui) && keyTypedMethod != null) {
                try {
                    keyTypedMethod.invoke(gui, '\b', Keyboard.KEY_BACK);
                } catch (Exception e) {
                    System.out.println("[ZalmeVio] InventoryHandler: NEI back failed: " + e);
                    // If the back key cannot be sent, the screen is closed instead, so the bind
                    // still leaves the screen.
                    mc.h.af();
                }
            } else {
                mc.h.af();
            }
        }

        // Custom bindings — configurable actions
        handleCustomBinding(binds.invCustom1, binds.getCustomAction(binds.invCustom1), binds, gui, mc, slots);
        handleCustomBinding(binds.invCustom2, binds.getCustomAction(binds.invCustom2), binds, gui, mc, slots);

        // This is reached only when tick runs to the end; the early returns above skip it.
        binds.updateTriggerState(input);
    }

    /**
     * Execute a configurable slot action for a custom binding button.
     */
    private void handleCustomBinding(ControllerBinding binding, int action,
                                     ControllerBindings binds, gb gui, Minecraft mc, List slots) {
        if (binding.getInputType() == ControllerBinding.TYPE_NONE) return; // unbound
        if (!binds.justPressed(binding, input)) return; // not pressed this frame
        // An action other than the three custom actions does nothing.
        if (!cursorOverSlot) return; // only work when over a valid slot

        yu clickSlot = (yu) slots.get(selectedSlotIndex);
        switch (action) {
            case ControllerBindings.CUSTOM_ACTION_SELECT: // left click
                mc.c.a(gui.d.f, clickSlot.c, 0, false, mc.h);
                break;
            case ControllerBindings.CUSTOM_ACTION_PLACE: // right click
                mc.c.a(gui.d.f, clickSlot.c, 1, false, mc.h);
                break;
            case ControllerBindings.CUSTOM_ACTION_SHIFT_CLICK: // shift click
                mc.c.a(gui.d.f, clickSlot.c, 0, true, mc.h);
                break;
        }
    }

    /**
     * Check whether cursor is over any slot's bounding box.
     * Returns the slot index, or -1 if not over any slot.
     */
    private int findSlotUnderCursor(int cursorX, int cursorY, List slots,
                                    int guiLeft, int guiTop) {
        // Each slot has a 16x16 half-open box from its top-left corner. Example: a slot at 80
        // covers 80..95. When boxes overlap, the first slot in list order wins.
        for (int i = 0; i < slots.size(); i++) {
            yu s = (yu) slots.get(i);
            int slotX = guiLeft + s.d;
            int slotY = guiTop + s.e;
            if (cursorX >= slotX && cursorX < slotX + 16 &&
                    cursorY >= slotY && cursorY < slotY + 16) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called when the GUI is closed.
     */
    public void deactivate() {
        ControllerSettings.debug("InventoryHandler.deactivate: cursor was at gui(" + cursorGuiX + "," + cursorGuiY + ") grabbed=" + Mouse.isGrabbed());
        // selectedSlotIndex and controllerDriving survive deactivation. The next tick clamps the
        // index and re-places the cursor on that slot.
        active = false;
        cursorInitialized = false;
        // Reset so the first stick frame in the next GUI uses the default 1/60 s step.
        lastCursorNano = 0;
        stickIdleFrames = 0;
        aButtonHeld = false;
        wasSearchFocused = false;
        // Close on-screen keyboard if open
        onScreenKeyboard.close();
    }

    /**
     * Whether the handler is active in the current GUI.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Get the on-screen keyboard instance for external rendering and input handling.
     */
    public OnScreenKeyboard getOnScreenKeyboard() {
        return onScreenKeyboard;
    }

    /**
     * Moves the virtual cursor with the left stick, or follows the real mouse once it has
     * taken over, and keeps the OS cursor in sync. Also scrolls the creative inventory
     * with the right stick.
     */
    public void updateRenderPosition(Minecraft mc, int screenWidth, int screenHeight) {
        if (!active || !cursorInitialized) return;
        // This guards the divisions by screenWidth and screenHeight below.
        if (screenWidth == 0 || screenHeight == 0) return;

        // While positioning the on-screen keyboard, don't move the cursor
        if (onScreenKeyboard.isPositioning()) {
            return;
        }

        // ===== Mouse-vs-controller takeover check =====
        float stickX = input.getRawLeftStickX();
        float stickY = input.getRawLeftStickY();
        boolean stickActive = (stickX != 0 || stickY != 0);

        if (stickActive) {
            // Stick is touched — controller has priority; move cursor in stick direction
            ControllerSettings cs = ControllerSettings.getInstance();
            float sens = cs.getInventorySensitivity() / 1.25f;
            long nowNano = System.nanoTime();
            float dt;
            // The first stick frame after a reset uses 1/60 s. Longer gaps are capped at 0.1 s, so
            // a stall moves the cursor by at most 6 frames' worth.
            if (lastCursorNano == 0) {
                dt = 1.0f / 60.0f;
            } else {
                dt = (nowNano - lastCursorNano) / 1_000_000_000.0f;
                if (dt > 0.1f) dt = 0.1f;
            }
            lastCursorNano = nowNano;

            // frameScale is 1.0 at 60 fps and 2.0 at 30 fps, so speed per second does not depend
            // on frame rate. Example: a sensitivity of 2.5 gives sens 2.0, so a full stick moves
            // about 120 GUI pixels per second.
            float frameScale = dt * 60.0f;
            cursorX += stickX * sens * frameScale;
            cursorY += stickY * sens * frameScale;

            // Clamp to screen bounds
            if (lastScreenWidth > 0 && lastScreenHeight > 0) {
                // The clamp uses the size stored by tick, while the display conversion below uses
                // the screenWidth/screenHeight parameters.
                // x at the width or y at 0 would put the pointer one pixel outside the window.
                cursorX = Math.max(0.0f, Math.min(cursorX, lastScreenWidth - 1));
                cursorY = Math.max(1.0f, Math.min(cursorY, lastScreenHeight));
            }

            // Update hover state
            if (lastSlots != null) {
                int hoverSlot = findSlotUnderCursor((int) cursorX, (int) cursorY, lastSlots,
                        lastGuiLeft, lastGuiTop);
                if (hoverSlot >= 0) {
                    selectedSlotIndex = hoverSlot;
                    cursorOverSlot = true;
                } else {
                    cursorOverSlot = false;
                }
            }

            controllerDriving = true;
            stickIdleFrames = 0;

            // Sync real mouse to match virtual position
            // Convert GUI coords back to display coords (Y is flipped)
            int px = (int) cursorX * mc.d / screenWidth;
            int py = mc.e - (int) cursorY * mc.e / screenHeight;
            Mouse.setCursorPosition(px, py);
            // The warp target is recorded so later mouse readings can be compared against it.
            lastWarpX = px;
            lastWarpY = py;
        } else if (controllerDriving) {
            // Stick is centered, but the controller was driving — has the user moved the mouse?
            // Reset frame timer so the next stick movement starts with a default frame step
            lastCursorNano = 0;
            stickIdleFrames++;
            int mx = Mouse.getX();
            int my = Mouse.getY();
            // For the first 3 idle calls the cursor is re-warped whatever the mouse reads. After
            // that, a reading more than 5 on either axis from the last warp hands control to the
            // mouse. Example: a warp at (200,360) and a reading of (204,360) keep warping, while
            // (207,360) hands over.
            if (stickIdleFrames > IDLE_FRAMES_BEFORE_MOUSE && lastWarpX >= 0) {
                int deltaX = Math.abs(mx - lastWarpX);
                int deltaY = Math.abs(my - lastWarpY);
                if (deltaX > MOUSE_TAKEOVER_THRESHOLD || deltaY > MOUSE_TAKEOVER_THRESHOLD) {
                    // Genuine external mouse movement — hand cursor over to the mouse
                    controllerDriving = false;
                    // Convert display coords to GUI coords, Y flipped
                    cursorX = (float) mx * screenWidth / mc.d;
                    cursorY = (float) (mc.e - my) * screenHeight / mc.e;
                    cursorX = Math.max(0.0f, Math.min(cursorX, screenWidth));
                    cursorY = Math.max(0.0f, Math.min(cursorY, screenHeight));
                    lastWarpX = mx;
                    lastWarpY = my;
                    // Update hover
                    if (lastSlots != null) {
                        int hoverSlot = findSlotUnderCursor((int) cursorX, (int) cursorY, lastSlots,
                                lastGuiLeft, lastGuiTop);
                        if (hoverSlot >= 0) {
                            selectedSlotIndex = hoverSlot;
                            cursorOverSlot = true;
                        } else {
                            cursorOverSlot = false;
                        }
                    }
                } else {
                    // Still within threshold — keep warping
                    int px = (int) cursorX * mc.d / screenWidth;
                    int py = mc.e - (int) cursorY * mc.e / screenHeight;
                    Mouse.setCursorPosition(px, py);
                    lastWarpX = px;
                    lastWarpY = py;
                }
            } else {
                // During grace period or first frame — keep warping
                int px = (int) cursorX * mc.d / screenWidth;
                int py = mc.e - (int) cursorY * mc.e / screenHeight;
                Mouse.setCursorPosition(px, py);
                lastWarpX = px;
                lastWarpY = py;
            }
        } else {
            // Mouse is driving — read raw position directly. No warp needed.
            int mx = Mouse.getX();
            int my = Mouse.getY();
            cursorX = (float) mx * screenWidth / mc.d;
            cursorY = (float) (mc.e - my) * screenHeight / mc.e;
            cursorX = Math.max(0.0f, Math.min(cursorX, screenWidth));
            cursorY = Math.max(0.0f, Math.min(cursorY, screenHeight));
            lastWarpX = mx;
            lastWarpY = my;
            // Update hover state
            if (lastSlots != null) {
                int hoverSlot = findSlotUnderCursor((int) cursorX, (int) cursorY, lastSlots,
                        lastGuiLeft, lastGuiTop);
                if (hoverSlot >= 0) {
                    selectedSlotIndex = hoverSlot;
                    cursorOverSlot = true;
                } else {
                    cursorOverSlot = false;
                }
            }
        }

        // Right stick Y: scroll creative inventory
        float scrollStickY = input.getRawRightStickY();
        // This runs in every branch above. scrollCreativeInventory itself checks for the creative
        // class.
        if (scrollStickY != 0) {
            vp gui = mc.s;
            if (gui instanceof gb) {
                // The creative lookup is done lazily, the first time the right stick moves.
                initCreativeReflection();
                scrollCreativeInventory((gb) gui, scrollStickY);
            }
        }

        // Update GUI coordinates for rendering
        cursorGuiX = (int) cursorX;
        cursorGuiY = (int) cursorY;

        // Update on-screen keyboard hover
        if (onScreenKeyboard.isVisible()) {
            onScreenKeyboard.updateCursorHover(cursorGuiX, cursorGuiY, mc);
        }
    }

    /**
     * Does nothing — warping happens in updateRenderPosition().
     */
    public void warpMouse(Minecraft mc, int screenWidth, int screenHeight) {
    }

    /**
     * Get the cursor position in GUI-scaled coordinates for drawing.
     */
    public int getCursorGuiX() { return cursorGuiX; }
    public int getCursorGuiY() { return cursorGuiY; }

    /**
     * Find the nearest slot in the given direction from the current slot.
     */
    private int findNearestSlot(List slots, int currentIndex, int dx, int dy) {
        // Positions are compared without the GUI offset. If no slot lies in that direction,
        // currentIndex is returned, not -1.
        yu current = (yu) slots.get(currentIndex);
        int cx = current.d;
        int cy = current.e;

        int bestIndex = currentIndex;
        int bestDist = Integer.MAX_VALUE;

        for (int i = 0; i < slots.size(); i++) {
            if (i == currentIndex) continue;
            yu s = (yu) slots.get(i);
            int sx = s.d;
            int sy = s.e;

            // Check if the slot is in the right direction
            int relX = sx - cx;
            int relY = sy - cy;
            boolean valid = false;

            if (dx > 0 && relX > 0) valid = true;
            if (dx < 0 && relX < 0) valid = true;
            if (dy > 0 && relY > 0) valid = true;
            if (dy < 0 && relY < 0) valid = true;

            if (valid) {
                // Manhattan distance weighted against the perpendicular axis
                int dist;
                if (dx != 0) {
                    dist = Math.abs(relX) + Math.abs(relY) * 3;
                } else {
                    dist = Math.abs(relY) + Math.abs(relX) * 3;
                }

                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = i;
                }
            }
        }

        return bestIndex;
    }

    /**
     * Find the nearest slot in the given direction from an arbitrary point.
     * Returns -1 if no slot lies in that direction.
     */
    private int findNearestSlotFrom(List slots, int cursorX, int cursorY,
                                    int dx, int dy, int guiLeft, int guiTop) {
        // -1 tells the caller that no slot qualified, so the slot category drops out of the
        // comparison.
        int bestIndex = -1;
        int bestDist = Integer.MAX_VALUE;

        for (int i = 0; i < slots.size(); i++) {
            yu s = (yu) slots.get(i);
            // Example: guiLeft 72 and slot d 26 give centre 106.
            int sx = guiLeft + s.d + 8;  // slot center
            int sy = guiTop + s.e + 8;

            int relX = sx - cursorX;
            int relY = sy - cursorY;
            // Require some minimum distance to avoid snapping to the slot the cursor is on
            boolean valid = false;
            if (dx > 0 && relX > 5) valid = true;
            if (dx < 0 && relX < -5) valid = true;
            if (dy > 0 && relY > 5) valid = true;
            if (dy < 0 && relY < -5) valid = true;

            if (valid) {
                int dist;
                if (dx != 0) {
                    dist = Math.abs(relX) + Math.abs(relY) * 3;
                } else {
                    dist = Math.abs(relY) + Math.abs(relX) * 3;
                }
                if (dist < bestDist) {
                    bestDist = dist;
                    bestIndex = i;
                }
            }
        }

        return bestIndex;
    }
}
