// Stand-in for the GDT ad SDK plugin framework (not to be had here): download state of the ad's app.
package com.qq.e.comm.plugin.fullscreen.state;

public class VideoStateInfo {
    public int status, progress;
    public long totalBytes;
    public String extra;

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getExtra() {
        return extra;
    }
}
