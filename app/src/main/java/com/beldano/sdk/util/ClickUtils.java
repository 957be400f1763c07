/*
 * Debounces taps with one shared timestamp, so a tap on any button counts against taps on every
 * other button; synchronized keeps the check-and-set atomic.
 */
package com.beldano.sdk.util;

import android.os.SystemClock;

/** Guards against repeated taps; one last-click time for the whole SDK. */
public class ClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static synchronized boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move lastClickTime. For example, with taps at 1000, 1300 and
        // 1600 ms and a 500 ms window, 1300 is rejected and 1600 is accepted, since it is 600 ms
        // after 1000. The first call always passes, because lastClickTime starts at 0.
        if (lastClickTime > 0 && now - lastClickTime < ms) return true;
        lastClickTime = now;
        return false;
    }
}
