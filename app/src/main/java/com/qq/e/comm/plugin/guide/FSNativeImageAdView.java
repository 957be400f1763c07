/*
 * Base full-screen image ad view that stacks a subclass-supplied content view under a guide
 * overlay, with a slide-up transition to a web page once one is handed over. The constructor runs
 * init, which builds the content through createContentView and attaches the overlay, so subclass
 * overrides run before the subclass constructors finish. setWebDelegate must follow construction:
 * it loads the page, raises the overlay and only then creates the touch listener. Clicks are
 * posted to the ad's FSCallback at most once per view, and closing sets closed so later slide
 * triggers are ignored.
 */
package com.qq.e.comm.plugin.guide;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.model.AdItemData;
import com.qq.e.comm.plugin.model.RewardAdData;
import com.qq.e.comm.plugin.component.AdViewComponent;
import com.qq.e.comm.plugin.event.CallbackRegistry;
import com.qq.e.comm.plugin.event.EventDispatcher;
import com.qq.e.comm.plugin.event.EventSource;
import com.qq.e.comm.plugin.event.EventSubscriber;
import com.qq.e.comm.plugin.fs.callback.FSCallback;
import com.qq.e.comm.plugin.fs.callback.LifecycleCallback;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.fullscreen.render.web.layer.GuideOverlay;
import com.qq.e.comm.plugin.fullscreen.render.web.page.WebPage;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.ViewHelper;
import com.qq.e.comm.plugin.util.ViewUtil;

public abstract class FSNativeImageAdView extends FrameLayout implements AdViewComponent,
        EventSource {

    private final EventDispatcher eventDispatcher = new EventDispatcher();

    protected AdItemData adData;

    private View contentView;

    /**
     * Set by onAdClosed or by subclasses; once true, slide triggers stop reporting clicks and the
     * overlay's slide-out request is ignored.
     */
    protected boolean closed;

    /**
     * Null until setWebDelegate calls initSlide, which is why every use checks it.
     */
    protected SlideUpTouchListener touchListener;

    protected GuideOverlay webContainer;

    protected WebPage webView;

    private final boolean fullScreen;

    /**
     * Guards notifyClicked so the click reaches FSCallback at most once.
     */
    private boolean reported;

    public FSNativeImageAdView(Context context, AdItemData adData, boolean isFullScreenSupported) {
        super(context);
        this.adData = adData;
        this.fullScreen = isFullScreenSupported;
        init();
    }

    /**
     * The overlay's close action ends the ad through onAdClosed; its slide-out request animates
     * only when a touch listener exists and the ad is not closed.
     */
    private GuideOverlay createWebContainer() {
        GuideOverlay webContainer = new GuideOverlay(getContext(), adData);
        webContainer.setListener(new GuideOverlay.GuideListener() {
            @Override
            public void onClose() {
                onAdClosed();
            }

            @Override
            public void onSlideOut() {
                if (touchListener != null) {
                    if (!closed) {
                        touchListener.animateSlideOut();
                    }
                }
            }
        });
        return webContainer;
    }

    /**
     * Only reward ad data carries a page URL; any other data logs a warning and yields null, which
     * setWebDelegate then passes to loadUrl.
     */
    private String getWebUrl() {
        if (adData instanceof RewardAdData) {
            return ((RewardAdData) adData).getUrl();
        }
        Logger.w("FSNativeImageAdView", "错误的数据类型");
        return null;
    }

    /**
     * Creates the overlay, raises it above the content view and attaches it, then forwards PAUSED
     * and RESUMED lifecycle states to it; every other state is ignored here.
     */
    private void bindLifecycle() {
        webContainer = createWebContainer();

        webContainer.bringToFront();
        webContainer.attachTo(this, fullScreen);

        CallbackRegistry.get(adData.getAdId(), LifecycleCallback.class)
                .getStateEvents().subscribe(new EventSubscriber<LifecycleCallback.LifecycleState>(
                this) {
            @Override
            public void onEvent(LifecycleCallback.LifecycleState data) {
                if (data == null) {
                    return;
                }
                switch (data) {
                    case PAUSED: {
                        if (webContainer != null) {
                            webContainer.onPause();
                        }
                        break;
                    }
                    case RESUMED: {
                        if (webContainer != null) {
                            webContainer.onResume();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void addContentView() {
        contentView = createContentView();
        addView(contentView);
    }

    /**
     * An existing listener is reused, so repeated setWebDelegate calls rebind the same instance to
     * the new page; a slide on a closed ad returns before any click is reported.
     */
    private void initSlide() {
        if (touchListener == null) {
            touchListener = new SlideUpTouchListener(getContext());
        }
        touchListener.bindSlideView(contentView, webView, isSlideEnabled(), adData
                .isGuideHidden());
        touchListener.setSlideListener(new SlideUpTouchListener.SlideListener() {
            @Override
            public void onSlideTriggered(ClickInfo clickInfo) {
                if (closed) {
                    return;
                }
                notifyClicked(clickInfo);
            }
        });
    }

    /**
     * removeAllViews runs before the content is added, so the content view is the first child and
     * everything added later sits above it.
     */
    private void init() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        removeAllViews();
        addContentView();
        bindLifecycle();
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Subclasses call this from their constructors after super returns, so the complain button is
     * added after the content view.
     */
    protected void addImageView(Context context, AdItemData adData) {
        View complain = SwipeGuideLayout.createComplainButton(context, adData);
        // The complain button wraps its content, placed at margins of 26dp from the top and 20dp
        // from the left.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = ViewUtil.dp2px(getContext(), 26);
        layoutParams.leftMargin = ViewUtil.dp2px(getContext(), 20);

        addView(complain, layoutParams);
    }

    /**
     * Runs inside the superclass constructor: only adData, set just before init, and subclass
     * fields without initializers are usable here.
     */
    protected abstract View createContentView();

    @Override
    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Only the first call posts; later calls from slides, registry clicks or ad listeners are
     * dropped.
     */
    protected void notifyClicked(ClickInfo clickInfo) {
        if (reported) {
            return;
        }
        reported = true;
        CallbackRegistry.get(adData.getAdId(), FSCallback.class)
                .onAdClick().post(clickInfo);
    }

    @Override
    public boolean isDestroyed() {
        // Always reports not destroyed; this class keeps no destroyed state.
        return false;
    }

    /**
     * true makes the whole content view the slide's touch target; false limits it to the
     * id-matched view, and only while the guide is visible.
     */
    protected abstract boolean isSlideEnabled();

    /**
     * Detaches the page from any previous parent before loading the URL and making this view its
     * delegate. The overlay is raised and initSlide runs even for a null page, and with no page
     * animateSlideOut does nothing.
     */
    public void setWebDelegate(WebPage webPage) {
        webView = webPage;
        if (webPage != null) {
            ViewHelper.detachFromParent(webView.asView());
            webView.loadUrl(getWebUrl());
            webView.setDelegate(this);
        }
        webContainer.bringToFront();
        initSlide();
    }

    /**
     * Marks closed first so pending slide triggers stop reporting, removes the touch listener from
     * the id-matched view, then fires the ad's close event.
     */
    protected void onAdClosed() {
        closed = true;
        if (touchListener != null) {
            touchListener.clearTouchListener();
        }
        CallbackRegistry.get(adData.getAdId(), FSCallback.class)
                .onCloseAd()
                .trigger();
    }

    /**
     * Detaches the page and drops this reference; touchListener still holds its own reference to
     * the page.
     */
    public void releaseWebView() {
        if (webView != null) {
            ViewHelper.detachFromParent(webView.asView());
            webView = null;
        }
    }
}
