// Stand-in for the GDT ad SDK plugin framework (not to be had here): skip and close buttons of an overlay.
package com.qq.e.comm.plugin.fullscreen.view.widget.close;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CloseView extends LinearLayout {
    public final TextView skipButton, closeButton;
    private CloseViewListener listener;

    public CloseView(Context context) {
        super(context);
        skipButton = new TextView(context);
        skipButton.setText("跳过");
        closeButton = new TextView(context);
        closeButton.setText("关闭");
        addView(skipButton);
        addView(closeButton);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipClick();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    public void attachTo(ViewGroup parent, boolean landscape) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(this, lp);
    }

    public void setListener(CloseViewListener listener) {
        this.listener = listener;
    }

    public boolean isCloseEnabled() {
        return closeButton.getVisibility() == VISIBLE;
    }

    public void onDestroy() {
        listener = null;
    }
}
