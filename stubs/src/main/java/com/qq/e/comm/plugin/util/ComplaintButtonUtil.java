// Stand-in for the GDT ad SDK plugin framework (not to be had here): complaint button.
package com.qq.e.comm.plugin.util;

import android.view.View;
import android.widget.ImageView;

import com.qq.e.comm.plugin.model.AdData;

public class ComplaintButtonUtil {
    public static int getWidth() {
        return ScreenUtil.getWidth() / 12;
    }

    public static int getHeight() {
        return ScreenUtil.getWidth() / 24;
    }

    public static boolean isEnabled(AdData adData) {
        return adData.getComplainData() != null;
    }

    public static void setup(ImageView view, boolean enabled) {
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
