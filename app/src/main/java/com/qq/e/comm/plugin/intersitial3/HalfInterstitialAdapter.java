/*
 * Chooses and wires the loader for half-interstitial ads: a DSL fallback adapter when
 * shouldUseNativeAd allows it, otherwise a HalfInterstitialAdView. The load callback is wrapped in
 * a ReadyCallback that moves loadState to 10 and fires event 1005 when the view finishes. After
 * load, it installs a unified listener that forwards video events to the one stored by
 * setUnifiedListener. The ad listener is wrapped so events 202 and 207 suppress the view first.
 * Log codes are 3 for DSL, 2 for native-style data and 1 otherwise.
 */
package com.qq.e.comm.plugin.intersitial3;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.intersitial2.InterstitialCheck;
import com.qq.e.comm.plugin.intersitial3.nativedsl.NativeDslFallbackAdapter;
import com.qq.e.comm.plugin.nativeadunified.NativeAdUnified.UnifiedListener;
import com.qq.e.comm.plugin.base.AbstractAdapter;
import com.qq.e.comm.plugin.base.AdLoader;
import com.qq.e.comm.plugin.base.AdResult;
import com.qq.e.comm.plugin.util.AdEventLogger;
import com.qq.e.comm.plugin.util.AdFormatUtil;
import com.qq.e.comm.plugin.sdk.policy.PolicyChecker;

public class HalfInterstitialAdapter extends AbstractAdapter {

    /**
     * Taken from the ad data once; it picks the 2 or 1 log codes and becomes the view's videoMode.
     */
    private final boolean useNativeSdk;
    /**
     * Stored by the setUnifiedListener override instead of going to the base class; the forwarding
     * listener reads it, so it may be set before or after load.
     */
    private UnifiedListener nativeListener;

    public HalfInterstitialAdapter(Context context, AdData adData, int loadAdCount) {
        super(context, adData, loadAdCount);
        useNativeSdk = this.adData.isNativeStyle();
    }

    /**
     * A non-native ad returns true and goes to DSL. A native ad goes to DSL only when native
     * format is enabled and the interstitial check passes for its position and ad id; otherwise it
     * returns false.
     */
    private boolean shouldUseNativeAd(AdData adData) {
        boolean isNative = AdFormatUtil.isNative(adData);
        if (AdFormatUtil.isNativeEnabled(adData) && isNative) {
            return InterstitialCheck.isSupported(adData.getPosId(), adData.getAdId());
        }
        return !isNative;
    }

    @Override
    protected void onExposed() {
        super.onExposed();
        AdEventLogger.reportExposure(reportId, adData.isDslAd() ? 3 : useNativeSdk ? 2 : 1);
    }

    @Override
    protected AdLoader createAdLoader(Context context, AdData adData, VideoOption videoOption,
                                      final AdLoader.AdLoadCallback callback, ReportParams reportParams) {
        ReadyCallback readyCallback = new ReadyCallback() {

            @Override
            public void onReady() {
                // Called from the view's finish after onAdLoaded, so the ready state and event
                // 1005 come after the load notification.
                loadState = 10;
                fireEvent(1005);
            }

            @Override
            public void onAdFailed(int error) {
                if (callback != null) {
                    callback.onAdFailed(error);
                }
            }

            @Override
            public void onAdLoaded(AdResult adResult) {
                if (callback != null) {
                    callback.onAdLoaded(adResult);
                }
                // Uses the base method directly, because this class's own setUnifiedListener only
                // stores the external listener.
                HalfInterstitialAdapter.super.setUnifiedListener(new UnifiedListener() {

                    @Override
                    public void onProgress(String tag, int what, int extra,
                                           long time) {
                        if (nativeListener != null) {
                            nativeListener.onProgress(tag, what, extra, time);
                        }
                    }

                    @Override
                    public void onVideoReady() {
                        if (nativeListener != null) {
                            nativeListener.onVideoReady();
                        }
                    }

                    @Override
                    public void onVideoClicked() {
                        // When the policy check fails for the interaction type, a video tap is
                        // also sent to the view as an ad click. The tap is still forwarded and
                        // logged either way.
                        if (!PolicyChecker.check(HalfInterstitialAdapter.this.adData.getInteractionType())) {

                            if (adLoader instanceof HalfInterstitialAdView) {
                                ((HalfInterstitialAdView)adLoader).clickIfNotNative();
                            }
                        }

                        if (nativeListener != null) {
                            nativeListener.onVideoClicked();
                        }
                        AdEventLogger.reportVideoClick(reportParams);
                    }

                    @Override
                    public void onVideoPaused() {
                        if (nativeListener != null) {
                            nativeListener.onVideoPaused();
                        }
                    }

                    @Override
                    public void onVideoResumed() {
                        if (nativeListener != null) {
                            nativeListener.onVideoResumed();
                        }
                    }
                });
            }
        };
        // loadState records which loader was chosen: 3 for DSL and 2 for the view. The DSL path
        // also marks the ad data to use DSL.
        boolean supportedByNative = shouldUseNativeAd(adData);
        AdEventLogger.reportLoaderType(reportId, supportedByNative ? 3 : useNativeSdk ? 2 : 1);
        if (supportedByNative) {
            loadState = 3;
            adData.setUseDsl(true);
            return new NativeDslFallbackAdapter(context, adData, videoOption, readyCallback, reportParams);
        } else {
            loadState = 2;
            HalfInterstitialAdView adView = new HalfInterstitialAdView(context, adData,
                    videoOption, readyCallback, reportParams, useNativeSdk);
            // Complaint-success events (304) raised by the view go to this load callback.
            adView.setListener(loadCallback);
            return adView;
        }
    }

    @Override
    protected void onAdClicked(ClickInfo clickInfo) {
        super.onAdClicked(clickInfo);
        AdEventLogger.reportClick(reportId, adData.isDslAd() ? 3 : useNativeSdk ? 2 : 1);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * The wrapper acts before forwarding each event. On 202 and 207 the view is suppressed so its
     * autoplay indicator stops. A 207 is logged as a close only if the view had already finished.
     * The outer listener may be null, in which case events are handled but not forwarded.
     */
    @Override
    public void setAdListener(final ADListener adListener) {
        super.setAdListener(new ADListener() {
            @Override
            public void onADEvent(ADEvent adEvent) {
                switch (adEvent.getType()) {
                    case 202:
                        if (adLoader instanceof HalfInterstitialAdView) {
                            ((HalfInterstitialAdView)adLoader).setSuppressed(true);
                        }
                        break;
                    case 207:
                        if (adLoader instanceof HalfInterstitialAdView) {
                            if (((HalfInterstitialAdView)adLoader).isFinished()) {
                                AdEventLogger.reportClosed(reportId);
                            }
                            ((HalfInterstitialAdView)adLoader).setSuppressed(true);
                        }
                        break;
                }
                if (adListener != null) {
                    adListener.onADEvent(adEvent);
                }
            }
        });
    }

    @Override
    public void setUnifiedListener(UnifiedListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    /**
     * finish calls onReady only on a callback of this type, which lets the adapter mark readiness
     * separately from load.
     */
    interface ReadyCallback extends AdLoader.AdLoadCallback {
        void onReady();
    }
}
