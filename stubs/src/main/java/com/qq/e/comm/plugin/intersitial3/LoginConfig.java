// Stand-in for the GDT ad SDK plugin framework (not to be had here): half-screen interstitial sizes.
package com.qq.e.comm.plugin.intersitial3;

public class LoginConfig {
    public static double getVideoScale() {
        return 0.8;
    }

    public static double getImageScale() {
        return 0.8;
    }

    public static boolean isGyroEnabled(String posId) {
        return false;
    }
}
