/*
 * Host view that renders one ad by trying render modes from a deque in order until one succeeds or
 * the deque runs out. Mode 10 builds an overlay or the interstitial image view. Mode 2 builds a
 * web-template container or the expandable image view, which report back later through
 * onRenderFinish. Other modes build the video overlay or the full-screen image view and fall back
 * when it has no view. The chosen component sits in currentView, and the other methods forward to
 * it only when it has the matching type.
 */
package com.qq.e.comm.plugin.render;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.NativeAdData;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.adtype.PlacementType;
import com.qq.e.comm.plugin.component.AdComponent;
import com.qq.e.comm.plugin.component.AdViewComponent;
import com.qq.e.comm.plugin.component.ExpandableComponent;
import com.qq.e.comm.plugin.guide.ExpandableFSNativeImageAdView;
import com.qq.e.comm.plugin.guide.FSNativeImageAdView;
import com.qq.e.comm.plugin.guide.FullScreenFSNativeImageAdView;
import com.qq.e.comm.plugin.guide.InterstitialFSNativeImageAdView;
import com.qq.e.comm.plugin.media.player.VideoController;
import com.qq.e.comm.plugin.overlay.DefaultOverlayView;
import com.qq.e.comm.plugin.fullscreen.render.overlay.InterstitialOverlayView;
import com.qq.e.comm.plugin.fullscreen.render.overlay.VideoOverlayView;
import com.qq.e.comm.plugin.placement.AdResponse;
import com.qq.e.comm.plugin.fullscreen.config.view.AdViewModel;
import com.qq.e.comm.plugin.fullscreen.util.AdUtil;
import com.qq.e.comm.plugin.fullscreen.view.component.ViewCollector;
import com.qq.e.comm.plugin.fullscreen.render.container.NativeAdContainer;
import com.qq.e.comm.plugin.fullscreen.render.web.page.WebPage;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.RenderUtil;
import com.qq.e.comm.plugin.util.ViewHelper;
import com.qq.e.comm.plugin.sdk.service.ActivityController;
import com.qq.e.comm.plugin.event.CallbackRegistry;

import java.util.Deque;

public class AdRenderView extends RelativeLayout {
    private static final String TAG = AdRenderView.class.getSimpleName();

    /**
     * Component from the latest render attempt; every accessor checks its type before forwarding.
     */
    private AdViewComponent currentView;

    /**
     * Set only for NativeAdData; mode 2 reads this field, so other data makes mode 2 skip to the
     * next mode.
     */
    private NativeAdData adData;

    /**
     * The mode popped most recently, including one that failed.
     */
    private int renderMode;

    private RenderCallback renderCallback;

    public AdRenderView(Context context, AdItemData adData,
                        Deque<Integer> renderModes) {
        this(context, adData, renderModes, null);
    }

    public AdRenderView(Context context, AdItemData adData,
                        Deque<Integer> renderModes,
                        AdViewModel bizDelegate) {
        super(context);
        // A null deque is replaced by the data's default modes; renderAd consumes it, popping one
        // mode per attempt.
        if (renderModes == null) {
            renderModes = RenderUtil.createRenderModes(adData);
        }
        if (adData instanceof NativeAdData) {
            this.adData = (NativeAdData) adData;
        }
        renderAd(adData, renderModes, bizDelegate);
    }

    private void addRenderedView(View view) {
        addView(view);
    }

    /**
     * Result handler for mode 2. A view is moved here from its old parent; null closes the
     * activity through the ad's ActivityController, then asks the callback to switch if one is
     * set, otherwise only logs.
     */
    private void onRenderFinish(View view, AdItemData adData) {
        if (view != null) {
            Logger.d(TAG, "onRenderFinish, 渲染成功");
            ViewHelper.detachFromParent(view);
            addRenderedView(view);
        } else {
            CallbackRegistry.get(adData.getAdId(), ActivityController.class).close();
            if (renderCallback != null) {
                Logger.d(TAG, "onRenderFinish, 渲染失败，已经打开Activity，需要切换");
                renderCallback.onSwitchRequired();
            } else {
                Logger.d(TAG, "onRenderFinish, 渲染失败，还未打开Activity，不需要切换");
            }
        }
    }

    /**
     * Example: with modes [2, 1] and data that is not NativeAdData, 2 is popped and skipped, then
     * 1 builds the full-screen view; if that load fails the deque is empty and nothing is shown.
     */
    private void renderAd(AdItemData adData, Deque<Integer> renderModes,
                          AdViewModel bizDelegate) {
        // An empty deque ends the chain with no view added.
        if (renderModes.isEmpty()) {
            return;
        }
        // Clears views from an earlier failed attempt before the next one.
        removeAllViews();
        renderMode = renderModes.pop();
        // Every mode except 2 needs bizDelegate; without it rendering stops here and later modes
        // are not tried.
        if (renderMode != 2 && bizDelegate == null) {
            Logger.d(TAG, "非web模版渲染时，bizDelegate 不可为null");
            return;
        }
        // Mode 10 prepares the data; video ads get a reward or interstitial overlay by placement
        // type, image ads the swiping interstitial view.
        if (renderMode == 10) {
            adData.prepareRender();
            if (adData.isVideoAd()) {
                PlacementType type = adData.getPlacementType();
                if (type == PlacementType.REWARDVIDEOAD || type == PlacementType.REWARDVIDEOAD2) {
                    currentView = new DefaultOverlayView(getContext(), adData, bizDelegate);
                } else if (type == PlacementType.INTERSTITIAL3_FULL
                        || type == PlacementType.UNIFIED_INTERSTITIAL_FULLSCREEN) {
                    currentView = new InterstitialOverlayView(getContext(), adData, bizDelegate);
                }
            } else {
                currentView = new InterstitialFSNativeImageAdView(getContext(), adData,
                        bizDelegate.isFullScreen());
            }
            addRenderedView(currentView.asView());
        } else if (renderMode == 2) {
            // Mode 2 adds nothing yet; the view is added when onViewReady calls onRenderFinish.
            AdItemData adItemData = this.adData;
            if (adItemData != null) {
                if (adItemData.isVideoAd()) {
                    NativeAdContainer container = new NativeAdContainer(getContext(),
                            this.adData);
                    container.setAdListener(new ExpandableComponent.ViewCallback() {

                        @Override
                        public void onViewReady(View view) {
                            // 返回的view为null,需要手动销毁contianer
                            if (view == null) {
                                container.destroy();
                            }
                            onRenderFinish(view, AdRenderView.this.adData);
                        }
                    });
                    currentView = container;

                } else {
                    // The image variant destroys its own container on failure before calling back,
                    // so this callback only forwards.
                    FSNativeImageAdView nativeImageAdView = new ExpandableFSNativeImageAdView(
                            getContext(),
                            this.adData,
                            AdUtil.isFullScreenSupported(),
                            new ExpandableComponent.ViewCallback() {

                                @Override
                                public void onViewReady(View view) {
                                    onRenderFinish(view, AdRenderView.this.adData);
                                }
                            });

                    currentView = nativeImageAdView;

                }

            } else {
                Logger.d(TAG, "Web模版数据异常,渲染失败。");
                // The data is not NativeAdData, so the next mode is tried.
                renderAd(adData, renderModes, bizDelegate);
            }
        } else {
            // Remaining modes build their view synchronously: the video overlay or the full-screen
            // image view.
            if (adData.isVideoAd()) {
                currentView = new VideoOverlayView(getContext(), adData, bizDelegate);
            } else {
                currentView = new FullScreenFSNativeImageAdView(getContext(), adData,
                        bizDelegate.isFullScreen());
            }
            View adView = currentView.asView();
            if (adView != null) {
                addRenderedView(adView);
            } else {
                // A missing view is reported, with a second report when fallback is allowed, and
                // the next mode is tried either way.
                EventReporter.report(9411102, ReportParams.from(adData),
                        3);
                if (RenderUtil.canFallback(adData)) {
                    EventReporter.report(9411105, ReportParams.from(adData),
                            3);
                }
                renderAd(adData, renderModes, bizDelegate);
            }
        }
    }

    /**
     * Only expandable components are destroyed; other kinds are left as they are.
     */
    public void destroy() {
        if (currentView instanceof ExpandableComponent) {
            ((ExpandableComponent) currentView).destroy();
        }
    }

    public void setBizListener(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public void attachViews(ViewCollector viewCollector) {
        if (currentView instanceof AdComponent) {
            ((AdComponent) currentView).attachViews(viewCollector);
        }
    }

    public void setWebDelegate(WebPage webPage) {
        // Ignored unless the current view extends FSNativeImageAdView.
        if (currentView instanceof FSNativeImageAdView) {
            ((FSNativeImageAdView) currentView).setWebDelegate(webPage);
        }
    }

    public NativeAdData getAdData() {
        return adData;
    }

    /**
     * Returns the loaded response for the full-screen image view or the video overlay, null for
     * any other kind.
     */
    public AdResponse getNativeAdView() {
        if (currentView instanceof FullScreenFSNativeImageAdView) {
            return ((FullScreenFSNativeImageAdView) currentView).getAdView();
        }
        return currentView instanceof VideoOverlayView ?
                ((VideoOverlayView) currentView).getAdView() : null;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public AdComponent getBizView() {
        if (currentView instanceof AdComponent) {
            return (AdComponent) currentView;
        }
        return null;
    }

    public VideoController getVideoController() {
        if (currentView instanceof AdComponent) {
            return ((AdComponent) currentView).getVideoController();
        }
        return null;
    }

    public void releaseChild() {
        // Detaches the web page only from image views.
        if (currentView instanceof FSNativeImageAdView) {
            ((FSNativeImageAdView) currentView).releaseWebView();
        }
    }

    /**
     * Notified by onRenderFinish when a mode 2 render fails and a callback has been set.
     */
    public interface RenderCallback {
        void onSwitchRequired();
    }
}
