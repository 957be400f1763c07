// Stand-in for the GDT ad SDK plugin framework (not to be had here): native ad content; its view comes later through the callback.
package com.qq.e.comm.plugin.fullscreen.render.container;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.comm.plugin.component.AdViewComponent;
import com.qq.e.comm.plugin.component.ExpandableComponent;
import com.qq.e.comm.plugin.image.ImageInfo;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.model.NativeAdData;

public class NativeAdContainer implements AdViewComponent, ExpandableComponent {
    private final ImageView view;
    private final NativeAdData adData;
    private ViewCallback listener;
    public boolean destroyed;

    public NativeAdContainer(Context context, NativeAdData adData) {
        this.adData = adData;
        view = new ImageView(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().load(NativeAdContainer.this.adData.imageUrl, view, new ImageLoadListener() {
                    @Override
                    public void onLoaded(String url, ImageView v, ImageInfo info) {
                        ready(v);
                    }

                    @Override
                    public void onFailed(String url, int errorCode, Exception reason) {
                        ready(null);
                    }
                });
            }
        });
    }

    private void ready(View v) {
        if (listener != null && !destroyed) {
            listener.onViewReady(v);
        }
    }

    public void setAdListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public View asView() {
        return view;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
