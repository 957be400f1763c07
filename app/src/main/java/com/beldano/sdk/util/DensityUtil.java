/*
 * Converts between dp and px using the system display density, rounding to the nearest whole
 * number.
 */
package com.beldano.sdk.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values. For example, 375 dp at density
        // 2.75 is 1031.25, which gives 1031, and 10 dp at 1.5 gives 15.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int px2dip(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
