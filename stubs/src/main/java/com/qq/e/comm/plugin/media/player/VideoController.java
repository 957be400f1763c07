// Stand-in for the GDT ad SDK plugin framework (not to be had here): video player control.
package com.qq.e.comm.plugin.media.player;

public class VideoController {
    public long position;
    public boolean controlsEnabled, playing;

    public long getCurrentPosition() {
        return position;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    public void setPlayFlags(boolean autoPlay, boolean loop) {
    }

    public void prepare(int position, boolean paused) {
        this.position = position;
        playing = !paused;
    }

    public static class VideoProgressInfo {
    }
}
