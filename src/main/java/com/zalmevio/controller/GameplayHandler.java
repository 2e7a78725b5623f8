package com.zalmevio.controller;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import net.java.games.input.Component;
import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;

import unnamed.afu;
import unnamed.ain;
import unnamed.lb;

/**
 * Handles gameplay controller input: movement, camera, buttons, triggers.
 *
 * <p>Movement uses AnalogMovementInput (a MovementInput subclass) to override
 * the player's movement input each tick.</p>
 *
 * <p>Buttons and triggers drive key binding state for actions such as
 * inventory, attack and use.</p>
 */
public class GameplayHandler {

    /**
     * Shared with AnalogMovementInput, which is built from this same object.
     */
    private final ControllerInput input;

    /** Sneak toggle state (tracked independently of movement). */
    private boolean sneaking = false;

    /** Public accessor for AnalogMovementInput to check toggle state. */
    public boolean isSneakToggled() { return sneaking; }

    /** Previous frame trigger states, for press detection. */
    private boolean attackWasDown = false;
    /**
     * These hold last tick's values so handleTriggers can tell a rising edge from a held trigger.
     */
    private boolean useWasDown = false;

    /** Cached reference to LWJGL Keyboard's keyDownBuffer via reflection. */
    private static ByteBuffer lwjglKeyDownBuffer = null;
    /**
     * Static and never reset, so after one failure every later injection uses the fallback path
     * for the rest of the process.
     */
    private static boolean lwjglReflectionFailed = false;

    /** Track which keys we've injected, so we can release them next tick. */
    private int[] pendingRelease = new int[4];
    /**
     * Number of valid entries at the front of pendingRelease; at most four keys are queued per
     * tick.
     */
    private int pendingReleaseCount = 0;

    public GameplayHandler(ControllerInput input) {
        this.input = input;
        // getInstance() returns the most recently constructed handler, and null before any exists.
        instance = this;
    }

    /** Camera smoothing state. */
    private long lastLookNano = 0;
    private float lookHoldTime = 0f;
    private float prevLookMag = 0f;

    /** Suppress mouse-look for N frames. Delegates to ZalmeVioMouseHelper's suppression counter. */
    public void suppressMouseLook(Minecraft mc, int frames) {
        // Only takes effect when D is a ZalmeVioMouseHelper; otherwise the call does nothing.
        if (mc.D instanceof ZalmeVioMouseHelper) {
            ((ZalmeVioMouseHelper) mc.D).startSuppression(frames);
        }
    }

    /** Called when controller disconnects or gameplay scene deactivates. */
    public void deactivate(Minecraft mc) {
        // Without this release, a key injected on the last tick would stay down in the LWJGL
        // buffer.
        releaseInjectedKeys();
        // Sneak is cleared so it does not stay toggled on after the controller reconnects.
        sneaking = false;
        // A trigger held on the last tick lets go of attack and use too.
        if (attackWasDown) afu.a(mc.A.w.d, false);
        if (useWasDown) afu.a(mc.A.x.d, false);
        attackWasDown = useWasDown = false;
    }

    /** Called every client tick during gameplay. */
    public void tick(Minecraft mc) {
        // Every later step dereferences mc.h, so the whole tick is skipped while it is null.
        if (mc.h == null) return;

        // Release last tick's injected key presses (create one-shot events)
        releaseInjectedKeys();

        // Install AnalogMovementInput on the player if not already there
        ensureMovementInputInstalled(mc);

        // Runs after the movement input is installed; AnalogMovementInput reads the toggle through
        // isSneakToggled().
        handleSneak(mc);

        // Buttons and triggers
        handleButtons(mc);
        handleTriggers(mc);
        handleHotbar(mc);
        // Keys injected here stay down until the release at the start of the next tick, so each
        // D-pad press lasts exactly one tick.
        handleDpad(mc);

        // Update trigger state for next-tick press detection
        ControllerBindings.getInstance().updateTriggerState(input);
    }

    /**
     * Applies controller camera movement while no screen is open.
     */
    public void updateLook(Minecraft mc) {
        // Resetting here means the next stick movement waits a frame for a fresh timestamp and
        // restarts the ramp from its start value.
        if (mc.h == null || mc.s != null) {
            lastLookNano = 0;
            lookHoldTime = 0;
            prevLookMag = 0;
            return;
        }

        float rx = input.getRawRightStickX();
        float ry = input.getRawRightStickY();

        // This return also guarantees mag > 0, so the divisions by mag below are safe.
        if (rx == 0.0f && ry == 0.0f) {
            lastLookNano = 0;
            lookHoldTime = 0;
            prevLookMag = 0;
            return;
        }

        float mag = (float)Math.sqrt(rx * rx + ry * ry);
        // A drop below 80% of last frame's magnitude restarts the ramp; for example, going from
        // 1.0 to 0.7 resets lookHoldTime.
        if (mag < prevLookMag * 0.8f) lookHoldTime = 0;
        prevLookMag = mag;

        long nowNano = System.nanoTime();
        // On the first moving frame there is no previous timestamp, so no rotation is applied.
        if (lastLookNano == 0) { lastLookNano = nowNano; return; }
        float dt = (nowNano - lastLookNano) / 1e9f;
        lastLookNano = nowNano;
        // Caps a stalled frame at 0.1 s so a hitch cannot produce one large camera jump.
        if (dt > 0.1f) dt = 0.1f;

        lookHoldTime += dt;
        float rampTimeVal = ControllerSettings.getInstance().getLookRampTime();
        float rampStartVal = ControllerSettings.getInstance().getLookRampStart();
        // A ramp time of 0 or less turns the ramp off and avoids dividing by zero. For example,
        // start 0.3, time 0.5 s and 0.25 s held give 0.3 + 0.7 * 0.5 = 0.65.
        float ramp = rampTimeVal <= 0.0f ? 1.0f : rampStartVal + (1.0f - rampStartVal) * Math.min(lookHoldTime / rampTimeVal, 1.0f);

        float lookSens = ControllerSettings.getInstance().getLookSensitivity();
        float effSens = lookSens * 20.0f;
        // Cubing the magnitude gives fine control near the center, while dx and dy keep the
        // direction as a unit vector.
        float shaped = mag * mag * mag;
        float dx = rx / mag;
        float dy = ry / mag;

        // For example, rx 0.3 and ry 0.4 give mag 0.5 and shaped 0.125. With sensitivity 1 (20),
        // ramp 1 and dt 0.016, deltaYaw is 0.6 * 0.125 * 20 * 0.016 = 0.024.
        float deltaYaw = dx * shaped * effSens * ramp * dt;
        float deltaPitch = dy * shaped * effSens * ramp * dt;

        // The same yaw delta goes to both u and w.
        mc.h.u += deltaYaw;
        mc.h.w += deltaYaw;
        float newP = mc.h.v + deltaPitch;
        // Clamped to [-90, 90]; x receives only the change that survived the clamp, not the raw
        // deltaPitch.
        if (newP > 90.0f) newP = 90.0f;
        if (newP < -90.0f) newP = -90.0f;
        float actualDelta = newP - mc.h.v;
        mc.h.v = newP;
        mc.h.x += actualDelta;
    }

    /**
     * Ensure the player has AnalogMovementInput installed,
     * wrapping whatever MovementInput the player currently has.
     */
    private void ensureMovementInputInstalled(Minecraft mc) {
        // Wrapping happens only once; if a is later replaced, the next tick wraps the new value.
        if (mc.h.a instanceof AnalogMovementInput) {
            return; // Already installed
        }
        mc.h.a = new AnalogMovementInput(mc.h.a, input);
        ControllerSettings.debug("Installed AnalogMovementInput on player");
    }

    // ===== Sneak =====

    private void handleSneak(Minecraft mc) {
        ControllerBindings b = ControllerBindings.getInstance();

        // Toggle mode: press once to toggle sneak
        if (b.justPressed(b.sneakToggle, input)) {
            // justPressed means holding the button flips the toggle only once.
            sneaking = !sneaking;
            ControllerSettings.debug("Sneak toggled: " + sneaking);
        }
    }

    // ===== Buttons =====

    private void handleButtons(Minecraft mc) {
        ControllerBindings b = ControllerBindings.getInstance();

        // Open inventory
        if (b.justPressed(b.openInventory, input)) {
            ControllerSettings.debug("Open inventory");
            mc.a(new ain(mc.h));
        }
        if (b.justPressed(b.openInventory2, input)) {
            ControllerSettings.debug("Open inventory2");
            // Both inventory bindings open the same screen.
            mc.a(new ain(mc.h));
        }

        // Drop item
        if (b.justPressed(b.dropItem, input)) {
            ControllerSettings.debug("Drop item");
            mc.h.as();
        }

        // Pause menu
        if (b.justPressed(b.pauseMenu, input)) {
            ControllerSettings.debug("Opening pause menu");
            mc.a(new lb());
        }

        // Third person toggle
        if (b.justPressed(b.thirdPerson, input)) {
            // Cycles through 0, 1, 2 and back to 0.
            mc.A.E = (mc.A.E + 1) % 3;
        }
    }

    // ===== Triggers =====

    private void handleTriggers(Minecraft mc) {
        ControllerBindings b = ControllerBindings.getInstance();
        boolean attackDown = b.isHeld(b.attack, input);
        boolean useDown = b.isHeld(b.use, input);

        // DEBUG: log trigger values changing
        float lt = input.getLeftTrigger();
        float rt = input.getRightTrigger();
        if (attackDown != attackWasDown || useDown != useWasDown) {
            ControllerSettings.debug("Triggers: LT=" + lt + " RT=" + rt
                    + " rawZ=" + input.getAxis(Component.Identifier.Axis.Z)
                    + " attackDown=" + attackDown + " useDown=" + useDown);
        }

        // Set continuous key binding state, plus a press on the rising edge
        afu.a(mc.A.w.d, attackDown);
        // The held state is written every tick, but the press is registered only on the rising
        // edge.
        if (attackDown && !attackWasDown) {
            afu.a(mc.A.w.d);
        }
        attackWasDown = attackDown;

        afu.a(mc.A.x.d, useDown);
        if (useDown && !useWasDown) {
            afu.a(mc.A.x.d);
        }
        useWasDown = useDown;
    }

    // ===== Hotbar =====

    private void handleHotbar(Minecraft mc) {
        ControllerBindings b = ControllerBindings.getInstance();
        if (b.justPressed(b.hotbarLeft, input)) {
            // Wraps within 0..8: left from 0 goes to 8, and right from 8 goes to 0.
            mc.h.ap.c--;
            if (mc.h.ap.c < 0) {
                mc.h.ap.c = 8;
            }
        }
        if (b.justPressed(b.hotbarRight, input)) {
            mc.h.ap.c++;
            if (mc.h.ap.c > 8) {
                mc.h.ap.c = 0;
            }
        }
    }

    // ===== D-Pad =====

    /**
     * Handle D-pad input.
     * Each direction's bound key is injected via LWJGL reflection,
     * giving Minecraft real one-shot key events.
     */
    private void handleDpad(Minecraft mc) {
        ControllerBindings b = ControllerBindings.getInstance();

        // Check each D-pad direction. If pressed this tick, inject the key.
        handleDpadDirection(mc, input.dpadUpJustPressed(), b.dpadUp);
        handleDpadDirection(mc, input.dpadDownJustPressed(), b.dpadDown);
        handleDpadDirection(mc, input.dpadLeftJustPressed(), b.dpadLeft);
        handleDpadDirection(mc, input.dpadRightJustPressed(), b.dpadRight);
    }

    private void handleDpadDirection(Minecraft mc, boolean justPressed, ControllerBinding binding) {
        if (!justPressed) return;

        int keyCode = binding.getInputIndex();
        // A value of 0 means no key is bound.
        if (keyCode == 0) return; // unbound

        if (keyCode == Keyboard.KEY_F11) {  // toggle fullscreen
            // Call Minecraft's method directly instead of injecting the key.
            mc.j();
            return;
        }

        // Inject key events via LWJGL keyDownBuffer reflection.
        injectKeyPress(keyCode);
    }

    /**
     * Inject a key press visible to Minecraft's keyboard pipeline.
     * Sets the key state in both LWJGL's keyDownBuffer (via reflection)
     * and Minecraft's key binding state, then fires a one-shot press.
     * The key is released next tick in releaseInjectedKeys().
     */
    private void injectKeyPress(int keyCode) {
        initLwjglReflection();
        if (lwjglReflectionFailed) {
            // Fallback: press and release happen in the same call and nothing is queued, so the
            // LWJGL buffer is left unchanged.
            afu.a(keyCode, true);
            afu.a(keyCode);
            afu.a(keyCode, false);
            return;
        }
        try {
            // Absolute put at index keyCode; an index beyond the buffer throws and lands in the
            // catch below.
            lwjglKeyDownBuffer.put(keyCode, (byte)1);
            afu.a(keyCode, true);
            afu.a(keyCode);

            // Schedule release next tick
            if (pendingReleaseCount < pendingRelease.length) {
                pendingRelease[pendingReleaseCount++] = keyCode;
            }
        } catch (Exception e) {
            System.out.println("[ZalmeVio] Error injecting key " + keyCode + ": " + e);
        }
    }

    /**
     * Release any keys that were injected last tick.
     * Called at the start of each tick before handling input.
     */
    private void releaseInjectedKeys() {
        if (lwjglKeyDownBuffer == null) return;
        for (int i = 0; i < pendingReleaseCount; i++) {
            int kc = pendingRelease[i];
            try {
                lwjglKeyDownBuffer.put(kc, (byte)0);
                afu.a(kc, false);
            } catch (Exception e) { /* ignore */ }
        }
        // The queue is cleared even if a release threw, so failed keys are not retried.
        pendingReleaseCount = 0;
    }

    // ===== LWJGL reflection =====

    private static void initLwjglReflection() {
        // The lookup succeeds at most once, and it is never retried after a failure.
        if (lwjglKeyDownBuffer != null || lwjglReflectionFailed) return;
        try {
            // Private static field, so the instance passed to get is null.
            Field f = Keyboard.class.getDeclaredField("keyDownBuffer");
            f.setAccessible(true);
            lwjglKeyDownBuffer = (ByteBuffer) f.get(null);
            ControllerSettings.debug("LWJGL keyDownBuffer reflection OK, capacity=" + lwjglKeyDownBuffer.capacity());
        } catch (Exception e) {
            System.out.println("[ZalmeVio] LWJGL reflection failed: " + e);
            lwjglReflectionFailed = true;
        }
    }

    // ===== Singleton =====
    private static GameplayHandler instance;

    public static GameplayHandler getInstance() { return instance; }
}
