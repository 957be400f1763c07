// Stand-in for the GDT ad SDK plugin framework (not to be had here): a native (template) ad loader.
package com.qq.e.comm.plugin.loader.adapter;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.plugin.base.AdLoader;
import com.qq.e.comm.plugin.base.AdResult;
import com.qq.e.comm.plugin.base.ClickReporter;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.placement.AdRequestManager;
import com.qq.e.comm.plugin.placement.AdResponse;
import com.qq.e.comm.plugin.placement.AdTypeResolver;
import com.qq.e.comm.plugin.report.ReportParams;

public abstract class BaseNativeAdapter implements AdLoader {
    protected final Context context;
    protected final AdData adData;
    protected final ReportParams reportParams;
    private final AdLoadCallback callback;
    public AdResponse response;

    public BaseNativeAdapter(Context context, AdData adData, VideoOption videoOption, AdLoadCallback callback,
                             ReportParams reportParams) {
        this.context = context;
        this.adData = adData;
        this.callback = callback;
        this.reportParams = reportParams;
    }

    @Override
    public void show() {
        prepareAd();
    }

    public void prepareAd() {
        loadAdDelayed();
    }

    /** The ad record is at hand: go on to render it. */
    protected void loadAdDelayed() {
        showAd();
    }

    public void showAd() {
        loadTemplate(buildRequestUrl());
    }

    protected String buildRequestUrl() {
        return AdTypeResolver.resolve(adData, 1);
    }

    protected void loadTemplate(String url) {
        AdResponse r = AdRequestManager.getInstance().getResponse(context, adData, url, true);
        if (r == null) {
            onLoadFailed();
        } else {
            handleResponse(r);
        }
    }

    protected void handleResponse(AdResponse r) {
        response = r;
        if (callback != null) {
            callback.onAdLoaded(new AdResult(r.getView(), r.getView(), new ClickReporter()));
        }
        onExposed();
    }

    protected void onLoadFailed() {
        notifyLoadFailed();
    }

    protected void notifyLoadFailed() {
        if (callback != null) {
            callback.onAdFailed(5002);
        }
    }

    protected void onExposed() {
    }

    protected boolean isNativeFallbackEnabled() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
