// Stand-in for the GDT ad SDK plugin framework (not to be had here): gyro wrapper of an ad view (no sensor here).
package com.qq.e.comm.plugin.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.AdData;

public class GyroCallbacks {
    public static View createGyroView(Context context, AdData adData, View content, int w, int h, boolean enabled) {
        FrameLayout f = new FrameLayout(context);
        f.addView(content, w, h);
        return f;
    }
}
