// Stand-in for the GDT ad SDK plugin framework (not to be had here): per-position switches.
package com.qq.e.comm.plugin.setting;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class AdSwitchConfig {
    public static int getInt(String key, String posId, int def, String adId) {
        return SdkContext.getInstance().getSettings().getInt(key, posId, def);
    }
}
