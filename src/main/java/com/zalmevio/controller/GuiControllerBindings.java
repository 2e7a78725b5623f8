package com.zalmevio.controller;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import unnamed.abp;
import unnamed.vp;

/**
 * Controller bindings reference / config screen.
 * Categories organize bindings under header rows.
 * Non-rebindable bindings show as grey bracketed text.
 * Rebindable bindings show a clickable button with the current binding.
 * Click to enter listening mode, press a button/trigger to rebind.
 * ESC while listening unbinds when allowed, otherwise cancels. Scroll wheel scrolls the list.
 */
public class GuiControllerBindings extends vp {

    private final vp parentScreen;
    private final ControllerBindings bindings;
    private final ControllerInput controllerInput;

    private ControllerBinding listeningBinding = null;
    private int listeningIndex = -1;  // entry index of the binding being listened for
    private int scrollOffset = 0;
    private int visibleEntries = 0;

    // Layout constants
    private static final int ROW_HEIGHT = 22;
    private static final int LIST_TOP = 36;

    // Hold-right-stick scrolling
    private float scrollAccum = 0f;

    // Display list: interleaved category headers and binding entries
    private String[] displayLines;         // category header or action name
    private ControllerBinding[] displayBindings;  // null for header rows
    private int totalEntries;

    // Brief flash timer when trying to unbind an unbindable binding
    private int cantUnbindFlashTicks = 0;

    public GuiControllerBindings(vp parent, ControllerInput input) {
        this.parentScreen = parent;
        this.bindings = ControllerBindings.getInstance();
        this.controllerInput = input;
    }

    // Screen init: builds the list and the bottom buttons
    public void c() {
        s.clear();
        buildDisplayList();

        // Worked example: if r is 240, then listBottom is 204 and (204 - 36) / 22 gives 7 whole
        // rows; a partial row at the bottom is dropped.
        int listBottom = this.r - 36;
        visibleEntries = (listBottom - LIST_TOP) / ROW_HEIGHT;

        // visibleEntries must be set before this call, because the scroll clamp and the button
        // rows both depend on it.
        clampAndRebuild();

        int centerX = this.q / 2;

        s.add(new abp(500, centerX - 155, this.r - 28, 100, 20,
                "Reset Defaults"));
        s.add(new abp(200, centerX - 50, this.r - 28, 100, 20,
                "Done"));
    }

    /**
     * Makes two passes over the same array: the first sizes the arrays and the second fills them,
     * so both passes must apply the same header rule. A header is added whenever the category
     * differs from the previous binding's. Bindings must therefore come grouped by category, or
     * one category gets several headers. The category must be non-null for equals. If there are no
     * bindings, every array is empty.
     */
    private void buildDisplayList() {
        ControllerBinding[] all = bindings.getAllBindings();

        int count = 0;
        String lastCategory = null;
        for (int i = 0; i < all.length; i++) {
            if (!all[i].category.equals(lastCategory)) {
                count++;
                lastCategory = all[i].category;
            }
            count++;
        }

        displayLines = new String[count];
        displayBindings = new ControllerBinding[count];
        totalEntries = count;

        int idx = 0;
        lastCategory = null;
        for (int i = 0; i < all.length; i++) {
            if (!all[i].category.equals(lastCategory)) {
                // Category header: §e§l = yellow + bold
                displayLines[idx] = "\u00a7e\u00a7l--- " + all[i].category + " ---";
                displayBindings[idx] = null;
                lastCategory = all[i].category;
                idx++;
            }
            displayLines[idx] = all[i].actionName;
            displayBindings[idx] = all[i];
            idx++;
        }
    }

    private void rebuildButtons() {
        // Iterates backwards so that removing an item does not shift the indices still to be
        // visited. Ids below 1000 (Done 200, Reset 500) are kept.
        for (int i = s.size() - 1; i >= 0; i--) {
            abp btn = (abp) s.get(i);
            // Remove binding rebind buttons (1000-1999) and custom action cycle buttons (2000+)
            if (btn.f >= 1000) {
                s.remove(i);
            }
        }

        int centerX = this.q / 2;
        int y = LIST_TOP;

        // This loop must step rows exactly like the draw loop, so each button lines up with its
        // drawn row. Header rows and non-rebindable rows still advance y even though they get no
        // button.
        for (int i = 0; i < visibleEntries && (i + scrollOffset) < totalEntries; i++) {
            int entryIdx = i + scrollOffset;
            ControllerBinding binding = displayBindings[entryIdx];
            if (binding == null) { y += ROW_HEIGHT; continue; } // skip header rows

            if (!binding.rebindable) {
                y += ROW_HEIGHT;
                continue;
            }

            // Custom bindings: add a cycle button to the left of the binding button
            if (bindings.isCustomBinding(binding)) {
                // The returned index is used directly into CUSTOM_ACTION_NAMES, so it must stay
                // within that array.
                int actionIdx = bindings.getCustomAction(binding);
                String actionLabel = "\u00a7f" + ControllerBindings.CUSTOM_ACTION_NAMES[actionIdx];
                // Button ids encode the row: 2000 + entryIdx for cycle buttons and 1000 + entryIdx
                // for rebind buttons. entryIdx must stay below 1000 or the two ranges overlap.
                abp actionBtn = new abp(2000 + entryIdx,
                        centerX - 120, y, 75, 20, actionLabel);
                s.add(actionBtn);
            }

            String label;
            if (listeningBinding == binding) {
                label = "\u00a7f> \u00a7e???\u00a7f <";
            } else {
                label = binding.getColoredDisplayName();
            }

            abp btn = new abp(1000 + entryIdx,
                    centerX + 40, y, 75, 20, label);
            s.add(btn);

            y += ROW_HEIGHT;
        }
    }

    private void clampAndRebuild() {
        if (scrollOffset < 0) scrollOffset = 0;
        // Worked example: with 30 entries and 7 visible, the offset is kept within 0..23. When
        // everything fits, maxScroll is 0.
        int maxScroll = totalEntries - visibleEntries;
        if (maxScroll < 0) maxScroll = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        rebuildButtons();
    }

    // Button click handler
    protected void a(abp button) {
        // Ids of 2000 and above must be tested before the >= 1000 branch, since cycle ids also
        // satisfy >= 1000.
        if (button.f == 200) {
            listeningBinding = null;
            bindings.save();
            p.a(parentScreen);
        } else if (button.f == 500) {
            listeningBinding = null;
            // Calls c() rather than rebuildButtons, so the display list is rebuilt from the reset
            // bindings too.
            bindings.resetDefaults();
            bindings.save();
            c();
        } else if (button.f >= 2000) {
            // Custom action cycle button
            int entryIdx = button.f - 2000;
            if (entryIdx >= 0 && entryIdx < totalEntries) {
                ControllerBinding binding = displayBindings[entryIdx];
                if (binding != null && bindings.isCustomBinding(binding)) {
                    bindings.cycleCustomAction(binding);
                    rebuildButtons();
                }
            }
        } else if (button.f >= 1000) {
            // Binding rebind button
            int entryIdx = button.f - 1000;
            if (entryIdx >= 0 && entryIdx < totalEntries) {
                ControllerBinding binding = displayBindings[entryIdx];
                if (binding != null && binding.rebindable) {
                    // Clicking the binding already being listened to cancels listening.
                    if (listeningBinding == binding) {
                        listeningBinding = null;
                        listeningIndex = -1;
                    } else {
                        listeningBinding = binding;
                        listeningIndex = entryIdx;
                    }
                    rebuildButtons();
                }
            }
        }
    }

    // Mouse input: wheel scrolling
    @Override
    public void f() {
        super.f();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            int clicks = (wheel > 0) ? 1 : -1;
            // Each wheel event moves 2 entries whatever its magnitude; a positive delta lowers the
            // offset.
            scrollOffset -= clicks * 2;  // scroll 2 entries per click
            clampAndRebuild();
        }
    }

    /** True while a row waits for a pad button or trigger. */
    public boolean isListening() { return listeningBinding != null && !listeningBinding.isDpadDirection(); }

    // Per-tick update
    @Override
    public void a() {
        super.a();

        if (cantUnbindFlashTicks > 0) cantUnbindFlashTicks--;

        // Hold-right-stick scrolling
        if (controllerInput != null && controllerInput.isConnected()) {
            float stickY = controllerInput.getRightStickY();
            if (stickY != 0f) {
                // Accumulates fractional movement. At full deflection (1.0), 0.35 per tick reaches
                // a whole entry about every third tick. The int cast truncates toward zero, so the
                // leftover fraction keeps its sign.
                scrollAccum += stickY * 0.35f;
                if (scrollAccum >= 1f) {
                    scrollOffset += (int) scrollAccum;
                    scrollAccum -= (int) scrollAccum;
                    clampAndRebuild();
                } else if (scrollAccum <= -1f) {
                    scrollOffset += (int) scrollAccum;
                    scrollAccum -= (int) scrollAccum;
                    clampAndRebuild();
                }
            } else {
                // Releasing the stick drops any partial accumulation, so the next push starts from
                // zero.
                scrollAccum = 0f;
            }
        }

        // Controller binding detection (not for D-pad direction bindings which use keyboard)
        if (listeningBinding != null && controllerInput != null) {
            if (listeningBinding.isDpadDirection()) {
                // D-pad direction bindings only accept keyboard, handled on key input
                return;
            }

            if (!controllerInput.isConnected()) return;

            // Polls before the justPressed checks so they see this tick's state.
            controllerInput.poll();

            // Check buttons 0-9
            for (int btn = 0; btn <= 9; btn++) {
                // Buttons are checked before triggers, and the lowest-numbered pressed button
                // wins. Each branch returns, so at most one input is captured per tick.
                if (controllerInput.justPressed(btn)) {
                    listeningBinding.setInput(ControllerBinding.TYPE_BUTTON, btn);
                    listeningBinding = null;
                    listeningIndex = -1;
                    rebuildButtons();
                    return;
                }
            }

            // Check triggers as bindable Left/Right
            float lt = controllerInput.getLeftTrigger();
            // A trigger counts only past half travel, and the left trigger takes priority over the
            // right.
            if (lt > 0.5f) {
                listeningBinding.setInput(ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_LEFT);
                listeningBinding = null;
                listeningIndex = -1;
                rebuildButtons();
                return;
            }
            float rt = controllerInput.getRightTrigger();
            if (rt > 0.5f) {
                listeningBinding.setInput(ControllerBinding.TYPE_TRIGGER, ControllerBinding.TRIGGER_RIGHT);
                listeningBinding = null;
                listeningIndex = -1;
                rebuildButtons();
                return;
            }
        }
    }

    // Key input
    @Override
    protected void a(char typedChar, int key) {
        if (key == Keyboard.KEY_ESCAPE) {
            if (listeningBinding != null) {
                if (listeningBinding.isDpadDirection()) {
                    // For D-pad direction bindings, ESC sets the key to 0 (disabled)
                    // but keeps the input type
                    listeningBinding.setInput(listeningBinding.getInputType(), 0);
                } else if (bindings.canUnbind(listeningBinding)) {
                    listeningBinding.setInput(ControllerBinding.TYPE_NONE, 0);
                } else {
                    // Shows the warning for 40 ticks; the per-tick update counts it down.
                    // Listening still ends below.
                    cantUnbindFlashTicks = 40;
                }
                listeningBinding = null;
                listeningIndex = -1;
                rebuildButtons();
            } else {
                // ESC outside listening mode saves and leaves, the same as Done.
                bindings.save();
                p.a(parentScreen);
            }
            return;
        }

        // D-pad direction bindings: capture keyboard key press
        if (listeningBinding != null && listeningBinding.isDpadDirection()) {
            // Any non-ESC key code is stored as-is; the input type is kept.
            listeningBinding.setInput(listeningBinding.getInputType(), key);
            listeningBinding = null;
            listeningIndex = -1;
            rebuildButtons();
        }
    }

    // Draw screen
    @Override
    public void a(int mouseX, int mouseY, float partialTick) {
        this.k();

        a(this.u, "Controller Bindings",
                this.q / 2, 12, 0xFFFFFF);

        // Status line
        if (cantUnbindFlashTicks > 0) {
            // The unbind warning takes priority over the listening prompt while its timer runs.
            a(this.u,
                    "\u00A7cThis binding cannot be unbound!",
                    this.q / 2, 24, 0xFF5555);
        } else if (listeningBinding != null) {
            String prompt;
            if (listeningBinding.isDpadDirection()) {
                prompt = "\u00A7ePress a keyboard key for: " + listeningBinding.actionName
                        + " \u00A77(ESC to unbind)";
            } else if (bindings.canUnbind(listeningBinding)) {
                prompt = "\u00A7ePress a button for: " + listeningBinding.actionName
                        + " \u00A77(ESC to unbind)";
            } else {
                prompt = "\u00A7ePress a button for: " + listeningBinding.actionName
                        + " \u00A77(ESC to cancel)";
            }
            a(this.u, prompt,
                    this.q / 2, 24, 0xFFFF55);
        } else {
            a(this.u,
                    "\u00A77Click a binding to change it. ESC to unbind.",
                    this.q / 2, 24, 0x888888);
        }

        int centerX = this.q / 2;
        int y = LIST_TOP;

        for (int i = 0; i < visibleEntries && (i + scrollOffset) < totalEntries; i++) {
            int entryIdx = i + scrollOffset;
            ControllerBinding binding = displayBindings[entryIdx];

            if (binding == null) {
                // Category header: §e§l already baked into displayLines
                a(this.u, displayLines[entryIdx],
                        centerX, y + 6, 0xFFFF55);
            } else {
                if (!bindings.isCustomBinding(binding)) {
                    // Skip the left text label for custom bindings — the cycle button serves as label
                    String actionLabel = "\u00a7f" + binding.actionName;
                    b(this.u, actionLabel,
                            centerX - 120, y + 6, 0xFFFFFF);
                }

                // Non-rebindable rows have no button, so their current input is drawn here as text
                // instead.
                if (!binding.rebindable) {
                    // Draw non-rebindable binding display as plain text in grey square brackets
                    String inputLabel = "\u00a78[" + binding.getColoredDisplayName() + "\u00a78]";
                    b(this.u, inputLabel,
                            centerX + 50, y + 6, 0x888888);
                }
            }

            y += ROW_HEIGHT;
        }

        // Scroll indicator
        if (totalEntries > visibleEntries) {
            // The range shown is 1-based: offset 0 with 7 visible of 30 shows "(1-7 / 30)".
            String scrollInfo = "\u00a78(" + (scrollOffset + 1) + "-" +
                    Math.min(scrollOffset + visibleEntries, totalEntries) +
                    " / " + totalEntries + ")";
            a(this.u, scrollInfo,
                    centerX, this.r - 42, 0x888888);
        }

        super.a(mouseX, mouseY, partialTick);
    }
}
