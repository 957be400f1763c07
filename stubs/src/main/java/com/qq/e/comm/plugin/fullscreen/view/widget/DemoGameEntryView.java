// Stand-in for the GDT ad SDK plugin framework (not to be had here): demo-game entry of an overlay.
package com.qq.e.comm.plugin.fullscreen.view.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.plugin.model.AdItemData;

public class DemoGameEntryView extends TextView {
    public DemoGameEntryView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void bindData(AdItemData adData) {
        setText(adData.getTitle());
    }

    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }

    public void showWithAnim() {
        setVisibility(VISIBLE);
    }
}
