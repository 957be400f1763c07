/*
 * Converts pixel counts to dip, rounding to the nearest whole dip.
 */
package com.baidu.mobstat.forbes;

import android.content.Context;

public class DisplayUtils {

    public static int pxToDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
