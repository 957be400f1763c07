/*
 * Full-screen image ad whose content is a view loaded through AdRequestManager while the base
 * constructor runs, with prompt text chosen by whether the ad is downloadable. The loaded
 * response's click handler reports the click and slides out; its close handler fires the ad's
 * close event. When loading gives no response, asView returns null, which AdRenderView treats as a
 * render failure.
 */
package com.qq.e.comm.plugin.guide;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.PaymentConfig;
import com.qq.e.comm.plugin.event.CallbackRegistry;
import com.qq.e.comm.plugin.fs.callback.FSCallback;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.placement.AdRequestManager;
import com.qq.e.comm.plugin.placement.AdResponse;
import com.qq.e.comm.plugin.placement.AdTypeResolver;
import com.qq.e.comm.plugin.placement.SimpleAdListener;
import com.qq.e.comm.plugin.util.JsonBuilder;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.dl.runtime.event.DlEventData;

import org.json.JSONObject;

public class FullScreenFSNativeImageAdView extends FSNativeImageAdView {

  private static final String TAG = FullScreenFSNativeImageAdView.class.getSimpleName();

  /**
   * Assigned inside createContentView during the superclass constructor; it has no initializer, so
   * the value survives once super returns.
   */
  private AdResponse adView;
  private FSCallback fsCallback;

  public FullScreenFSNativeImageAdView(Context context, AdItemData adData, boolean isFullScreenSupported) {
    super(context, adData, isFullScreenSupported);
    addImageView(context, adData);
  }

  private static JSONObject buildExtraJson(AdItemData adData) {
    JsonBuilder extBuilder = new JsonBuilder();
    // Downloadable ads get the download prompt, all others the details prompt.
    extBuilder.put("fullScreenImageButtonTxt", adData.isDownloadable() ? "上滑或点击立即下载或跳第三方应用" : "上滑或点击进入详情或第三方应用");
    return extBuilder.toJson();
  }

  private void loadAdView(Context context, AdItemData adData) {
    fsCallback = CallbackRegistry.get(adData.getAdId(), FSCallback.class);
    // Orientation "l" (landscape) selects flag 2, any other value flag 1. The last loadAd argument
    // is true only when a payment config exists and its enabled flag equals that orientation check.
    boolean landscape = "l".equals(SdkContext.getInstance().getDeviceStatus().getOrientation());
    int flags = landscape ? 2 : 1;
    // Worked case: in landscape resolveUrl gets 2 and the flag is true only if the config is
    // enabled; in portrait it gets 1 and the flag is true only if the config exists and is
    // disabled.
    String url = AdTypeResolver.resolveUrl(adData, flags);
    PaymentConfig paymentConfig = adData.getPaymentConfig();
    adView = AdRequestManager.getInstance().loadAd(context,adData, url,
        paymentConfig != null && landscape == paymentConfig.isEnabled());
    // With no response the content falls back to an empty frame and asView returns null.
    if (adView == null) {
      return;
    }
    adView.setExtraJson(buildExtraJson(adData));
    adView.setListener(new SimpleAdListener(adView, adData) {
      @Override
      public void onClick(ClickInfo clickInfo, DlEventData dlEventData) {
        // The base handling runs first, then the once-only click report and the slide-out.
        super.onClick(clickInfo, dlEventData);
        notifyClicked(clickInfo);
        if (touchListener != null) {
          touchListener.animateSlideOut();
        }
      }

      @Override
      public void onClose(DlEventData dlEventData) {
        super.onClose(dlEventData);
        Logger.d(TAG, "adClose");
        fsCallback.onCloseAd().trigger();
      }
    });
  }

  @Override
  public View asView() {
    // A null result makes AdRenderView report the failure and try the next render mode.
    if (adView == null) {
      return null;
    }
    return super.asView();
  }

  @Override
  protected View createContentView() {
    loadAdView(getContext(), adData);
    if (adView != null) {
      View adView = this.adView.getView();
      if (adView != null) {
        return adView;
      }
    }
    // Empty placeholder when the response has no view, so addContentView never adds null.
    return new FrameLayout(getContext());
  }

  @Override
  protected boolean isSlideEnabled() {
    return false;
  }

  public AdResponse getAdView() {
    return adView;
  }
}
