// Stand-in for the GDT ad SDK plugin framework (not to be had here): screen size in px.
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class ScreenUtil {
    public static int getWidth() {
        return SdkContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return SdkContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
