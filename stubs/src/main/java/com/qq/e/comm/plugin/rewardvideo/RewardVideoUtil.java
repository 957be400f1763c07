// Stand-in for the GDT ad SDK plugin framework (not to be had here): reward video helpers.
package com.qq.e.comm.plugin.rewardvideo;

import com.qq.e.comm.plugin.model.AdItemData;

public class RewardVideoUtil {
    /** Below 0: no demo-game entry. */
    public static int getDemoGameDelaySeconds(AdItemData adData) {
        return -1;
    }
}
