/*
 * Wraps a web-template native container inside the swipe-guide image view. The container renders
 * asynchronously; once its view arrives, it is placed in a black frame and the caller's callback
 * receives this whole outer view, or null on failure. Clicks from the ad's callback registry are
 * reported at most once and start the slide-out, and a DESTROYED lifecycle state destroys the
 * container. Slide gestures on the content itself are disabled.
 */
package com.qq.e.comm.plugin.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.NativeAdData;
import com.qq.e.comm.plugin.component.ExpandableComponent;
import com.qq.e.comm.plugin.event.CallbackRegistry;
import com.qq.e.comm.plugin.event.EventSubscriber;
import com.qq.e.comm.plugin.fs.callback.FSCallback;
import com.qq.e.comm.plugin.fs.callback.LifecycleCallback;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.fullscreen.render.container.NativeAdContainer;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.ViewUtil;

public class ExpandableFSNativeImageAdView extends FSNativeImageAdView implements ExpandableComponent {

  private static final String TAG = ExpandableFSNativeImageAdView.class.getSimpleName();

  /**
   * Assigned by createContentView while the superclass constructor runs; it has no initializer, so
   * that value survives once super returns.
   */
  private FrameLayout contentFrame;

  private final NativeAdContainer nativeAdView;

  public ExpandableFSNativeImageAdView(Context context, NativeAdData adData,
                                       boolean isFullScreenSupported,
                                       final ViewCallback adListener) {
    super(context, adData, isFullScreenSupported);
    // Registry clicks go to notifyClicked, which reports only the first, then start the slide-out
    // if setWebDelegate has already created the touch listener.
    CallbackRegistry.get(adData.getAdId(), FSCallback.class)
        .getClickEvents().subscribe(new EventSubscriber<ClickInfo>(this) {
          @Override
          public void onEvent(ClickInfo data) {
            notifyClicked(data);
            if (touchListener != null) {
              touchListener.animateSlideOut();
            }
          }
    });
    CallbackRegistry.get(adData.getAdId(), LifecycleCallback.class)
        .getStateEvents().subscribe(new EventSubscriber<LifecycleCallback.LifecycleState>(this) {
      @Override
      public void onEvent(LifecycleCallback.LifecycleState data) {
        if (LifecycleCallback.LifecycleState.DESTROYED == data) {
          destroy();
        }
      }
    });
    nativeAdView = new NativeAdContainer(context, adData);
    // Wraps the caller's callback: a ready view goes into contentFrame and the caller gets this
    // outer view; a null view means rendering failed, so the container is destroyed before the
    // caller gets null.
    setAdListener(new ViewCallback() {
      @Override
      public void onViewReady(View view) {
        if (view != null) {
          contentFrame.addView(view);
          adListener.onViewReady(ExpandableFSNativeImageAdView.this);
        } else {
          nativeAdView.destroy();
          adListener.onViewReady(null);
        }
      }
    });
    // Unless the ad hides the guide, a 190dp guide view is pinned bottom-centre, added after the
    // content frame so it draws above it.
    if (!adData.isGuideHidden()) {
      View guide = SwipeGuideLayout.createGuideView(context, adData);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dp2px(context, 190));
      layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      addView(guide, layoutParams);
    }
    addImageView(context, adData);
    // webContainer was created in the superclass constructor, so it starts paused here until a
    // RESUMED lifecycle state arrives.
    if (webContainer != null) {
      webContainer.onPause();
    }
  }

  public void setAdListener(final ViewCallback adListener) {
    if (nativeAdView != null) {
      nativeAdView.setAdListener(adListener);
    }
  }

  @Override
  public void destroy() {
    if (nativeAdView != null) {
      Logger.d(TAG, "%s, destroy", TAG);
      nativeAdView.destroy();
    }
  }

  @Override
  protected View createContentView() {
    // 内容填充到createContentView所创建的容器之内
    contentFrame = new FrameLayout(getContext());
    contentFrame.setBackgroundColor(Color.BLACK);
    return contentFrame;
  }

  @Override
  protected boolean isSlideEnabled() {
    return false;
  }
}
