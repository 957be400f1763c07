// Stand-in for the GDT ad SDK plugin framework (not to be had here): a rendered ad template: a tap is a click, its close button a close.
package com.qq.e.comm.plugin.placement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.click.ClickInfo;

import org.json.JSONObject;

public class AdResponse {
    public final String url;
    public final TextView closeButton;
    private final FrameLayout view;
    private JSONObject extra;
    private SimpleAdListener listener;

    public AdResponse(Context context, String url) {
        this.url = url;
        view = new FrameLayout(context);
        closeButton = new TextView(context);
        closeButton.setText("关闭");
        view.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(new ClickInfo(), null);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose(null);
                }
            }
        });
    }

    public void setExtraJson(JSONObject extra) {
        this.extra = extra;
    }

    public void setListener(SimpleAdListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
