// Stand-in for the GDT ad SDK plugin framework (not to be had here): view helper.
package com.qq.e.comm.plugin.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {
    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
