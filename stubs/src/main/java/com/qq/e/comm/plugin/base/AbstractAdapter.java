// Stand-in for the GDT ad SDK plugin framework (not to be had here): adapter of one ad position: makes the loader, shows it, fires events to the listener.
package com.qq.e.comm.plugin.base;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.nativeadunified.NativeAdUnified;
import com.qq.e.comm.plugin.report.ReportParams;

/**
 * loadAndShow builds the loader with a callback that keeps the result, routes its clicks and close
 * to clicked and closed events, and fires loaded; the loader is shown immediately. Events reach
 * only a listener set by setAdListener, and onHide destroys the loader, so it needs loadAndShow
 * first.
 */
public abstract class AbstractAdapter {
    /** Event codes of this stand-in; 1005 (ready) and 207 (closed) are the plugin's. */
    public static final int EVENT_LOADED = 100, EVENT_FAILED = 101, EVENT_CLICKED = 105, EVENT_CLOSED = 207;
    protected final Context context;
    protected final AdData adData;
    protected final ReportParams reportId = new ReportParams();
    protected int loadState;
    protected AdLoader adLoader;
    protected ADListener loadCallback;
    protected NativeAdUnified.UnifiedListener unifiedListener;
    private AdResult result;

    public AbstractAdapter(Context context, AdData adData, int loadAdCount) {
        this.context = context;
        this.adData = adData;
    }

    protected abstract AdLoader createAdLoader(Context context, AdData adData, VideoOption videoOption,
                                               AdLoader.AdLoadCallback callback, ReportParams reportParams);

    /** Makes the loader and shows the ad. */
    public void loadAndShow(VideoOption videoOption) {
        adLoader = createAdLoader(context, adData, videoOption, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(AdResult result) {
                AbstractAdapter.this.result = result;
                result.getClickReporter().addTarget(new ClickReporter.Target() {
                    @Override
                    public void onClick(ClickInfo info) {
                        onAdClicked(info);
                    }

                    @Override
                    public void onClose(boolean byUser) {
                        onHide();
                    }
                });
                fireEvent(EVENT_LOADED);
                onExposed();
            }

            @Override
            public void onAdFailed(int error) {
                fireEvent(EVENT_FAILED);
            }
        }, reportId);
        adLoader.show();
    }

    /** The loaded ad's view, for the SDK to put on screen. */
    public View getAdView() {
        return result == null ? null : result.getAdView();
    }

    protected void onExposed() {
    }

    protected void onAdClicked(ClickInfo clickInfo) {
        fireEvent(EVENT_CLICKED);
    }

    public void onHide() {
        fireEvent(EVENT_CLOSED);
        adLoader.destroy();
    }

    public void setAdListener(ADListener listener) {
        loadCallback = listener;
    }

    public void setUnifiedListener(NativeAdUnified.UnifiedListener listener) {
        unifiedListener = listener;
    }

    protected void fireEvent(int type) {
        if (loadCallback != null) {
            loadCallback.onADEvent(new ADEvent(type));
        }
    }
}
