// Stand-in for the GDT ad SDK plugin framework (not to be had here): size helpers.
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class ViewUtil {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
