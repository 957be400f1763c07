// Stand-in for the GDT ad SDK plugin framework (not to be had here): whether the DSL interstitial serves a position.
package com.qq.e.comm.plugin.intersitial2;

public class InterstitialCheck {
    public static boolean isSupported(String posId, String adId) {
        return posId != null;
    }
}
