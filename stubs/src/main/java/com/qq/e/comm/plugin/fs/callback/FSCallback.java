// Stand-in for the GDT ad SDK plugin framework (not to be had here): full-screen ad events.
package com.qq.e.comm.plugin.fs.callback;

import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.event.EventChannel;
import com.qq.e.comm.plugin.fullscreen.state.VideoStateInfo;

public class FSCallback {
    private final EventChannel<ClickInfo> clickEvents = new EventChannel<>(), adClick = new EventChannel<>();
    private final EventChannel<Void> closeAd = new EventChannel<>(), release = new EventChannel<>(), demoGame = new EventChannel<>();
    private final EventChannel<Boolean> ended = new EventChannel<>();
    private final EventChannel<VideoStateInfo> downloadState = new EventChannel<>();
    private final EventChannel<Long> skipVideo = new EventChannel<>();

    /** Clicks coming from the ad's rendered content. */
    public EventChannel<ClickInfo> getClickEvents() {
        return clickEvents;
    }

    /** Clicks the views report to the SDK. */
    public EventChannel<ClickInfo> onAdClick() {
        return adClick;
    }

    public EventChannel<Void> onCloseAd() {
        return closeAd;
    }

    public EventChannel<Void> onRelease() {
        return release;
    }

    public EventChannel<Boolean> onEnded() {
        return ended;
    }

    public EventChannel<VideoStateInfo> onDownloadStateChange() {
        return downloadState;
    }

    public EventChannel<Long> onSkipVideo() {
        return skipVideo;
    }

    public EventChannel<Void> onDemoGameEntryClick() {
        return demoGame;
    }
}
