// Stand-in for the GDT ad SDK plugin framework (not to be had here): native ad settings.
package com.qq.e.comm.plugin.gdtnativead;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class NativeAdConfig {
    /** Setting "nbb" (0 by default). */
    public static boolean isBottomButtonEnabled() {
        return SdkContext.getInstance().getSettings().getInt("nbb", 0) == 1;
    }
}
