// Stand-in for the GDT ad SDK plugin framework (not to be had here): network check.
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.sdk.network.NetworkType;

public class NetworkUtil {
    public static boolean isAvailable() {
        return SdkContext.getInstance().getDeviceStatus().getNetworkType() != NetworkType.NONE;
    }
}
