// Stand-in for the GDT ad SDK plugin framework (not to be had here): component telemetry (nothing is sent).
package com.qq.e.comm.plugin.fullscreen.util;

import com.qq.e.comm.plugin.model.AdItemData;

public class AdEventReporter {
    public static void reportComponentClick(AdItemData adData, String params, int position) {
    }

    public static void reportComponentExpose(AdItemData adData, String url, int position) {
    }

    public static void reportDemoGameClick(AdItemData adData, int position) {
    }
}
