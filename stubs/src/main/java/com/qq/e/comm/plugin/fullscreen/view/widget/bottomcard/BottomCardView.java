// Stand-in for the GDT ad SDK plugin framework (not to be had here): bottom card of an overlay; a tap is a component click (type 4).
package com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.apkmanager.download.ApkDownloadController;
import com.qq.e.comm.plugin.model.AdItemData;

public class BottomCardView extends TextView {
    private BottomCardListener listener;
    private final ApkDownloadController downloadController;

    public BottomCardView(Context context, AdItemData adData) {
        super(context);
        setText(adData.getTitle());
        downloadController = adData.isDownloadable() ? new ApkDownloadController() : null;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(4, null, 0);
                }
            }
        });
    }

    public void setListener(BottomCardListener listener) {
        this.listener = listener;
    }

    public void attachTo(ViewGroup parent) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(this, lp);
        if (listener != null) {
            listener.onComponentExpose(null, 0);
        }
    }

    public void onDestroy() {
        listener = null;
    }

    public ApkDownloadController getDownloadController() {
        return downloadController;
    }
}
