// Stand-in for the GDT ad SDK plugin framework (not to be had here): image content with a swipe guide; its button has id 0x7F100001.
package com.qq.e.comm.plugin.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.comm.plugin.image.ImageInfo;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.NativeAdData;

public class SwipeGuideLayout extends FrameLayout {

    public SwipeGuideLayout(Context context, AdItemData adData, final ErrorListener listener) {
        super(context);
        ImageView image = new ImageView(context);
        addView(image, new LayoutParams(-1, -1));
        View button = createGuideView(context, null);
        button.setId(0x7F100001);
        addView(button, new LayoutParams(-1, -2, Gravity.BOTTOM));
        ImageLoader.getInstance().load(adData.imageUrl, image, new ImageLoadListener() {
            @Override
            public void onLoaded(String url, ImageView view, ImageInfo info) {
            }

            @Override
            public void onFailed(String url, int errorCode, Exception reason) {
                listener.onError(errorCode, reason);
            }
        });
    }

    public static View createGuideView(Context context, NativeAdData adData) {
        TextView t = new TextView(context);
        t.setText("上滑查看详情");
        t.setGravity(Gravity.CENTER);
        return t;
    }

    public static View createComplainButton(Context context, AdItemData adData) {
        TextView t = new TextView(context);
        t.setText("投诉");
        return t;
    }

    public interface ErrorListener {
        void onError(int code, Exception e);
    }
}
