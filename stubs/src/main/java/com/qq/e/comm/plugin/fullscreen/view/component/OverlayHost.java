// Stand-in for the GDT ad SDK plugin framework (not to be had here): video progress receiver.
package com.qq.e.comm.plugin.fullscreen.view.component;

import com.qq.e.comm.plugin.media.player.VideoController;

public interface OverlayHost {
    boolean onVideoProgress(VideoController.VideoProgressInfo info, long total, long current);
}
