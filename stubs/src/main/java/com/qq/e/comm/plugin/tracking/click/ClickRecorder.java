// Stand-in for the GDT ad SDK plugin framework (not to be had here): click data of one view.
package com.qq.e.comm.plugin.tracking.click;

import android.view.MotionEvent;

public class ClickRecorder {
    public final String adKey;
    private float downX, downY, upX, upY;
    private int clickArea, clickSource, infoType;
    private boolean closeEnabled;

    public ClickRecorder(String adKey) {
        this.adKey = adKey;
    }

    public void recordTouch(MotionEvent e, boolean fromSdk) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            upX = e.getX();
            upY = e.getY();
        }
    }

    public void setClickArea(int area) {
        clickArea = area;
    }

    public void setCloseEnabled(boolean enabled) {
        closeEnabled = enabled;
    }

    public void setClickSource(int source) {
        clickSource = source;
    }

    public void setInfoType(int type) {
        infoType = type;
    }

    @Override
    public String toString() {
        return "{\"da\":[" + downX + "," + downY + "],\"ua\":[" + upX + "," + upY + "],\"ca\":" + clickArea
                + ",\"cs\":" + clickSource + ",\"it\":" + infoType + ",\"ce\":" + closeEnabled + "}";
    }
}
