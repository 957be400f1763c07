// Stand-in for the GDT ad SDK plugin framework (not to be had here): renders an ad template into a response (null without a template address).
package com.qq.e.comm.plugin.placement;

import android.content.Context;

import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.AdItemData;

public class AdRequestManager {
    private static final AdRequestManager instance = new AdRequestManager();

    public static AdRequestManager getInstance() {
        return instance;
    }

    public AdResponse loadAd(Context context, AdItemData adData, String url, boolean flag) {
        return url == null ? null : new AdResponse(context, url);
    }

    public AdResponse getResponse(Context context, AdData adData, String url, boolean flag) {
        return url == null ? null : new AdResponse(context, url);
    }
}
