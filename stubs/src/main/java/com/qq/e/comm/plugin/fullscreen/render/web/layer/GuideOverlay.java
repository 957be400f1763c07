// Stand-in for the GDT ad SDK plugin framework (not to be had here): layer above the ad content: close and slide-out buttons.
package com.qq.e.comm.plugin.fullscreen.render.web.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.model.AdItemData;

public class GuideOverlay extends FrameLayout {
    public final TextView closeButton, slideButton;
    public boolean paused;
    private GuideListener listener;

    public GuideOverlay(Context context, AdItemData adData) {
        super(context);
        closeButton = button("关闭", Gravity.TOP | Gravity.END);
        slideButton = button("上滑", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        slideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSlideOut();
                }
            }
        });
    }

    private TextView button(String text, int gravity) {
        TextView t = new TextView(getContext());
        t.setText(text);
        addView(t, new LayoutParams(-2, -2, gravity));
        return t;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void attachTo(ViewGroup parent, boolean fullScreen) {
        parent.addView(this, new LayoutParams(-1, -1));
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public interface GuideListener {
        void onClose();

        void onSlideOut();
    }
}
