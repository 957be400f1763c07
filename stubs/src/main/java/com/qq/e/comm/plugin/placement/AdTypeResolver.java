// Stand-in for the GDT ad SDK plugin framework (not to be had here): template address for an ad and orientation (2 landscape, 1 portrait).
package com.qq.e.comm.plugin.placement;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.AdItemData;

public class AdTypeResolver {
    public static String resolveUrl(AdItemData adData, int type) {
        return adData.getAdId() == null ? null : "dl://template/" + adData.getAdId() + "/" + type;
    }

    public static String resolve(AdData adData, int type) {
        return adData.getAdId() == null ? null : "dl://template/" + adData.getAdId() + "/" + type;
    }
}
