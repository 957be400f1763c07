// Stand-in for the GDT ad SDK plugin framework (not to be had here): ad format checks.
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.sdk.SdkContext;

public class AdFormatUtil {
    public static boolean isNative(AdData adData) {
        return adData.nativeFormat;
    }

    /** Setting "nde" (1 by default). */
    public static boolean isNativeEnabled(AdData adData) {
        return SdkContext.getInstance().getSettings().getInt("nde", adData.getPosId(), 1) == 1;
    }
}
