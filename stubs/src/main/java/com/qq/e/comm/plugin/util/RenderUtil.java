// Stand-in for the GDT ad SDK plugin framework (not to be had here): render modes of a full-screen ad.
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.NativeAdData;

import java.util.ArrayDeque;
import java.util.Deque;

public class RenderUtil {
    public static Deque<Integer> createRenderModes(AdItemData adData) {
        Deque<Integer> modes = new ArrayDeque<>();
        if (adData instanceof NativeAdData) {
            modes.add(2);
        }
        modes.add(1);
        modes.add(10);
        return modes;
    }

    public static boolean canFallback(AdItemData adData) {
        return true;
    }
}
