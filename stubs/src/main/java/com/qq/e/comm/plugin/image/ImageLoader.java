// Stand-in for the GDT ad SDK plugin framework (not to be had here): image loader; reads local files only (no network here).
package com.qq.e.comm.plugin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(String url, ImageView view, ImageLoadListener listener) {
        Bitmap b = url != null && new File(url).isFile() ? BitmapFactory.decodeFile(url) : null;
        if (b == null) {
            listener.onFailed(url, 1, new Exception("image not found: " + url));
            return;
        }
        view.setImageBitmap(b);
        ImageInfo info = new ImageInfo();
        info.width = b.getWidth();
        info.height = b.getHeight();
        listener.onLoaded(url, view, info);
    }
}
