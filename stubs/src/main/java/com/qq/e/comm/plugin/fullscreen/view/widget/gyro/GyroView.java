// Stand-in for the GDT ad SDK plugin framework (not to be had here): gyro interaction view (no sensor here).
package com.qq.e.comm.plugin.fullscreen.view.widget.gyro;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.sensor.GyroDetector;

public class GyroView extends FrameLayout {
    public GyroView(Context context, AdItemData adData, int adType, boolean landscape, GyroDetector.GyroCallback callback) {
        super(context);
    }

    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }
}
