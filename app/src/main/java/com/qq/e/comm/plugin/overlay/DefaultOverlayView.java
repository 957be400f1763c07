/*
 * Concrete overlay that only supplies a DefaultCloseView built from the ad data; all other views
 * and event handling come from AbstractOverlayView.
 */
package com.qq.e.comm.plugin.overlay;

import android.content.Context;

import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.fullscreen.view.widget.close.CloseView;
import com.qq.e.comm.plugin.fullscreen.view.widget.close.DefaultCloseView;
import com.qq.e.comm.plugin.model.AdItemData;

public class DefaultOverlayView extends AbstractOverlayView {

    public DefaultOverlayView(Context context, AdItemData adData, AdViewModel adItem) {
        super(context, adData, adItem);
    }

    /**
     * Called from the superclass constructor, before this class's constructor body runs; it reads
     * only getContext and the inherited adData.
     */
    @Override
    protected CloseView createCloseView() {
        return new DefaultCloseView(getContext(), adData);
    }

}
