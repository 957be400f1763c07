// Stand-in for the GDT ad SDK plugin framework (not to be had here): a view-based ad loader: container, media view, template rendering.
package com.qq.e.comm.plugin.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.media.player.VideoController;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.placement.AdRequestManager;
import com.qq.e.comm.plugin.placement.AdResponse;
import com.qq.e.comm.plugin.placement.AdTypeResolver;
import com.qq.e.comm.plugin.report.ReportParams;

/**
 * The constructor wraps a touch container in an AdResult whose click reporter, on close, hides the
 * container via onDismiss. show and showPaused report that result loaded without fetching anything
 * and differ only in visibility; renderTemplate instead adds a looked-up response view, resolving
 * with 2 for landscape and 1 otherwise, and reports 5001 when none comes back.
 */
public abstract class AbstractAdView implements AdLoader {
    protected final Context context;
    protected final AdData adData;
    protected final ReportParams reportId;
    protected final AdLoader.AdLoadCallback loadCallback;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final TouchContainer adContainer;
    protected View mediaView;
    protected final VideoController videoController = new VideoController();
    private final AdResult adResult;
    public boolean rendered, dismissed;

    public AbstractAdView(Context context, AdData adData, VideoOption videoOption, AdLoader.AdLoadCallback loadCallback,
                          ReportParams reportParams) {
        this.context = context;
        this.adData = adData;
        this.reportId = reportParams;
        this.loadCallback = loadCallback;
        adContainer = new TouchContainer(context);
        if (adData.isVideoAd()) {
            mediaView = new FrameLayout(context);
        }
        ClickReporter clickReporter = new ClickReporter();
        adResult = new AdResult(adContainer, new FrameLayout(context), clickReporter);
        clickReporter.addTarget(new ClickReporter.Target() {
            @Override
            public void onClick(ClickInfo info) {
            }

            @Override
            public void onClose(boolean byUser) {
                onDismiss();
            }
        });
        if (useDefaultContainer()) {
            adContainer.addView(adResult.getContentHolder().getContentView());
        }
    }

    public AdResult getAdResult() {
        return adResult;
    }

    /** Renders the ad's template for the orientation into the container. */
    protected void renderTemplate(int orientation, int position, boolean play) {
        AdResponse response = AdRequestManager.getInstance().getResponse(context, adData,
                AdTypeResolver.resolve(adData, orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1), play);
        if (response == null) {
            loadCallback.onAdFailed(5001);
            return;
        }
        adContainer.addView(response.getView());
        loadCallback.onAdLoaded(adResult);
        onRenderFinished(true, play);
    }

    protected void onRenderFinished(boolean success, boolean visible) {
        rendered = success;
        adContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void onStateChanged(int state) {
    }

    protected void onDismiss() {
        dismissed = true;
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        loadCallback.onAdLoaded(adResult);
        onRenderFinished(true, true);
    }

    public void showPaused() {
        loadCallback.onAdLoaded(adResult);
        onRenderFinished(true, false);
    }

    @Override
    public void destroy() {
        adContainer.removeAllViews();
    }

    protected boolean useDefaultContainer() {
        return true;
    }
}
