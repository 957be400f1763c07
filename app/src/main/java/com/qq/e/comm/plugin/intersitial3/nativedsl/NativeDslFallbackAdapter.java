/*
 * Loads an interstitial as a native DSL template and falls back to a plain native response when
 * orientation no longer matches. prepareAd reports the load start, schedules the base loading 100
 * ms later, and records whether the device status orientation is "l". showAd compares the ad's
 * size-based orientation with that flag and with the template info. On a mismatch it reports a
 * fallback and either handles a native response or fails the load. Otherwise it loads the template
 * from the URL chosen by buildRequestUrl, which uses the same size-based orientation.
 */
package com.qq.e.comm.plugin.intersitial3.nativedsl;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.placement.AdRequestManager;
import com.qq.e.comm.plugin.placement.AdResponse;
import com.qq.e.comm.plugin.placement.AdTypeResolver;
import com.qq.e.comm.plugin.base.AdLoader;
import com.qq.e.comm.plugin.loader.adapter.BaseNativeAdapter;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.util.AdEventLogger;
import com.qq.e.comm.plugin.util.HandlerUtil;

/**
 * Native DSL渲染兜底适配器
 * 当渲染方向与准备时记录的方向不一致时，使用原生广告进行兜底
 */
public class NativeDslFallbackAdapter extends BaseNativeAdapter {

    /**
     * Set only in prepareAd. If showAd runs before prepareAd, the flag is still false and is
     * compared as portrait.
     */
    private boolean landscape;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param adData     广告数据
     * @param videoOption 视频选项
     * @param callback   加载回调
     * @param reportParams 上报参数
     */
    public NativeDslFallbackAdapter(Context context, AdData adData,
                                    VideoOption videoOption,
                                    AdLoader.AdLoadCallback callback,
                                    ReportParams reportParams) {
        super(context, adData, videoOption, callback, reportParams);
    }
    
    private void logWarning(String message) {
    }

    /**
     * 检查配置的屏幕方向是否为横屏
     *
     * @return true表示横屏，false表示竖屏
     */
    private boolean isLandscapeConfig() {
        String orientation = SdkContext.getInstance().getDeviceStatus().getOrientation();
        // "l"表示横屏
        return "l".equals(orientation);
    }

    /**
     * 检查屏幕方向是否改变
     * @return true表示方向改变，false表示方向与记录的一致
     */
    private boolean isOrientationChanged() {
        // The checks run in order. A mismatch with the recorded flag, or missing template info,
        // forces the fallback. Template type 0 never falls back. Any other type falls back when
        // the size-based orientation differs from the template's own orientation.
        if(isLandscapeScreen() != landscape) {
            return true;
        }
        if (adData.getTemplateInfo() == null) {
            return true;
        }
        if (adData.getTemplateInfo().getTemplateType() == 0) {
            return false;
        }
        return isLandscapeScreen() != adData.getTemplateInfo().isLandscape();
    }

    /**
     * 兜底方法，在屏幕方向改变时改用原生广告
     */
    private void fallbackToNative() {
        String rawUrl = buildRequestUrl();
        // A null response ends the load as failed and sends a fallback-failed report, using a
        // ReportParams built from reportParams plus the resolved URL.
        AdResponse nativeResponse = AdRequestManager.getInstance().getResponse(context, adData, rawUrl, false);
        if (nativeResponse == null) {
            notifyLoadFailed();
            ReportParams fallbackParams = new ReportParams(reportParams);
            fallbackParams.setUrl(rawUrl);
            AdEventLogger.reportFallbackFailed(fallbackParams, null);
            return;
        }
        handleResponse(nativeResponse);
    }

    @Override
    public void prepareAd() {
        AdEventLogger.reportLoadStart(reportParams, 3);
        loadAdDelayed();
        landscape = isLandscapeConfig();
    }

    @Override
    public void showAd() {
        // 在渲染时检查屏幕方向是否改变
        if (isOrientationChanged()) {
            logWarning("Native DSL 渲染方向改变，启动原生兜底");
            // 屏幕方向改变，进行Native广告兜底
            AdEventLogger.reportFallback(reportParams, 3);
            fallbackToNative();
        } else {
            loadTemplate(buildRequestUrl());
        }
    }

    /**
     * 构建请求URL
     *
     * @return 请求URL
     */
    @Override
    protected String buildRequestUrl() {
        // 根据当前屏幕方向决定使用哪种广告类型
        boolean isLandscape = isLandscapeScreen();
        // Ad type 2 is used for landscape and 1 for portrait. The same URL feeds both the template
        // load and the native fallback.
        int adType = isLandscape ? 2 : 1;
        return AdTypeResolver.resolve(adData, adType);
    }
    
    /**
     * 加载失败时调用
     */
    @Override
    protected void onLoadFailed() {
        AdEventLogger.reportLoadFailed(reportParams, 3);
        notifyLoadFailed();
    }

    /**
     * 延迟加载广告
     */
    @Override
    protected void loadAdDelayed() {
        // 延迟100毫秒后再加载广告
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calling the base implementation from inside the runnable keeps the load from
                // posting itself again through this override, which would repeat every 100 ms.
                NativeDslFallbackAdapter.super.loadAdDelayed();
            }
        }, 100L);
    }

    /**
     * 广告曝光时调用
     */
    @Override
    protected void onExposed() {
        // 上报Native广告曝光事件
        AdEventLogger.reportExposure(reportParams, 3);
    }
    
    /**
     * 是否启用Native降级
     *
     * @return true表示启用，false表示不启用
     */
    @Override
    protected boolean isNativeFallbackEnabled() {
        // Always enabled for this adapter.
        return true;
    }

    protected boolean isLandscapeScreen() {
        // Orientation comes from the ad's own dimensions, not the screen. For example, 1280 by 720
        // is landscape, and equal width and height count as portrait.
        return  adData.getWidth()> adData.getHeight();
    }
}
