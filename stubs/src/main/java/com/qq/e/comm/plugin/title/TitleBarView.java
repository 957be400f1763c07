// Stand-in for the GDT ad SDK plugin framework (not to be had here): title bar of an overlay.
package com.qq.e.comm.plugin.title;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarView extends TextView {
    public TitleBarView(Context context, ViewGroup parent, String title) {
        super(context);
        setText(title);
    }

    public void setOnTitleClickListener(OnClickListener l) {
        setOnClickListener(l);
    }

    public void show(int marginLeftDp, int marginBottomDp, ViewGroup parent) {
        if (getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.leftMargin = marginLeftDp;
            lp.topMargin = marginBottomDp;
            parent.addView(this, lp);
        }
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
