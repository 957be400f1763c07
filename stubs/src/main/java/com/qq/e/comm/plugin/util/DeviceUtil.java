// Stand-in for the GDT ad SDK plugin framework (not to be had here): status bar height.
package com.qq.e.comm.plugin.util;

import android.content.res.Resources;

public class DeviceUtil {
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
