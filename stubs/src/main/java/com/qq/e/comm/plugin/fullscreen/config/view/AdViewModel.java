// Stand-in for the GDT ad SDK plugin framework (not to be had here): full-screen ad view settings.
package com.qq.e.comm.plugin.fullscreen.config.view;

public class AdViewModel {
    public boolean fullScreen = true, wholeViewClickable = true, landscape;
    public String callbackId;
    public int adType;
    public Object videoConfig;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isWholeViewClickable() {
        return wholeViewClickable;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public Object getVideoConfig() {
        return videoConfig;
    }
}
