// Stand-in for the GDT ad SDK plugin framework (not to be had here): video overlay of a full-screen ad.
package com.qq.e.comm.plugin.fullscreen.render.overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.component.AdViewComponent;
import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.model.AdItemData;

public class InterstitialOverlayView extends FrameLayout implements AdViewComponent {
    public InterstitialOverlayView(Context context, AdItemData adData, AdViewModel model) {
        super(context);
    }

    @Override
    public View asView() {
        return this;
    }
}
