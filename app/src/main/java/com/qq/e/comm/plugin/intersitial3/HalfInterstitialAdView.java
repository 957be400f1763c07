/*
 * Builds and shows a half-screen interstitial ad view. It sizes a frame from the ad image's aspect
 * ratio and a configured scale rate, then layers a background image or video, a close button, an
 * optional bottom action bar and a complaint button, and sends clicks to the ad's click reporter.
 * show, showPaused and onStateChanged either defer to the base class or call playOrClose, which
 * renders a template or calls finish. finish notifies the load callback, marks the view finished
 * and posts buildContent to the handler, so the content is built after the render-finished step
 * returns. The suppressed flag, set by the adapter, stops the autoplay indicator from being added
 * or kept running.
 */
package com.qq.e.comm.plugin.intersitial3;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.component.CloseButtonFactory;
import com.qq.e.comm.plugin.component.GyroCallbacks;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.resource.bitmap.LoginPage;
import com.qq.e.comm.plugin.widget.ComplainDialog;
import com.qq.e.comm.plugin.widget.NativeControlView;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.tracking.AdManager;
import com.qq.e.comm.plugin.tracking.click.ClickRecorder;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.gdtnativead.NativeAdConfig;
import com.qq.e.comm.plugin.setting.AdSwitchConfig;
import com.qq.e.comm.plugin.base.AbstractAdView;
import com.qq.e.comm.plugin.base.AdLoader;
import com.qq.e.comm.plugin.base.ClickReporter;
import com.qq.e.comm.plugin.base.TouchContainer;
import com.qq.e.comm.plugin.util.AdEventLogger;
import com.qq.e.comm.plugin.util.ComplaintButtonUtil;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.NetworkUtil;
import com.qq.e.comm.plugin.util.ViewHelper;
import com.qq.e.comm.plugin.util.ViewUtil;
import com.qq.e.comm.plugin.image.ImageInfo;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.sdk.network.NetworkType;

class HalfInterstitialAdView extends AbstractAdView {

    private final VideoOption videoOption;
    /**
     * Chooses the event-log code (2 when true, 1 when false); the adapter passes its native-style
     * flag here.
     */
    private final boolean videoMode;
    /**
     * Set by addBottomBar; when true, container taps are ignored, clicks come only from the bottom
     * button, and handleClick reports click area 12 instead of -999.
     */
    private boolean nativeEnabled;
    private View bottomButton;
    /**
     * Set only by finish(); the adapter reads it on close event 207 to decide whether to log a
     * close.
     */
    private boolean finished;
    private NativeControlView controlView;
    private ADListener adListener;

    /**
     * When true, addBackground neither prepares the video nor adds the autoplay control view.
     */
    private boolean suppressed;

    protected HalfInterstitialAdView(Context context, AdData adData, VideoOption videoOption,
                                     AdLoader.AdLoadCallback loadCallback, ReportParams reportParams, boolean videoMode) {
        super(context, adData, videoOption, loadCallback, reportParams);
        this.videoOption = videoOption;
        this.videoMode = videoMode;
    }

    /**
     * Landscape fits the frame to screen height: width = rate * imageW * screenH / imageH.
     * Portrait takes the smaller of rate * screenW and that height-based width. Height then keeps
     * the image aspect. Example: portrait screen 1080x1920, rate 0.8, image 600x800 gives min(864,
     * 1152) = 864 wide and 864 / 600 * 800 = 1152 high.
     */
    private Point computeAdSize() {
        Point screenSize = getScreenSize();
        double rate;
        if (adData.isVideoAd()) {
            rate = LoginConfig.getVideoScale();
        } else {
            rate = LoginConfig.getImageScale();
        }
        Logger.d("HalfInterstitialAssembler", "screenSize.x = %d, screenSize.y = %d, rate = %f",
                screenSize.x, screenSize.y, rate);
        int adWidth, adHeight;
        if (isLandscape()) {
            adWidth = (int) (rate * adData.getImageWidth() * screenSize.y / adData.getImageHeight());
        } else {
            adWidth = Math.min((int) (screenSize.x * rate),
                    (int) (rate * screenSize.y * adData.getImageWidth() / adData.getImageHeight()));
        }
        // Float division keeps the aspect ratio; integer division would truncate 864 / 600 to 1
        // before multiplying.
        adHeight = (int) ((float) adWidth / adData.getImageWidth() * adData.getImageHeight());
        Logger.d("HalfInterstitialAssembler", "width = %d, height = %d", adWidth, adHeight);
        return new Point(adWidth, adHeight);
    }

    private Point getScreenSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * Views are added in stacking order: background and video first, then close, bottom bar and
     * complaint button on top. removeAllViews runs before the new frame is added, so a rebuild
     * replaces the old content instead of stacking on it.
     */
    private void buildContent() {
        AdEventLogger.reportContentBuilt(reportId);
        ViewHelper.detachFromParent(getAdResult().getContentHolder().getContentView());
        FrameLayout content = new FrameLayout(context);
        addBackground(content);
        addCloseButton(content);
        addBottomBar(content);
        addComplaintButton(content);
        // A tap on the container counts as a click only while the bottom bar is off; otherwise the
        // bar's button is the only click target.
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nativeEnabled) {
                    handleClick();
                }
            }
        });

        // Feeds every touch on the container to the click recorder, when one exists, so touch data
        // is available when a click is reported later.
        adContainer.setTouchListener(new TouchContainer.TouchListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent ev) {
                ClickRecorder clickRecorder = AdManager.getInstance().getClickRecorder(adContainer);
                if (clickRecorder != null) {
                    clickRecorder.recordTouch(ev, false);
                }
            }
        });

        adContainer.removeAllViews();
        Point adSize = computeAdSize();
        // wrap the content in the interactive gyro view when the ad supports it
        if (adData != null && adData.getInteractiveWidth() > adData.getButtonWidth()
                && adData.getInteractiveInfo() != null && adData.getInteractiveInfo().getGyroConfig() != null
                && LoginConfig.isGyroEnabled(adData.getPosId())) {
            // The gyro wrapper gets the computed size itself; otherwise the plain frame is added
            // with that size as its layout width and height.
            adContainer.addView(GyroCallbacks.createGyroView(context, adData, content, adSize.x, adSize.y, true));
        } else {
            adContainer.addView(content, adSize.x, adSize.y);
        }
    }

    /**
     * A null option, policy 1 or any other value falls through to true; only policy 2 and policy 0
     * off Wi-Fi block autoplay.
     */
    private boolean shouldAutoPlay() {
        if (videoOption != null) {
            boolean isWifi = SdkContext.getInstance().getDeviceStatus().getNetworkType() == NetworkType.WIFI;
            int autoPlay = videoOption.getAutoPlayPolicy();
            // policy 0 plays only on Wi-Fi, policy 2 never plays
            switch (autoPlay) {
                case 2:
                    return false;
                case 0:
                    return isWifi;
            }
        }
        return true;
    }

    /**
     * The per-position "ihnas" setting defaults to 1, so the switch is on when the setting is
     * absent.
     */
    private boolean isNativeSwitchOn() {
        return SdkContext.getInstance().getSettings().getInt("ihnas",
                adData.getPosId(), 1) == 1;
    }

    /**
     * Only orientation "l" counts as landscape; any other value, including null, is treated as
     * portrait.
     */
    private boolean isLandscape() {
        return "l".equals(SdkContext.getInstance().getDeviceStatus().getOrientation());
    }

    /**
     * The "itsdl" switch defaults to 1, so a missing setting sends playOrClose down the template
     * path.
     */
    private boolean isCloseDelayEnabled() {
        return AdSwitchConfig.getInt("itsdl", adData.getPosId(),
                1, adData.getAdId()) == 1;
    }

    /**
     * Order matters: the callback gets the result first, and a ReadyCallback then gets onReady.
     * Only after that is finished set, the holder hidden and the base render completion reported.
     * buildContent is posted, not called, so the frame is built on a later handler turn.
     */
    private void finish() {
        if (loadCallback != null) {
            loadCallback.onAdLoaded(getAdResult());
            if (loadCallback instanceof HalfInterstitialAdapter.ReadyCallback) {
                ((HalfInterstitialAdapter.ReadyCallback)loadCallback).onReady();
            }
        }
        finished = true;
        getAdResult().getContentHolder().hide();
        super.onRenderFinished(true, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                buildContent();
            }
        });
    }

    /**
     * On a successful complaint, ADEvent 304 goes to the listener from setListener; with no
     * listener set, the success is dropped.
     */
    private void showComplaint() {
        ComplainDialog dialog = new ComplainDialog(context, adData.getComplainData());
        dialog.setListener(new ComplainDialog.ComplainListener() {
            @Override
            public void onComplainSuccess() {
                if (adListener != null) {
                    adListener.onADEvent(new ADEvent(304));
                }
            }
        });
        dialog.show();
    }

    /**
     * The 4dp bottom-right complaint view is always added so the layout stays fixed; the enabled
     * check decides only its setup state and whether taps open the dialog.
     */
    private void addComplaintButton(FrameLayout content) {
        ImageView complaintView = new ImageView(context);
        FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(ComplaintButtonUtil.getWidth(),
                ComplaintButtonUtil.getHeight());
        hlp.gravity = Gravity.END | Gravity.BOTTOM;
        hlp.bottomMargin = ViewUtil.dp2px(context, 4);
        hlp.rightMargin = ViewUtil.dp2px(context, 4);
        content.addView(complaintView, hlp);
        if (ComplaintButtonUtil.isEnabled(adData)) {
            ComplaintButtonUtil.setup(complaintView, true);
            complaintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComplaint();
                }
            });
        } else {
            ComplaintButtonUtil.setup(complaintView, false);
        }
    }

    /**
     * The 20dp square sits top-right with 4dp margins; a tap reports a close through the click
     * reporter instead of dismissing the view here.
     */
    private void addCloseButton(FrameLayout content) {
        int closeDim = ViewUtil.dp2px(context, 20);
        int closeMargin = ViewUtil.dp2px(context, 4);
        ImageView closeView = new ImageView(context);
        closeView.setImageBitmap(LoginPage.getCloseBitmap(context));
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(closeDim, closeDim);
        clp.gravity = Gravity.RIGHT | Gravity.TOP;
        clp.rightMargin = closeMargin;
        clp.leftMargin = closeMargin;
        clp.topMargin = closeMargin;
        clp.bottomMargin = closeMargin;
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAdResult().getClickReporter().close(true);
            }
        });
        content.addView(closeView, clp);
    }

    /**
     * With the close-delay switch on, the template is rendered for the current orientation, with
     * play telling it whether to start playback. With the switch off, finish runs at once and the
     * native frame is built.
     */
    private void playOrClose(boolean play) {
        if (isCloseDelayEnabled()) {
            int orientation = isLandscape() ? Configuration.ORIENTATION_LANDSCAPE
                    : Configuration.ORIENTATION_PORTRAIT;
            renderTemplate(orientation, -1, play);
        } else {
            finish();
        }
    }

    /**
     * The button is larger when the ad's button width exceeds 200dp in pixels: 200dp with text
     * size 12, otherwise 144dp with size 10. The margin is 12dp for wide images and 25dp
     * otherwise. The bar height is twice the margin plus 32dp, so a tall image gives 2 * 25 + 32 =
     * 82dp.
     */
    private void addBottomBar(FrameLayout content) {
        nativeEnabled = NativeAdConfig.isBottomButtonEnabled();
        if (nativeEnabled) {
            int leastBottomBtnWidth = adData.getButtonWidth();
            // The bar is built for each new content, and only when the ad gives a positive button
            // width.
            if (leastBottomBtnWidth > 0) {
                int leastContentWidth = ViewUtil.dp2px(context, 200);
                int imageWidth = adData.getImageWidth();
                int imageHeight = adData.getImageHeight();
                int bottomBarMargin = imageWidth > imageHeight ? ViewUtil.dp2px(context, 12)
                        : ViewUtil.dp2px(context, 25);
                int bottomBarHeight = ViewUtil.dp2px(context, 32);
                int bottomButtonWidth;
                int textSize;
                if (leastContentWidth < leastBottomBtnWidth) {
                    textSize = 12;
                    bottomButtonWidth = ViewUtil.dp2px(context, 200);
                } else {
                    textSize = 10;
                    bottomButtonWidth = ViewUtil.dp2px(context, 144);
                }
                View bottomBar = new View(context);
                GradientDrawable drawable = new GradientDrawable();
                // setColors needs API 16, so only newer devices get the transparent-to-dark
                // gradient; older ones get the dark color as a solid fill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    drawable.setColors(new int[] {0, 0x99000000});
                } else {
                    drawable.setColor(0x99000000);
                }
                bottomBar.setBackgroundDrawable(drawable);
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        bottomBarMargin * 2 + bottomBarHeight);
                barParams.gravity = Gravity.BOTTOM;
                content.addView(bottomBar, barParams);
                bottomButton = CloseButtonFactory.create(context,
                        bottomBarHeight, textSize, adData.getButtonText());
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                        bottomButtonWidth, bottomBarHeight);
                btnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                btnParams.bottomMargin = bottomBarMargin;
                content.addView(bottomButton, btnParams);
                // Keeps the button above the bar, which was added just before it in the same
                // frame.
                bottomButton.bringToFront();
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            }
        }
    }

    /**
     * The image loads into the background view at index 0, so it stays behind everything; a load
     * failure is only logged. For a video ad, the media view is detached from any old parent and
     * laid over the image. Unless suppressed, a no-autoplay policy prepares the video at position
     * 0, while autoplay adds a started 46dp control view in the center.
     */
    private void addBackground(FrameLayout content) {
        ImageView bg = new ImageView(context);
        ImageLoader.getInstance().load(adData.getImageUrl(), bg, new ImageLoadListener() {
            @Override
            public void onLoaded(String url, ImageView imageView, ImageInfo imageInfo) {
            }

            @Override
            public void onFailed(String url, int errorCode, Exception reason) {
                AdEventLogger.reportImageLoadFailed(reportId);
            }
        });
        content.addView(bg, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (adData.isVideoAd() && mediaView != null) {
            ViewHelper.detachFromParent(mediaView);
            content.addView(mediaView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoController.setControlsEnabled(true);
            videoController.setPlayFlags(true, true);
            if (!suppressed) {
                if (!shouldAutoPlay()) {
                    videoController.prepare(0, true);
                } else {
                    controlView = new NativeControlView(context);
                    FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(
                            ViewUtil.dp2px(context, 46), ViewUtil.dp2px(context, 46));
                    mlp.gravity = Gravity.CENTER;
                    controlView.setLayoutParams(mlp);
                    controlView.start();
                    content.addView(controlView);
                }
            }
        }
        // A translucent dark fill shows behind the children while the image is still loading.
        content.setBackgroundColor(Color.parseColor("#1F000000"));
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Does nothing without a click reporter. Info type 0 is set on the recorder before the click
     * info is read from the manager. Click area is 12 with the bottom bar and -999 without, and
     * the source is always 0.
     */
    void handleClick() {
        ClickReporter clickReporter = getAdResult().getClickReporter();
        if (clickReporter != null) {
            AdManager manager = AdManager.getInstance();
            ClickRecorder clickRecorder = manager.getClickRecorder(getAdResult().getAdView());
            if (clickRecorder != null) {
                clickRecorder.setInfoType(0);
            }
            String info = manager.getClickInfo(getAdResult().getAdView());
            Logger.debug("HalfInterstitialAssembler click info: " + info);
            ClickInfo clickInfo = new ClickInfo();
            clickInfo.info = info;
            clickInfo.clickArea = nativeEnabled ? 12 : -999;
            clickInfo.clickSource = 0;
            clickReporter.reportClick(clickInfo);
        }
    }

    /**
     * Called by the adapter when the video is tapped, so video taps count as clicks only when the
     * bottom bar is off.
     */
    void clickIfNotNative() {
        if (!nativeEnabled) {
            handleClick();
        }
    }

    @Override
    protected boolean useDefaultContainer() {
        return false;
    }

    /**
     * With the native switch on, a state change replays the native or template path instead of the
     * base handling; the state event is logged in both cases.
     */
    @Override
    protected void onStateChanged(int currentState) {
        if (!isNativeSwitchOn()) {
            super.onStateChanged(currentState);
        } else {
            playOrClose(true);
        }
        AdEventLogger.reportStateChange(reportId, videoMode ? 2 : 1);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        AdEventLogger.reportDismiss(reportId, videoMode ? 2 : 1);
    }

    public void setListener(ADListener listener) {
        adListener = listener;
    }

    /**
     * Passing false only clears the flag; a control view hidden earlier is not shown again.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (suppressed && controlView != null) {
            controlView.setVisibility(View.GONE);
            controlView.stop();
        }
    }

    /**
     * The native or template path needs both an available network and the native switch; otherwise
     * the base show runs. The show event is logged on either path.
     */
    @Override
    public void show() {
        if (NetworkUtil.isAvailable() && isNativeSwitchOn()) {
            playOrClose(true);
            AdEventLogger.reportTemplateShow(reportId, videoMode ? 2 : 1);
        } else {
            super.show();
        }
        AdEventLogger.reportShow(reportId, !videoMode ? 1 : 2);
    }

    /**
     * Unlike show, there is no network or switch check here, and playback is not started.
     */
    @Override
    public void showPaused() {
        playOrClose(false);
        AdEventLogger.reportPausedShow(reportId, videoMode ? 2 : 1);
    }

    /**
     * Removes the ad view from the manager's tracking and stops the control view animation, if one
     * was created.
     */
    @Override
    public void destroy() {
        super.destroy();
        AdManager.getInstance().remove(getAdResult().getAdView());
        if (controlView != null) {
            controlView.stop();
        }
    }
}
