// Stand-in for the GDT ad SDK plugin framework (not to be had here): full-screen helpers.
package com.qq.e.comm.plugin.fullscreen.util;

import com.qq.e.comm.plugin.model.AdItemData;

public class AdUtil {
    public static boolean supportsGyro(AdItemData adData) {
        return true;
    }

    public static boolean isNonClickableCreative(int creativeType) {
        return false;
    }

    /** dp */
    public static int getBottomAreaHeight(AdItemData adData, boolean landscape) {
        return landscape ? 100 : 200;
    }

    public static boolean isFullScreenSupported() {
        return true;
    }
}
