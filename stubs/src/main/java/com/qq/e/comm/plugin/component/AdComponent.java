// Stand-in for the GDT ad SDK plugin framework (not to be had here): a full-screen component with a video.
package com.qq.e.comm.plugin.component;

import com.qq.e.comm.plugin.fullscreen.view.component.ViewCollector;
import com.qq.e.comm.plugin.media.player.VideoController;

public interface AdComponent extends AdViewComponent {
    void attachViews(ViewCollector collector);

    VideoController getVideoController();
}
