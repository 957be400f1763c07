// Stand-in for the GDT ad SDK plugin framework (not to be had here): end card of an overlay, shown when the video ends.
package com.qq.e.comm.plugin.fullscreen.view.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.AdItemData;

public class EndCardView extends FrameLayout {
    public EndCardView(Context context, AdItemData adData, boolean landscape) {
        super(context);
        setVisibility(GONE);
    }

    public void attachTo(ViewGroup parent) {
        parent.addView(this, new LayoutParams(-1, -1));
    }

    public void onDestroy() {
    }
}
