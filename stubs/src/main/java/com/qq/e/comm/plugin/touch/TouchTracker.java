// Stand-in for the GDT ad SDK plugin framework (not to be had here): tells a tap from a drag.
package com.qq.e.comm.plugin.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchTracker {
    private final int slop;
    private float x, y;
    private boolean valid;

    public TouchTracker(Context context) {
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            x = e.getX();
            y = e.getY();
            valid = false;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            valid = Math.abs(e.getX() - x) <= slop && Math.abs(e.getY() - y) <= slop;
        }
    }

    public boolean isValidClick() {
        return valid;
    }
}
