/*
 * Touch listener that turns a release on the bound view into a slide. It records each touch for
 * click tracking, hands the slide listener a ClickInfo and animates the content up while the web
 * page slides in from below. bindSlideView must run before any touch or animateSlideOut call, and
 * the animation plays at most once per instance.
 */
package com.qq.e.comm.plugin.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qq.e.comm.plugin.tracking.AdManager;
import com.qq.e.comm.plugin.tracking.click.ClickRecorder;
import com.qq.e.comm.plugin.click.ClickInfo;
import com.qq.e.comm.plugin.fullscreen.render.web.page.WebPage;
import com.qq.e.comm.plugin.util.DeviceUtil;
import com.qq.e.comm.plugin.util.ViewUtil;

public class SlideUpTouchListener implements View.OnTouchListener {

    private View slideView;
    private final Context context;
    /**
     * Set when the animation starts and never cleared, so later calls do nothing.
     */
    private boolean slidUp;
    private SlideListener slideListener;
    private WebPage webDelegate;

    public SlideUpTouchListener(Context context) {
        this.context = context;
    }

    private View findCloseButton(View root) {
        if (root == null) {
            return null;
        }
        // Looks up a fixed resource id inside the given view; a null root or no match gives null.
        return root.findViewById(2131755009);
    }

    public void clearTouchListener() {
        View close = findCloseButton(slideView);
        if (close != null) {
            close.setOnTouchListener(null);
        }
    }

    /**
     * When enabled, the whole content is made clickable and takes touches; otherwise only the
     * id-matched view does, and only while the guide is shown.
     */
    public void bindSlideView(View content, WebPage webDelegate, boolean enabled,
            boolean guideHidden) {
        this.slideView = content;
        this.webDelegate = webDelegate;
        if (enabled) {
            slideView.setClickable(true);
            slideView.setOnTouchListener(this);
        } else if (!guideHidden) {
            View button = findCloseButton(content);
            if (button != null) {
                button.setOnTouchListener(this);
            }
        }
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Needs a web page. Both views move by the same distance for 600ms; a 72px status bar at
     * density 3 gives move = 72 + 141 = 213, so the content goes from 0 to -213 while the page
     * goes from 213 to 0.
     */
    public void animateSlideOut() {
        if (slidUp || webDelegate == null) {
            return;
        }
        webDelegate.setVisible(true);
        slidUp = true;
        int move = DeviceUtil.getStatusBarHeight() + ViewUtil.dp2px(context, 47);
        ObjectAnimator content = ObjectAnimator.ofFloat(slideView, "translationY", 0, -move);
        ObjectAnimator page = ObjectAnimator.ofFloat(webDelegate.asView(), "translationY", move, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(content, page);
        set.setDuration(600L);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ClickRecorder recorder = AdManager.getInstance().getClickRecorder(v);
        if (recorder != null) {
            recorder.recordTouch(event, false);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    ClickInfo info = new ClickInfo();
                    info.type = 4;
                    slideListener.onSlideTriggered(info);
                }
                animateSlideOut();
                break;
            default:
                break;
        }
        return false;
    }

    public interface SlideListener {

        void onSlideTriggered(ClickInfo info);
    }
}
