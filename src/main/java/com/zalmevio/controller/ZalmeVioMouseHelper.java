package com.zalmevio.controller;

import java.awt.Component;

import unnamed.aka;

/**
 * Replacement mouse helper. The per-frame delta computation runs unchanged
 * via super; startSuppression(n) additionally zeroes both deltas for the
 * next n frames so a transition doesn't make the camera jump.
 */
public class ZalmeVioMouseHelper extends aka {

    /** Remaining frames to zero deltas for right now. */
    private int suppressFrames = 0;

    public ZalmeVioMouseHelper(Component windowComponent) {
        super(windowComponent);
    }

    /**
     * Start zeroing deltas for the next `frames` frames.
     */
    public void startSuppression(int frames) {
        // Replaces any remaining count rather than adding to it. Zero or a negative value ends
        // suppression on the next frame.
        suppressFrames = frames;
        ControllerSettings.debug("ZalmeVioMouseHelper: suppressing for "
            + frames + " frames");
    }

    /** True while deltas are actively being zeroed. */
    public boolean isSuppressing() { return suppressFrames > 0; }

    @Override
    public void c() {
        // super runs first on every frame so its own update still happens. The deltas are only
        // overwritten afterwards.
        super.c();
        if (suppressFrames > 0) {
            suppressFrames--;
            ControllerSettings.debug("ZalmeVioMouseHelper: zeroed deltas (was "
                + "dx=" + a + " dy=" + b + "), frames left=" + suppressFrames);
            // Example: startSuppression(3) zeroes the deltas on the next three calls, then normal
            // movement resumes.
            a = 0;
            b = 0;
        }
    }
}
