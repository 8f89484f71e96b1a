package com.ak.torch.plgdtsdk;

import android.os.SystemClock;

/**
 * Lets the first click through and drops repeats that come within a short window of the last
 * click let through.
 */
public final class ClickDebouncer {
    private static final long WINDOW_MS = 500;

    private long lastClickTime = -1;

    public boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < WINDOW_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
