// Stand-in for the GDT ad SDK plugin framework (not to be had here): video player view (no decoding here).
package com.qq.e.comm.plugin.adview.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.media.player.VideoController;
import com.qq.e.comm.plugin.model.AdItemData;

public class VideoPlayerView extends FrameLayout {
    private final VideoController controller = new VideoController();

    public VideoPlayerView(Context context, AdItemData adData, Object videoConfig) {
        super(context);
    }

    public VideoController getVideoController() {
        return controller;
    }

    public void pause() {
        controller.playing = false;
    }

    public void resume() {
        controller.playing = true;
    }

    public boolean isReady() {
        return true;
    }
}
