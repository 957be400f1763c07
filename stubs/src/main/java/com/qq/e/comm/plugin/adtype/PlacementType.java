// Stand-in for the GDT ad SDK plugin framework (not to be had here): placement types.
package com.qq.e.comm.plugin.adtype;

public enum PlacementType {
    REWARDVIDEOAD, REWARDVIDEOAD2, INTERSTITIAL3_FULL, UNIFIED_INTERSTITIAL_FULLSCREEN
}
