package com.zalmevio.controller;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * Handles raw controller polling via JInput.
 * Tracks held state, just-pressed, and just-released events.
 * D-pad reported as digital directions (supports diagonals).
 */
public class ControllerInput {

    private Controller gamepad = null;
    private boolean[] buttonState = new boolean[16];
    private boolean[] buttonPrev = new boolean[16];

    // D-pad digital directions
    private boolean dpadUp, dpadDown, dpadLeft, dpadRight;
    private boolean prevDpadUp, prevDpadDown, prevDpadLeft, prevDpadRight;

    private int dpadRepeatTimer = 0;
    private static final int DPAD_INITIAL_DELAY = 6;   // polls before repeating starts
    private static final int DPAD_REPEAT_RATE = 2;     // polls between repeats

    /** Per-poll D-pad direction: -1, 0, or 1. Includes first-press + repeats. */
    private int dpadDX = 0;
    private int dpadDY = 0;

    // ── Diagnostics ─────────────────────────────────────────────────
    /** True once we've printed the full controller diagnostics on first poll. */
    private boolean diagnosticsDumped = false;
    /** Counts polls logged for diagnostics. */
    private int diagnosticPollCount = 0;

    /**
     * Logical button indexes. They index buttonState and both id tables, so their order must match
     * BUTTON_IDS_NUMERIC and BUTTON_IDS_NAMED entry for entry.
     */
    public static final int BTN_A = 0;
    public static final int BTN_B = 1;
    public static final int BTN_X = 2;
    public static final int BTN_Y = 3;
    public static final int BTN_LB = 4;
    public static final int BTN_RB = 5;
    public static final int BTN_BACK = 6;
    public static final int BTN_START = 7;
    public static final int BTN_LSTICK = 8;  // May not exist
    public static final int BTN_RSTICK = 9;  // May not exist

    // Numeric Button._N ids are tried first; named ids are the fallback.
    private static final Component.Identifier.Button[] BUTTON_IDS_NUMERIC = {
            Component.Identifier.Button._0, Component.Identifier.Button._1,
            Component.Identifier.Button._2, Component.Identifier.Button._3,
            Component.Identifier.Button._4, Component.Identifier.Button._5,
            Component.Identifier.Button._6, Component.Identifier.Button._7,
            Component.Identifier.Button._8, Component.Identifier.Button._9
    };

    /**
     * Slot 7 holds UNKNOWN. That id is never bound directly; for that slot the resolver scans
     * component names for a Start-like button instead.
     */
    private static final Component.Identifier.Button[] BUTTON_IDS_NAMED = {
            Component.Identifier.Button.A, Component.Identifier.Button.B,
            Component.Identifier.Button.X, Component.Identifier.Button.Y,
            Component.Identifier.Button.LEFT_THUMB, Component.Identifier.Button.RIGHT_THUMB,
            Component.Identifier.Button.SELECT, Component.Identifier.Button.UNKNOWN,
            Component.Identifier.Button.LEFT_THUMB3, Component.Identifier.Button.RIGHT_THUMB3
    };

    /** Which Button.Identifier each logical button index was resolved to. */
    private Component.Identifier.Button[] resolvedButtonIds = null;

    /** Direct Component refs for each logical button. */
    private Component[] resolvedButtonComponents = null;

    /** True if triggers rest at -1 and should be remapped to 0..1. */
    private boolean triggerNegativeRest = false;

    public ControllerInput() {
        findController();
    }

    /**
     * Scans available controllers and selects the first gamepad/stick.
     */
    private void findController() {
        ControllerEnvironment env = ControllerEnvironment.getDefaultEnvironment();
        if (env == null) {
            ControllerSettings.debug("No controller environment available.");
            return;
        }
        Controller[] controllers = env.getControllers();
        if (controllers == null) {
            ControllerSettings.debug("No controllers array returned.");
            return;
        }

        for (Controller c : controllers) {
            Controller.Type type = c.getType();
            // The first controller reported as GAMEPAD or STICK wins. The return below ends the
            // scan, so later controllers are never considered.
            if (type == Controller.Type.GAMEPAD || type == Controller.Type.STICK) {
                gamepad = c;
                ControllerSettings.debug("Found controller: " + c.getName());

                // Dump components for debug
                Component[] components = c.getComponents();
                for (int i = 0; i < components.length; i++) {
                    Component comp = components[i];
                    ControllerSettings.debug("  Component: " + comp.getIdentifier()
                            + " (" + comp.getName() + ") analog=" + comp.isAnalog()
                            + " relative=" + comp.isRelative());
                }

                // Order matters. primePoll() returns early until button components are resolved,
                // and detectTriggerRange() must read resting axis values before the first poll.
                resolveButtonIds();
                detectTriggerRange();
                primePoll();
                return;
            }
        }
        ControllerSettings.debug("No controller found.");
    }

    /**
     * Probes the controller to find which button identifiers exist.
     * Prefers numeric (Button._N) when present; otherwise uses known named ids.
     */
    private void resolveButtonIds() {
        resolvedButtonIds = new Component.Identifier.Button[BUTTON_IDS_NUMERIC.length];
        resolvedButtonComponents = new Component[BUTTON_IDS_NUMERIC.length];

        // Keywords that indicate a button is the Start button
        String[] startButtonNames = {"Start", "start", "BTN_START", "Button 7"};

        // Index i pairs BUTTON_IDS_NUMERIC[i] with BUTTON_IDS_NAMED[i], so both tables must keep
        // the same length.
        for (int i = 0; i < resolvedButtonIds.length; i++) {
            String name = ControllerBinding.getButtonName(i);
            Component numComp = gamepad.getComponent(BUTTON_IDS_NUMERIC[i]);
            Component namedComp = gamepad.getComponent(BUTTON_IDS_NAMED[i]);

            // For the Start button, verify the component is actually Start
            // by checking its name. Reject numeric components that aren't Start.
            if (numComp != null && i == BTN_START) {
                String compName = numComp.getName();
                boolean nameMatchesStart = false;
                if (compName != null) {
                    for (int j = 0; j < startButtonNames.length; j++) {
                        if (compName.equalsIgnoreCase(startButtonNames[j])) {
                            nameMatchesStart = true;
                            break;
                        }
                    }
                }
                // A numeric _7 whose name is not Start-like is dropped. BTN_START then falls through
                // to the UNKNOWN branch and its name scan, instead of binding whatever button sits
                // at that position.
                if (!nameMatchesStart) {
                    ControllerSettings.debug("Button " + name + ": numeric " + BUTTON_IDS_NUMERIC[i]
                            + " is actually '" + compName + "', not Start — rejecting");
                    numComp = null;
                }
            }

            // Per index, resolution tries the numeric id, then the named id unless it is UNKNOWN,
            // then (only for the UNKNOWN slot) a name scan.
            if (numComp != null) {
                resolvedButtonIds[i] = BUTTON_IDS_NUMERIC[i];
                resolvedButtonComponents[i] = numComp;
                ControllerSettings.debug("Button " + name + ": using numeric " + BUTTON_IDS_NUMERIC[i]);
            } else if (namedComp != null && BUTTON_IDS_NAMED[i] != Component.Identifier.Button.UNKNOWN) {
                resolvedButtonIds[i] = BUTTON_IDS_NAMED[i];
                resolvedButtonComponents[i] = namedComp;
                ControllerSettings.debug("Button " + name + ": using named " + BUTTON_IDS_NAMED[i]);
            } else if (BUTTON_IDS_NAMED[i] == Component.Identifier.Button.UNKNOWN) {
                // Fallback: search components by name for Start-like entries
                Component found = findComponentByName(startButtonNames);
                if (found != null) {
                    resolvedButtonIds[i] = (Component.Identifier.Button) found.getIdentifier();
                    resolvedButtonComponents[i] = found;
                    ControllerSettings.debug("Button " + name + ": found by name scan -> "
                            + found.getIdentifier() + " (" + found.getName() + ")");
                } else {
                    resolvedButtonIds[i] = BUTTON_IDS_NUMERIC[i];
                    resolvedButtonComponents[i] = null;
                    ControllerSettings.debug("Button " + name + ": NOT FOUND (UNKNOWN is ambiguous, name scan failed)");
                }
            } else {
                // An unresolved button keeps a placeholder id but a null component, and every read
                // treats a null component as released.
                resolvedButtonIds[i] = BUTTON_IDS_NUMERIC[i];
                resolvedButtonComponents[i] = null;
                ControllerSettings.debug("Button " + name + ": NOT FOUND on this controller");
            }
        }
    }

    /**
     * Searches all non-analog controller components for one whose name matches any of the given keywords.
     * Used as a last-resort fallback where button identifiers are ambiguous.
     */
    private Component findComponentByName(String[] names) {
        Component[] components = gamepad.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            // Only digital components are matched, so an axis with a Start-like name is never
            // bound as a button.
            if (comp.isAnalog()) continue; // Skip axes
            String compName = comp.getName();
            if (compName == null) continue;
            for (int j = 0; j < names.length; j++) {
                if (compName.equalsIgnoreCase(names[j])) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * Detects whether separate trigger axes (Z and RZ) rest near -1 (range -1..1)
     * or at 0 (range 0..1).
     */
    private void detectTriggerRange() {
        Component z = gamepad.getComponent(Component.Identifier.Axis.Z);
        Component rz = gamepad.getComponent(Component.Identifier.Axis.RZ);

        if (rz != null && z != null) {
            // Separate axes detected. Check raw values BEFORE any poll modifies them.
            float zRest = z.getPollData();
            float rzRest = rz.getPollData();
            // Either axis resting below -0.5 switches both triggers to the -1..1 remap. With only
            // Z present, or neither axis, the flag stays false, because a lone Z is read as a
            // combined axis.
            triggerNegativeRest = (zRest < -0.5f || rzRest < -0.5f);
            ControllerSettings.debug("Trigger range: "
                    + (triggerNegativeRest ? "-1..1 (Linux)" : "0..1 (Windows)")
                    + " (Z rest=" + zRest + ", RZ rest=" + rzRest + ")");
        } else {
            triggerNegativeRest = false;
        }
    }

    /**
     * Replaces JInput's default controller environment with a fresh instance
     * (via reflection) so controllers are re-enumerated, then resets all state
     * and searches for a controller again.
     */
    public void rescan() {
        ControllerSettings.debug("Rescanning for controllers...");

        try {
            // A fresh DefaultControllerEnvironment enumerates controllers again. Its constructor
            // and the static defaultEnvironment field are reached reflectively, hence
            // setAccessible.
            Class defEnvClass = Class.forName("net.java.games.input.DefaultControllerEnvironment");
            Constructor ctor = defEnvClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ControllerEnvironment newEnv = (ControllerEnvironment) ctor.newInstance();
            Field envField = ControllerEnvironment.class.getDeclaredField("defaultEnvironment");
            envField.setAccessible(true);
            envField.set(null, newEnv);
            ControllerSettings.debug("Controller environment reset successfully.");
        } catch (Exception e) {
            // On failure only a warning is printed, and findController() still runs against the
            // existing environment.
            System.out.println("[ZalmeVio] Warning: Could not reset controller environment: " + e.getMessage());
        }

        // Reset component resolution (will re-run in findController)
        gamepad = null;
        // Per-controller state is cleared so edges and diagnostics start over for whichever
        // controller is found next. If none is found, every button and direction reads false.
        resolvedButtonIds = null;
        resolvedButtonComponents = null;
        triggerNegativeRest = false;
        buttonState = new boolean[16];
        buttonPrev = new boolean[16];
        dpadUp = dpadDown = dpadLeft = dpadRight = false;
        prevDpadUp = prevDpadDown = prevDpadLeft = prevDpadRight = false;
        dpadDX = dpadDY = 0;
        diagnosticsDumped = false;
        diagnosticPollCount = 0;
        findController();
    }

    /**
     * Calls poll() once and snapshots all state without producing phantom edges,
     * so buttons already held at startup don't register as fresh presses.
     */
    private void primePoll() {
        // State and prev are set from the same reading, so justPressed() and the D-pad edges stay
        // false for anything already held when the controller is found.
        if (gamepad == null || resolvedButtonComponents == null) return;

        gamepad.poll();

        // Read directly from the component array (consistent with poll()'s updates)
        for (int i = 0; i < resolvedButtonIds.length; i++) {
            Component comp = resolvedButtonComponents[i];
            boolean val = comp != null && comp.getPollData() > 0.5f;
            buttonState[i] = val;
            buttonPrev[i] = val;
        }

        Component pov = gamepad.getComponent(Component.Identifier.Axis.POV);
        if (pov != null) {
            float hatVal = pov.getPollData();
            // Same hat decoding as poll(); keep the two in sync.
            dpadUp = (hatVal == Component.POV.UP || hatVal == Component.POV.UP_LEFT || hatVal == Component.POV.UP_RIGHT);
            dpadDown = (hatVal == Component.POV.DOWN || hatVal == Component.POV.DOWN_LEFT || hatVal == Component.POV.DOWN_RIGHT);
            dpadLeft = (hatVal == Component.POV.LEFT || hatVal == Component.POV.UP_LEFT || hatVal == Component.POV.DOWN_LEFT);
            dpadRight = (hatVal == Component.POV.RIGHT || hatVal == Component.POV.UP_RIGHT || hatVal == Component.POV.DOWN_RIGHT);
        }
        prevDpadUp = dpadUp;
        prevDpadDown = dpadDown;
        prevDpadLeft = dpadLeft;
        prevDpadRight = dpadRight;
        ControllerSettings.debug("Primed controller state (no phantom presses)");
    }

    /**
     * Returns true while a controller is selected and has not failed a poll.
     */
    public boolean isConnected() {
        // Becomes false after the first failed poll(). Only rescan() selects a controller again.
        return gamepad != null;
    }

    /**
     * Polls the controller for new state. Call once per frame.
     */
    public boolean poll() {
        if (gamepad == null) return false;
        // A failed poll drops the controller. Later polls return false at once until rescan(), and
        // nothing reads as held, pressed, released or pulsed.
        if (!gamepad.poll()) {
            gamepad = null;
            java.util.Arrays.fill(buttonState, false);
            java.util.Arrays.fill(buttonPrev, false);
            dpadUp = dpadDown = dpadLeft = dpadRight = false;
            prevDpadUp = prevDpadDown = prevDpadLeft = prevDpadRight = false;
            dpadDX = dpadDY = 0;
            return false;
        }

        // resolvedButtonIds is set whenever gamepad is non-null, because findController() assigns
        // both together. Only indexes 0..9 are updated here.
        for (int i = 0; i < resolvedButtonIds.length; i++) {
            // Prev is copied before the new read, so justPressed()/justReleased() compare the last
            // two polls and stay true until the next one. Polling twice per frame would swallow an
            // edge.
            buttonPrev[i] = buttonState[i];
            Component comp = resolvedButtonComponents[i];
            // The 0.5 threshold turns the reading into a digital press.
            buttonState[i] = (comp != null && comp.getPollData() > 0.5f);
        }

        // Digital D-pad from POV hat
        prevDpadUp = dpadUp;
        prevDpadDown = dpadDown;
        prevDpadLeft = dpadLeft;
        prevDpadRight = dpadRight;

        Component pov = gamepad.getComponent(Component.Identifier.Axis.POV);
        if (pov != null) {
            // JInput reports discrete hat positions in steps of 0.125; each
            // direction is active for its own position and the two adjacent diagonals.
            float hatVal = pov.getPollData();
            // The hat steps are multiples of 1/8 and exactly representable as floats, so ==
            // comparison is exact. A centered hat (0) matches no direction.
            dpadUp = (hatVal == Component.POV.UP || hatVal == Component.POV.UP_LEFT || hatVal == Component.POV.UP_RIGHT);
            dpadDown = (hatVal == Component.POV.DOWN || hatVal == Component.POV.DOWN_LEFT || hatVal == Component.POV.DOWN_RIGHT);
            dpadLeft = (hatVal == Component.POV.LEFT || hatVal == Component.POV.UP_LEFT || hatVal == Component.POV.DOWN_LEFT);
            dpadRight = (hatVal == Component.POV.RIGHT || hatVal == Component.POV.UP_RIGHT || hatVal == Component.POV.DOWN_RIGHT);
        } else {
            // With no POV component the D-pad always reads as released.
            dpadUp = dpadDown = dpadLeft = dpadRight = false;
        }

        // dpadDX/DY are per-poll pulses: nonzero only on a press poll or a repeat poll, zero
        // otherwise.
        dpadDX = 0;
        dpadDY = 0;

        // A new press fires at once and restarts the repeat delay. Up and Down (or Left and Right)
        // are never both true, since their hat values are disjoint. Adding a direction to a held
        // one, e.g. up to up-right, also restarts the delay.
        if (dpadUp && !prevDpadUp) { dpadDY = -1; dpadRepeatTimer = 0; }
        if (dpadDown && !prevDpadDown) { dpadDY = 1; dpadRepeatTimer = 0; }
        if (dpadLeft && !prevDpadLeft) { dpadDX = -1; dpadRepeatTimer = 0; }
        if (dpadRight && !prevDpadRight) { dpadDX = 1; dpadRepeatTimer = 0; }

        boolean anyDpadHeld = dpadUp || dpadDown || dpadLeft || dpadRight;
        boolean anyDpadWasHeld = prevDpadUp || prevDpadDown || prevDpadLeft || prevDpadRight;

        // The timer counts only polls where some direction was held now and on the previous poll.
        // With delay 6 and rate 2, a press on poll 0 repeats on polls 8, 10, 12 and so on, since a
        // repeat needs timer > 6 and even.
        if (anyDpadHeld && anyDpadWasHeld) {
            dpadRepeatTimer++;
            if (dpadRepeatTimer > DPAD_INITIAL_DELAY &&
                    (dpadRepeatTimer % DPAD_REPEAT_RATE == 0)) {
                if (dpadUp) dpadDY = -1;
                if (dpadDown) dpadDY = 1;
                if (dpadLeft) dpadDX = -1;
                if (dpadRight) dpadDX = 1;
            }
        }

        // Runs only after a successful poll, so logged values are fresh.
        logDiagnostics();
        return true;
    }

    // ── Diagnostics logging ────────────────────────────────────────

    /** Max number of post-primePoll snapshots to log for diagnostic purposes. */
    private static final int DIAGNOSTIC_POLL_LIMIT = 5;

    /**
     * Logs controller diagnostics on the first poll (all components),
     * and logs held buttons and trigger values for the first few polls.
     */
    private void logDiagnostics() {
        if (gamepad == null) return;
        // Logs the first DIAGNOSTIC_POLL_LIMIT (5) successful polls after a controller is found,
        // with the full dump only on the first. rescan() resets both counters.
        if (diagnosticPollCount >= DIAGNOSTIC_POLL_LIMIT) return;
        diagnosticPollCount++;

        if (!diagnosticsDumped) {
            diagnosticsDumped = true;
            ControllerSettings.debug("=== CONTROLLER DIAGNOSTICS ===");
            ControllerSettings.debug("Controller: " + gamepad.getName());
            ControllerSettings.debug("Type: " + gamepad.getType());
            ControllerSettings.debug("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
            ControllerSettings.debug("Arch: " + System.getProperty("os.arch"));
            ControllerSettings.debug("Java: " + System.getProperty("java.version"));

            // Log which JInput environment is active
            try {
                ControllerEnvironment env = ControllerEnvironment.getDefaultEnvironment();
                ControllerSettings.debug("JInput env: " + env.getClass().getName());
            } catch (Exception e) {
                ControllerSettings.debug("JInput env: unknown (" + e + ")");
            }

            Component[] components = gamepad.getComponents();
            ControllerSettings.debug("Total components: " + components.length);
            ControllerSettings.debug("--- All components at rest ---");
            for (int i = 0; i < components.length; i++) {
                Component comp = components[i];
                ControllerSettings.debug("  [" + i + "] " + comp.getIdentifier()
                    + " (" + comp.getName() + ") analog=" + comp.isAnalog()
                    + " relative=" + comp.isRelative()
                    + " value=" + comp.getPollData());
            }

            // Check D-pad component
            Component pov = gamepad.getComponent(Component.Identifier.Axis.POV);
            ControllerSettings.debug("POV hat: " + (pov != null ? "FOUND (value=" + pov.getPollData() + ")" : "NOT FOUND"));

            // Check triggers
            Component rz = gamepad.getComponent(Component.Identifier.Axis.RZ);
            Component z = gamepad.getComponent(Component.Identifier.Axis.Z);
            if (rz != null) {
                ControllerSettings.debug("Trigger mode: SEPARATE (Z=" + (z != null ? "" + z.getPollData() : "N/A")
                    + ", RZ=" + rz.getPollData() + ")");
            } else if (z != null) {
                ControllerSettings.debug("Trigger mode: COMBINED (Z=" + z.getPollData() + ", no RZ)");
            } else {
                ControllerSettings.debug("Trigger mode: NO TRIGGERS FOUND");
            }

            // Log resolved button mapping
            ControllerSettings.debug("--- Button mapping ---");
            for (int i = 0; i < resolvedButtonIds.length; i++) {
                Component comp = resolvedButtonComponents[i];
                String name = ControllerBinding.getButtonName(i);
                if (comp != null) {
                    ControllerSettings.debug("  Btn " + i + " (" + name + "): " + comp.getIdentifier()
                            + " raw=" + comp.getPollData() + " state=" + buttonState[i]);
                } else {
                    ControllerSettings.debug("  Btn " + i + " (" + name + "): NOT FOUND");
                }
            }
            ControllerSettings.debug("=== END DIAGNOSTICS ===");
        }

        // Log held buttons and triggers for the first few polls
        StringBuffer sb = new StringBuffer();
        sb.append("Poll #" + diagnosticPollCount + ": ");

        // Log any held buttons
        for (int i = 0; i < resolvedButtonIds.length; i++) {
            if (buttonState[i]) {
                String name = ControllerBinding.getButtonName(i);
                sb.append(name + "=ON ");
            }
        }

        // Log triggers
        float lt = getLeftTrigger();
        float rt = getRightTrigger();
        sb.append("LT=" + lt + " RT=" + rt);

        ControllerSettings.debug(sb.toString());
    }

    /**
     * Valid indexes are 0..15. Indexes 10..15 are never written and read false, and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public boolean isHeld(int button) { return buttonState[button]; }

    /**
     * True for exactly one poll after the change.
     */
    public boolean justPressed(int button) {
        return buttonState[button] && !buttonPrev[button];
    }

    public boolean justReleased(int button) {
        return !buttonState[button] && buttonPrev[button];
    }

    /**
     * Returns -1/0/1 pulses that include repeats, for stepping through menus. The isDpad* methods
     * give the held level instead.
     */
    public int getDpadX() { return dpadDX; }
    public int getDpadY() { return dpadDY; }

    public boolean isDpadUp() { return dpadUp; }
    public boolean isDpadDown() { return dpadDown; }
    public boolean isDpadLeft() { return dpadLeft; }
    public boolean isDpadRight() { return dpadRight; }

    /**
     * These report only the initial press, never repeats.
     */
    public boolean dpadUpJustPressed() { return dpadUp && !prevDpadUp; }
    public boolean dpadDownJustPressed() { return dpadDown && !prevDpadDown; }
    public boolean dpadLeftJustPressed() { return dpadLeft && !prevDpadLeft; }
    public boolean dpadRightJustPressed() { return dpadRight && !prevDpadRight; }

    /**
     * Gets a raw axis value. Returns 0.0 if the component is missing.
     */
    public float getAxis(Component.Identifier.Axis axis) {
        // Reads the value captured by the last device poll; it does not poll.
        if (gamepad == null) return 0.0f;
        Component comp = gamepad.getComponent(axis);
        return comp != null ? comp.getPollData() : 0.0f;
    }

    /**
     * Returns left stick X, -1.0 (left) to 1.0 (right), with deadzone applied.
     */
    public float getLeftStickX() {
        return applyDeadzone(getAxis(Component.Identifier.Axis.X));
    }

    /**
     * Returns left stick Y, -1.0 (up) to 1.0 (down), with deadzone applied.
     */
    public float getLeftStickY() {
        return applyDeadzone(getAxis(Component.Identifier.Axis.Y));
    }

    /**
     * Returns right stick X, -1.0 (left) to 1.0 (right), with deadzone applied.
     */
    public float getRightStickX() {
        return applyDeadzone(getAxis(Component.Identifier.Axis.RX));
    }

    /**
     * Returns right stick Y, -1.0 (up) to 1.0 (down), with deadzone applied.
     */
    public float getRightStickY() {
        return applyDeadzone(getAxis(Component.Identifier.Axis.RY));
    }

    /**
     * Returns left trigger 0.0–1.0. Remaps -1..1 trigger range to 0..1.
     */
    public float getLeftTrigger() {
        // Separate vs combined mode is decided by RZ presence on every call, while
        // triggerNegativeRest was fixed when the controller was found. With negative rest, raw -1
        // gives 0, 0 gives 0.5 and 1 gives 1. Otherwise negative raw values clamp to 0.
        if (gamepad == null) return 0.0f;
        Component rz = gamepad.getComponent(Component.Identifier.Axis.RZ);
        if (rz != null) {
            // Separate axes: left trigger on Z
            float raw = getAxis(Component.Identifier.Axis.Z);
            if (triggerNegativeRest) {
                return Math.max(0.0f, (raw + 1.0f) / 2.0f);
            }
            return Math.max(0.0f, raw);
        }
        // Combined Z: left trigger = positive Z
        float z = getAxis(Component.Identifier.Axis.Z);
        return z > 0.0f ? z : 0.0f;
    }

    /**
     * Returns right trigger 0.0–1.0. Remaps -1..1 trigger range to 0..1.
     */
    public float getRightTrigger() {
        if (gamepad == null) return 0.0f;
        Component rz = gamepad.getComponent(Component.Identifier.Axis.RZ);
        if (rz != null) {
            // Separate axes: right trigger on RZ
            float raw = rz.getPollData();
            if (triggerNegativeRest) {
                return Math.max(0.0f, (raw + 1.0f) / 2.0f);
            }
            return Math.max(0.0f, raw);
        }
        // Combined Z: right trigger = abs(negative Z)
        float z = getAxis(Component.Identifier.Axis.Z);
        // A combined Z carries both triggers: positive for left, negative for right. For example,
        // Z = -0.4 gives left 0 and right 0.4.
        return z < 0.0f ? -z : 0.0f;
    }

    /**
     * Polls the controller, then returns left stick X with deadzone applied.
     */
    public float getRawLeftStickX() {
        // Polls the device here, so the value is current between poll() calls. It does not update
        // button or D-pad edge state, and its poll result is ignored, so a failed poll does not
        // drop the controller.
        if (gamepad != null) gamepad.poll();
        return applyDeadzone(getAxis(Component.Identifier.Axis.X));
    }

    /**
     * Polls the controller, then returns left stick Y with deadzone applied.
     */
    public float getRawLeftStickY() {
        if (gamepad != null) gamepad.poll();
        return applyDeadzone(getAxis(Component.Identifier.Axis.Y));
    }

    /**
     * Polls the controller, then returns right stick X with deadzone applied.
     */
    public float getRawRightStickX() {
        if (gamepad != null) gamepad.poll();
        return applyDeadzone(getAxis(Component.Identifier.Axis.RX));
    }

    /**
     * Polls the controller, then returns right stick Y with deadzone applied.
     */
    public float getRawRightStickY() {
        if (gamepad != null) gamepad.poll();
        return applyDeadzone(getAxis(Component.Identifier.Axis.RY));
    }

    /**
     * Applies the configured stick deadzone and rescales the magnitude to the 0..1 range.
     */
    private float applyDeadzone(float value) {
        float deadzone = ControllerSettings.getInstance().getStickDeadzone();
        // Example with deadzone 0.2: 0.1 gives 0, 0.6 gives (0.6 - 0.2) / 0.8 = 0.5, and -1.0
        // gives -1.0. Output is continuous, starting from 0 at the deadzone edge.
        if (Math.abs(value) < deadzone) return 0.0f;
        // Rescale: remove deadzone range, normalize to full 0..1 output
        float sign = value > 0 ? 1.0f : -1.0f;
        // The magnitude math works on abs(value); sign restores the direction.
        return sign * (Math.abs(value) - deadzone) / (1.0f - deadzone);
    }
}
