// Stand-in for the GDT ad SDK plugin framework (not to be had here): image load callback.
package com.qq.e.comm.plugin.image;

import android.widget.ImageView;

public interface ImageLoadListener {
    void onLoaded(String url, ImageView view, ImageInfo info);

    void onFailed(String url, int errorCode, Exception reason);
}
