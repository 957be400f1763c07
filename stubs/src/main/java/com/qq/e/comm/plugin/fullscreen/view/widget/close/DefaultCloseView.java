// Stand-in for the GDT ad SDK plugin framework (not to be had here): the stock close view.
package com.qq.e.comm.plugin.fullscreen.view.widget.close;

import android.content.Context;

import com.qq.e.comm.plugin.model.AdItemData;

public class DefaultCloseView extends CloseView {
    public DefaultCloseView(Context context, AdItemData adData) {
        super(context);
    }
}
