// Stand-in for the GDT ad SDK plugin framework (not to be had here): makes the bottom card (none without a title).
package com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard;

import android.content.Context;

import com.qq.e.comm.plugin.fullscreen.view.component.OverlayHost;
import com.qq.e.comm.plugin.model.AdItemData;

public class BottomCardFactory {
    public static BottomCardView create(Context context, OverlayHost host, AdItemData adData, int adType, boolean landscape) {
        return adData.getTitle() == null ? null : new BottomCardView(context, adData);
    }
}
