/*
 * Interstitial full-screen image ad whose content is a SwipeGuideLayout, with the whole content
 * view taking slide gestures.
 */
package com.qq.e.comm.plugin.guide;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.util.Logger;

public class InterstitialFSNativeImageAdView extends FSNativeImageAdView {

  public InterstitialFSNativeImageAdView(Context context, AdItemData adData, boolean isFullScreenSupported) {
    super(context, adData, isFullScreenSupported);
  }

  @Override
  protected View createContentView() {
    // On a load error the ad is marked closed; if a web page was handed over it is shown and slid
    // in, otherwise the ad closes through onAdClosed.
    return new SwipeGuideLayout(getContext(), adData, new SwipeGuideLayout.ErrorListener() {
      @Override
      public void onError(int errorCode, Exception exception) {
        closed = true;
        if (webView != null) {
          webView.setVisible(true);

          if (touchListener != null) {
            touchListener.animateSlideOut();
          }
        } else {
          Logger.d("InterstitialFSNativeImageAdView", "native image load error");
          Logger.w("InterstitialFSNativeImageAdView", "插屏全屏图文广告展示失败");
          onAdClosed();
        }
      }
    });
  }

  @Override
  protected boolean isSlideEnabled() {
    return true;
  }
}
