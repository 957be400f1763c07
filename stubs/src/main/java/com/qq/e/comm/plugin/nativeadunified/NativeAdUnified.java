// Stand-in for the GDT ad SDK plugin framework (not to be had here): native video callbacks.
package com.qq.e.comm.plugin.nativeadunified;

public class NativeAdUnified {
    public interface UnifiedListener {
        void onProgress(String tag, int what, int extra, long time);

        void onVideoReady();

        void onVideoClicked();

        void onVideoPaused();

        void onVideoResumed();
    }
}
