// Stand-in for the GDT ad SDK plugin framework (not to be had here): views registered for click tracking.
package com.qq.e.comm.plugin.tracking;

import android.view.View;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.tracking.click.ClickRecorder;

import java.util.WeakHashMap;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private final WeakHashMap<View, ClickRecorder> recorders = new WeakHashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public void register(View view, AdItemData adData) {
        recorders.put(view, new ClickRecorder(adData.getAdId()));
    }

    public void unregister(View view) {
        recorders.remove(view);
    }

    public void remove(View view) {
        recorders.remove(view);
    }

    public ClickRecorder getClickRecorder(View view) {
        return recorders.get(view);
    }

    public String getAdKey(View view) {
        ClickRecorder r = recorders.get(view);
        return r != null ? r.adKey : null;
    }

    public String getClickInfo(View view) {
        ClickRecorder r = recorders.get(view);
        return r != null ? r.toString() : null;
    }
}
