/*
 * Builds a full-screen video ad overlay as a RelativeLayout that stacks a video player, an
 * optional title bar, a close/skip control, a bottom card, an end card, an optional gyro view and
 * a delayed demo-game entry, all created by the constructor. Clicks on the whole view, the title
 * or bottom-card components go through reportClick, which fills the ClickRecorder registered with
 * AdManager and posts a ClickInfo on the FSCallback. Subscriptions made in bindListeners react to
 * lifecycle, release, end and download-state events by tearing down or updating child views. Video
 * progress ticks place the title once and reveal the demo-game entry after its delay.
 */
package com.qq.e.comm.plugin.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.comm.plugin.adview.video.VideoPlayerView;
import com.qq.e.comm.plugin.apkmanager.download.ApkDownloadController;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.event.CallbackRegistry;
import com.qq.e.comm.plugin.event.EventDispatcher;
import com.qq.e.comm.plugin.event.EventSource;
import com.qq.e.comm.plugin.event.EventSubscriber;
import com.qq.e.comm.plugin.fs.callback.FSCallback;
import com.qq.e.comm.plugin.fs.callback.LifecycleCallback;
import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.fullscreen.state.VideoStateInfo;
import com.qq.e.comm.plugin.fullscreen.util.AdEventReporter;
import com.qq.e.comm.plugin.fullscreen.util.AdUtil;
import com.qq.e.comm.plugin.fullscreen.util.SessionManager;
import com.qq.e.comm.plugin.fullscreen.view.component.OverlayHost;
import com.qq.e.comm.plugin.fullscreen.view.component.ViewCollector;
import com.qq.e.comm.plugin.fullscreen.view.widget.DemoGameEntryView;
import com.qq.e.comm.plugin.fullscreen.view.widget.EndCardView;
import com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard.BottomCardFactory;
import com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard.BottomCardListener;
import com.qq.e.comm.plugin.fullscreen.view.widget.bottomcard.BottomCardView;
import com.qq.e.comm.plugin.fullscreen.view.widget.close.CloseView;
import com.qq.e.comm.plugin.fullscreen.view.widget.close.CloseViewListener;
import com.qq.e.comm.plugin.fullscreen.view.widget.gyro.GyroView;
import com.qq.e.comm.plugin.media.player.ExposureHelper;
import com.qq.e.comm.plugin.media.player.VideoController;
import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.RewardAdData;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.rewardvideo.RewardVideoUtil;
import com.qq.e.comm.plugin.sensor.GyroDetector;
import com.qq.e.comm.plugin.title.TitleBarView;
import com.qq.e.comm.plugin.touch.TouchTracker;
import com.qq.e.comm.plugin.tracking.AdManager;
import com.qq.e.comm.plugin.tracking.click.ClickRecorder;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.ViewUtil;

/**
 * Subclasses only provide the close view; every other child view and all event wiring come from
 * this class.
 */
public abstract class AbstractOverlayView extends RelativeLayout implements OverlayHost, VideoReadyState, EventSource {

    private static final String TAG = AbstractOverlayView.class.getSimpleName();

    private final EventDispatcher eventDispatcher = new EventDispatcher();

    /**
     * Fed every touch in onTouchEvent, and consulted before a whole-view click is reported.
     */
    private final TouchTracker touchTracker;
    protected AdItemData adData;
    private final AdViewModel adItem;

    /**
     * Fixed at construction; it decides whether a gyro view is created and whether the landscape
     * title margin loses 49 dp.
     */
    private final boolean gyroEnabled;

    private VideoPlayerView videoView;
    private TitleBarView titleView;
    protected CloseView closeView;
    private DemoGameEntryView demoGameEntryView;
    protected BottomCardView bottomCardView;
    private EndCardView endCardView;
    private GyroView gyroView;

    /**
     * A negative value means no demo-game entry is created; otherwise it is compared in
     * milliseconds against playback time.
     */
    private final int demoGameDelaySeconds;

    /**
     * Set only once the title has actually been shown, so positionTitleView does its work at most
     * once.
     */
    private boolean layoutDone = false;
    private boolean demoGameShown = false;
    /**
     * Holds the latest non-null value from the ended event; once true, the demo-game entry can no
     * longer appear.
     */
    private boolean hasEnded = false;

    /**
     * Field order matters: the delay, touchTracker and gyroEnabled must be set before initViews
     * and bindListeners read them.
     */
    public AbstractOverlayView(Context context, AdItemData adData, AdViewModel adItem) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.adData = adData;
        this.adItem = adItem;

        this.demoGameDelaySeconds = RewardVideoUtil.getDemoGameDelaySeconds(adData);
        adData.setShowScene(10);
        // Registration must happen before any click or touch, because reportClick and onTouchEvent
        // look up the ClickRecorder by this view.
        AdManager.getInstance().register(this, adData);
        this.touchTracker = new TouchTracker(context);

        // Short-circuits to false when interaction info or its sensor config is missing, so
        // AdUtil.supportsGyro is only asked when both exist.
        this.gyroEnabled = adData.getInteractionInfo() != null && adData.getInteractionInfo().getSensorConfig() != null
                && AdUtil.supportsGyro(adData);

        initViews();
        bindListeners(adItem.isWholeViewClickable());

        // Runs last because videoView exists only after initViews; initVideoView always creates
        // it.
        ExposureHelper.bind(this, adData.getExposureParams(), videoView.getVideoController(), true);
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * The clickArea codes used are 3 for the whole view, 11 for the title, and the component type
     * for bottom-card clicks. Each caller passes fromUser as true.
     */
    private void reportClick(int clickArea, boolean fromUser) {
        Logger.debug(TAG, "onADClick, clickArea : " + clickArea);

        AdManager adViewManager = AdManager.getInstance();
        ClickRecorder clickRecorder = adViewManager.getClickRecorder(this);
        if (clickRecorder != null) {
            clickRecorder.setClickArea(clickArea);
            // Records whether the close control was enabled at click time; this is false when no
            // close view was created.
            clickRecorder.setCloseEnabled((closeView != null && closeView.isCloseEnabled()));
            clickRecorder.setClickSource(0);
        }

        ClickInfo clickInfo = new ClickInfo();
        clickInfo.adKey = adViewManager.getAdKey(this);
        clickInfo.clickArea = clickArea;
        clickInfo.fromUser  = fromUser;
        getFsCallback().onAdClick().post(clickInfo);
    }

    /**
     * When whole-view clicking is off, no click listener is set, but onTouchEvent still records
     * every touch.
     */
    private void bindListeners(boolean useClickListener) {
        if (useClickListener) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchTracker.isValidClick()) {
                        reportClick(3, true);
                    }
                }
            });
        }

        // This lookup uses adItem's callback id, while getFsCallback uses adData's. Only the
        // DESTROYED state is acted on.
        CallbackRegistry.get(adItem.getCallbackId(), LifecycleCallback.class)
                .getStateEvents()
                .subscribe(new EventSubscriber<LifecycleCallback.LifecycleState>(this) {
                    @Override
                    public void onEvent(LifecycleCallback.LifecycleState data) {
                        if (data == LifecycleCallback.LifecycleState.DESTROYED) {
                            AbstractOverlayView.this.onDestroy();
                        }
                    }
                });
        // On release, the child views are torn down and the AdManager registration from the
        // constructor is dropped. endCardView is always created by initViews, so that branch runs.
        getFsCallback().onRelease().subscribe(new EventSubscriber<Void>(this) {
            @Override
            public void onEvent(Void data) {
                if (titleView != null) {
                    titleView.dismiss();
                }
                if (closeView != null) {
                    closeView.onDestroy();
                }
                if (bottomCardView != null) {
                    bottomCardView.onDestroy();
                }
                if (endCardView != null) {
                    endCardView.onDestroy();
                    AdManager.getInstance().unregister(AbstractOverlayView.this);
                }
            }
        });

        getFsCallback().onEnded().subscribe(new EventSubscriber<Boolean>(this) {
            @Override
            public void onEvent(Boolean data) {
                // A null payload leaves the previous ended state unchanged.
                if (data != null) {
                    hasEnded = data;
                }
            }
        });
        // Forwards status, progress, total bytes and extra data to the bottom card's download
        // controller, if the card has one.
        getFsCallback().onDownloadStateChange().subscribe(new EventSubscriber<VideoStateInfo>(this) {
            @Override
            public void onEvent(VideoStateInfo data) {
                // BottomCardFactory may return null, and then there is no card to update.
                if (bottomCardView == null) {
                    return;
                }
                ApkDownloadController bottomController = bottomCardView.getDownloadController();
                if (bottomController != null) {
                    bottomController.updateStatus(data.getStatus(), data.getProgress(), data.getTotalBytes(),
                            data.getExtra());
                }
            }
        });
    }

    /**
     * Looked up on every call instead of being cached, keyed by adData's callback id.
     */
    private FSCallback getFsCallback() {
        return CallbackRegistry.get(adData.getCallbackId(), FSCallback.class);
    }

    private void initBottomCard() {
        Logger.debug(TAG, "initBottomCard");
        // A null result means no card: the listener and attach steps are skipped, which is why
        // other methods null-check bottomCardView.
        bottomCardView = BottomCardFactory.create(getContext(), this, adData, adItem.getAdType(), adItem.isLandscape());
        if (bottomCardView == null) {
            return;
        }
        bottomCardView.setListener(new BottomCardListener() {
            @Override
            public void onComponentClick(int type, String params, int componentPosition) {
                // A component click produces three reports: a component-click report, a generic ad
                // click using the component type as the click area, and an event report carrying
                // that type.
                AdEventReporter.reportComponentClick(adData, params, componentPosition);
                reportClick(type, true);
                EventReporter.report(1406000, ReportParams.from(adData), type);
            }

            @Override
            public void onComponentExpose(final String url, final int componentPosition) {
                AdEventReporter.reportComponentExpose(adData, url, componentPosition);
            }
        });
        bottomCardView.attachTo(this);
    }


    private void initCloseView() {
        // This subclass hook runs while the superclass constructor is still executing, so it may
        // only rely on state set before initViews, such as adData.
        closeView = createCloseView();
        if (closeView == null) {
            Logger.debug(TAG, "Error: mCloseView = null");
            return;
        }
        Logger.debug(TAG, "initCloseView");
        closeView.attachTo(this, adItem.isLandscape());
        closeView.setListener(new CloseViewListener() {
            @Override
            public void onSkipClick() {
                // The default skip target is the ad's video duration scaled by 1000 (15 gives
                // 15000). When a controller exists, the player's current position replaces it.
                long skipToPosition = adData.getVideoDuration() * 1000L;
                if (videoView != null && videoView.getVideoController() != null) {
                    skipToPosition = videoView.getVideoController().getCurrentPosition();
                }
                getFsCallback().onSkipVideo().post(skipToPosition);
            }

            @Override
            public void onCloseClick() {
                // This only raises the close event; teardown happens later through the release or
                // lifecycle subscriptions.
                getFsCallback().onCloseAd().trigger();
            }
        });
    }

    private void initDemoGameEntry() {
        // This assumes adData is a RewardAdData. The entry is also skipped when the delay is
        // negative, or when a non-clickable creative is shown in landscape.
        if (!((RewardAdData) adData).isDemoGameHidden()) {
            if (demoGameDelaySeconds < 0 || (AdUtil.isNonClickableCreative(adData.getCreativeType()) && adItem.isLandscape())) {
                return;
            }
            demoGameEntryView = new DemoGameEntryView(getContext());
            demoGameEntryView.bindData(adData);
            demoGameEntryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "onDemoGameEntryClick");
                    AdEventReporter.reportDemoGameClick(adData, 0);
                    getFsCallback().onDemoGameEntryClick().trigger();
                }
            });
            demoGameEntryView.attachTo(this);
        }
    }

    private void initEnterEndCardView() {
        Logger.debug(TAG, "initEnterEndCardView");
        endCardView = new EndCardView(getContext(), adData, adItem.isLandscape());
        endCardView.attachTo(this);
    }


    /**
     * Releases the session for this request and destroys the bottom, end and close views; unlike
     * the release handler, it leaves the title and the AdManager registration alone.
     */
    private void onDestroy() {
        SessionManager.getInstance().release(adData.getRequestId());
        if (bottomCardView != null) {
            bottomCardView.onDestroy();
        }
        if (endCardView != null) {
            endCardView.onDestroy();
        }
        if (closeView != null) {
            closeView.onDestroy();
        }
    }

    private void initGyroView() {
        if (!gyroEnabled) {
            return;
        }
        // The gyro detector controls playback through the same null-checked pauseVideo and
        // resumeVideo that callers use.
        gyroView = new GyroView(getContext(), adData, adItem.getAdType(), adItem.isLandscape(),
                new GyroDetector.GyroCallback() {

            @Override
            public void onResumeRequested() {
                resumeVideo();
            }

            @Override
            public void onPauseRequested() {
                pauseVideo();
            }
        });
        gyroView.attachTo(this);
    }

    /**
     * Added first, so it sits beneath every child attached later.
     */
    private void initVideoView() {
        videoView = new VideoPlayerView(getContext(), adData, adItem.getVideoConfig());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(videoView, layoutParams);
    }

    private void initTitleView() {
        String title = adData.getTitle();
        // With no title, titleView stays null, and positionTitleView and the release handler skip
        // it.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView = new TitleBarView(getContext(), this, title);
        // Title taps are reported as click area 11, but only for clickable creatives.
        if (!AdUtil.isNonClickableCreative(adData.getCreativeType())) {
            titleView.setOnTitleClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(11, true);
                }
            });
        }
    }

    /**
     * The call order sets the stacking order, because each init method attaches its view to this
     * layout in turn. The title is not attached here; positionTitleView shows it later.
     */
    private void initViews() {
        initVideoView();
        initTitleView();
        initCloseView();
        initBottomCard();
        initEnterEndCardView();
        initGyroView();
        initDemoGameEntry();
    }

    /**
     * Deferred to progress ticks because it needs getHeight from a finished layout. If there is no
     * title, layoutDone stays false and the method returns early on each tick.
     */
    private void positionTitleView() {
        if (layoutDone) {
            return;
        }
        if (titleView != null) {
            // Converts the bottom area from dp to px, subtracts it from the view height, and
            // converts the rest back to dp. For example, a 1920 px height at density 3 with a 200
            // dp bottom area gives 1320 px, about 440 dp.
            int marginBottom = ViewUtil
                    .pxToDp(getContext(), getHeight() - ViewUtil.dp2px(getContext(),
                            AdUtil.getBottomAreaHeight(adData, adItem.isLandscape())));
            if (adItem.isLandscape() && gyroEnabled) {
                marginBottom -= 49;
            }
            titleView.show(8, marginBottom, this);
            layoutDone = true;
        }
    }

    protected abstract CloseView createCloseView();

    /**
     * Passes this view and its children to the collector; the title and demo-game entry are not
     * included, and bottomCardView may be null.
     */
    @Override
    public void attachViews(ViewCollector holder) {
        holder.add(this);
        holder.add(videoView);
        holder.add(bottomCardView);
        holder.add(closeView);
        holder.add(endCardView);
        holder.add(gyroView);
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public boolean onVideoProgress(VideoController.VideoProgressInfo videoProgressInfo, long totalDuration, long currentTime) {
        positionTitleView();
        // A long multiply avoids int overflow. With a 5-second delay, the entry appears once
        // currentTime reaches 5000, unless the ended event has already set hasEnded.
        if (currentTime >= demoGameDelaySeconds * 1000L && !demoGameShown && !hasEnded) {
            Logger.debug(TAG, "mDemoGameEntryView.showWithAnim()");
            // If no entry was created, demoGameShown stays false and the check simply repeats on
            // each tick.
            if (demoGameEntryView != null) {
                demoGameEntryView.bringToFront();
                demoGameEntryView.invalidate();
                demoGameEntryView.showWithAnim();
                demoGameShown = true;
            }
        }
        return true;
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public VideoController getVideoController() {
        return videoView.getVideoController();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both recorders see the event before super.onTouchEvent, so touchTracker already knows
        // the gesture when the click listener runs on release.
        ClickRecorder clickRecorder = AdManager.getInstance().getClickRecorder(this);
        if (clickRecorder != null) {
            clickRecorder.recordTouch(event, false);
        }
        touchTracker.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Delegates to the player; videoView is always non-null after construction.
     */
    @Override
    public boolean isVideoReady() {
        return videoView.isReady();
    }

}
