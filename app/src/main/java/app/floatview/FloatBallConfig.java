/*
 * Shows a draggable floating icon inside a container view of an activity. FloatBallBuilder fills a
 * Settings object, and build() creates the ball, which loads its images, measures the screen, adds
 * an ImageView to the container and places it from the screen height. Touches move the icon by
 * changing its layout margins. A short tap calls the click listener, while a drag or a cancelled
 * gesture slides the icon to the nearer side. Docking, by dragging or by a five-second idle timer,
 * snaps the icon to an edge and swaps in a half image at lower opacity. The static fields act as
 * shared configuration, read when a ball or its Settings is created or redrawn.
 */
package app.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * The float ball
 *
 */
public class FloatBallConfig implements View.OnTouchListener {
    public final Settings settings;
    public final Activity activity;
    public ViewGroup.MarginLayoutParams layoutParams;
    public ImageView iconView;
    public Drawable iconDrawable, leftHalfDrawable, rightHalfDrawable;
    /**
     * Percentage of 50dp used for the icon size; it is read only in each Settings' width and
     * height initializers.
     */
    public static volatile int sizePercent = 0;
    /**
     * Extra downward shift in dp, added in createIconView to the vertically centred starting
     * position.
     */
    public static volatile int topOffsetDp = 75;
    /**
     * The three URLs are used only while useRemoteImages is true; the half images stand for the
     * docked state on each side.
     */
    public static volatile String leftHalfUrl = "";
    public static volatile String iconUrl = "";
    public static volatile String rightHalfUrl = "";
    /**
     * When false, nothing ever docks: autoHideTask and scheduleAutoHide do nothing, and
     * updatePosition shows the full icon even if docked is set.
     */
    public static boolean autoHideEnabled = true;
    public static boolean useRemoteImages = false;
    /**
     * Left margin that puts the icon flush with the right edge, e.g. 1080 - 150 = 930.
     */
    public int rightEdgeMargin;
    /**
     * Raw screen coordinates at ACTION_DOWN, used only to test whether the finger has moved beyond
     * touchSlop.
     */
    public int touchDownX, touchDownY;
    /**
     * Finger position minus the icon's margins at ACTION_DOWN, so the icon keeps the same offset
     * under the finger while it is dragged.
     */
    public int dragOffsetX, dragOffsetY;
    public int screenWidth, screenHeight, parentHeight;
    public int touchSlop;
    /**
     * pressed blocks auto-hide while a finger is down or the slide animation runs; docked selects
     * the half image; clickCandidate stays true until the finger moves past the slop or the
     * gesture is cancelled.
     */
    public boolean pressed, docked, clickCandidate;

    // Docks the icon at the screen edge after a period without interaction
    public final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // The state is checked again when the task runs, because a touch may have begun or the
            // icon may have docked after the task was posted.
            if (autoHideEnabled && !docked && !pressed) {
                docked = true;
                updatePosition();
            }
        }
    };

    /**
     * Instantiates a new Float ball.
     *
     * @param settings the settings
     */
    public FloatBallConfig(Settings settings) {
        this.settings = settings;
        this.activity = settings.activity;
        // Order matters: createIconView needs screenWidth and screenHeight for rightEdgeMargin and
        // the starting top margin.
        loadDrawables();
        computeScreenSize();
        createIconView();
    }

    /**
     * Load drawables.
     */
    public final void loadDrawables() {
        // In remote mode this only warms Glide's cache; the drawable fields are not assigned here,
        // so later placeholders are whatever those fields already hold.
        if (useRemoteImages) {
            preloadImage(leftHalfUrl);
            preloadImage(iconUrl);
            preloadImage(rightHalfUrl);
        } else {
            iconDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,"aw_float_icon_gift_pack"));
            leftHalfDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,"aw_half_float_left_gift_pack"));
            rightHalfDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity,"aw_half_float_right_gift_pack"));
        }
        ViewConfiguration conf = ViewConfiguration.get(activity);
        touchSlop = conf.getScaledTouchSlop();
    }

    /**
     * Preload image.
     *
     * @param url the url
     */
    public final void preloadImage(String url){
        // Loads without a target, caching the resource on disk so that a later load of the same
        // URL into the icon can be served from the cache.
        Glide.with(activity).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).preload();
    }

    /**
     * Computes the screen size including the navigation bar.
     */
    public void computeScreenSize() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // When the activity is destroyed this returns early and leaves screenWidth and
        // screenHeight unchanged, which is 0 on the first call.
        if (ContextUtil.isDestroy(activity)) return;
        final int navBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        // The navigation bar height is added to the width in landscape and to the height in
        // portrait, e.g. 1794 + 126 = 1920 tall.
        if (Constants.IS_LANDSCAPE) {
            point.x += navBarHeight;
        } else {
            point.y += navBarHeight;
        }
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * Sets the visibility of the icon view.
     */
    public void setVisibility(int visibility) {
        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
    }

    /**
     * Schedules docking of the icon after five seconds.
     */
    public void scheduleAutoHide() {
        // No timer is started when auto-hide is off, the icon is already docked, a finger is down,
        // or the view does not exist yet.
        if (!autoHideEnabled || docked || pressed || iconView == null) return;
        // Removing the pending task first keeps at most one queued, so each call restarts the
        // five-second countdown.
        iconView.removeCallbacks(autoHideTask);
        iconView.postDelayed(autoHideTask, 5000);
    }

    public final void createIconView() {
        iconView = new ImageView(activity);
        // The following updatePosition call runs with docked false, so it only sets the full image
        // and schedules auto-hide; it does not touch layoutParams, which is still unset.
        settings.container.addView(iconView);
        updatePosition();
        iconView.setOnTouchListener(this);
        ViewCompat.setElevation(iconView, 64);
        // The params class matches the container type so the container accepts them; any other
        // ViewGroup gets plain margin params.
        if (settings.container instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(settings.width, settings.height);
        } else if (settings.container instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(settings.width, settings.height);
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(settings.width, settings.height);
        }
        rightEdgeMargin = screenWidth - settings.width;
        layoutParams.width = settings.width;
        layoutParams.height = settings.height;
        layoutParams.leftMargin = 0;
        // Also records parentHeight. Example: screenHeight 1920, height 150 and 75dp at density 3
        // (225px) give 960 - 75 + 225 = 1110.
        layoutParams.topMargin = (parentHeight = screenHeight) / 2 - layoutParams.height / 2 + DensityUtil.dip2px(topOffsetDp);
        layoutParams.bottomMargin = layoutParams.rightMargin = 0;
        iconView.setLayoutParams(layoutParams);
        scheduleAutoHide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        // Masking strips the pointer index bits; pointer-down and pointer-up actions of a second
        // finger match no case and only trigger the redraw.
        final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = rawX;
                touchDownY = rawY;
                // Example: finger at x 500 on an icon with left margin 450 gives dragOffsetX 50.
                dragOffsetX = rawX - layoutParams.leftMargin;
                dragOffsetY = rawY - layoutParams.topMargin;
                pressed = true;
                clickCandidate = true;
                // Touching undocks and shows the full icon. Because pressed is already true,
                // updatePosition starts no timer, and any task still queued finds pressed set and
                // does nothing.
                docked = false;
                updatePosition();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moving beyond the touch slop turns the gesture into a drag
                final int dx = rawX - touchDownX, dy = rawY - touchDownY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) clickCandidate = false;
                int left = rawX - dragOffsetX;
                // Dragging half the icon past either edge docks it
                final int widthHalf = layoutParams.width / 2;
                // Example: width 150 gives widthHalf 75; with screenWidth 1080 a left below -75 or
                // above 1005 docks the icon.
                if (left < -widthHalf || left > screenWidth - widthHalf) {
                    docked = true;
                }
                // Clamps left to the range from -widthHalf to rightEdgeMargin + widthHalf, -75 to
                // 1005 in the example, so at most half the icon leaves the screen.
                left = left > -(layoutParams.width / 2) ? Math.min(left, rightEdgeMargin + widthHalf) : -(layoutParams.width / 2);
                layoutParams.leftMargin = left;
                int top = rawY - dragOffsetY;
                // Keeps the top margin between 0 and parentHeight minus the icon's width.
                top = top <= 0 ? 0 : Math.min(top, parentHeight - layoutParams.width);
                layoutParams.topMargin = top;
                layoutParams.bottomMargin = layoutParams.rightMargin = 0;
                iconView.setLayoutParams(layoutParams);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is no click: the icon slides to an edge as after a drag.
                clickCandidate = false;
            // ACTION_CANCEL has no break and falls through to here with clickCandidate cleared.
            case MotionEvent.ACTION_UP: {
                // On a tap the icon does not move; pressed is cleared and the timer restarted
                // before the listener runs.
                if (clickCandidate) {
                    pressed = false;
                    scheduleAutoHide();
                    if (settings.clickListener != null)
                        settings.clickListener.onClick(iconView);
                } else {
                    // Slides the icon to the nearer horizontal edge
                    final Animation animator = new Animation() {
                        @Override
                        public void applyTransformation(float interpolatedTime, Transformation t) {
                            // Each frame starts from the margin the previous frame already moved,
                            // e.g. 300 at time 0.5 becomes 150. The side is chosen by the release
                            // point rawX, not by the icon's margin.
                            final int leftMarginOrigin = layoutParams.leftMargin;
                            if (rawX < screenWidth / 2)
                                layoutParams.leftMargin = (int) (leftMarginOrigin - leftMarginOrigin * interpolatedTime);
                            else
                                layoutParams.leftMargin = (int) (leftMarginOrigin + (rightEdgeMargin - leftMarginOrigin) * interpolatedTime);
                            iconView.setLayoutParams(layoutParams);
                        }
                    };
                    animator.setDuration(150);
                    animator.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // pressed stays true during the 150 ms slide so auto-hide cannot fire
                            // mid-animation; afterwards updatePosition either snaps a docked icon
                            // to its half image or shows the full icon and starts the timer.
                            pressed = false;
                            updatePosition();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                    });
                    iconView.startAnimation(animator);
                }
                break;
            }
        }
        // Redraws from the root view after the margins change.
        iconView.getRootView().invalidate();
        // Consuming every event keeps the whole gesture stream on the icon, so views underneath
        // never receive these touches.
        return true;
    }

    /** 图标“新”效果标记变化后刷新图标 */
    public void updateEffects() {
        // A docked icon keeps its half image and is left alone.
        if (!docked) updateIcon();
    }

    /**
     * Undock.
     */
    public void undock() {
        docked = false;
        // With docked false, updatePosition shows the full icon and restarts the auto-hide timer.
        updatePosition();
    }

    /**
     * Gets layout params.
     *
     * @return the layout params
     */
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        // Returns the same instance that onTouch and updatePosition change in place.
        return layoutParams;
    }

    /**
     * Update position
     */
    public void updatePosition() {
        // A docked icon snaps to the nearer edge and shows its half image
        if (docked && autoHideEnabled) {
            // The midpoint decides the side: with screenWidth 1080, a margin of 540 docks left and
            // 541 docks right.
            if (layoutParams.leftMargin <= screenWidth / 2) {
                layoutParams.leftMargin = 0;
                applyIconStyle(true, ImageView.ScaleType.FIT_START);
            } else {
                layoutParams.leftMargin = rightEdgeMargin;
                applyIconStyle(false, ImageView.ScaleType.FIT_END);
            }
            // Only the docked branch moves the icon; the other branch leaves the margins as they
            // are.
            iconView.setLayoutParams(layoutParams);
        } else {
            updateIcon();
            scheduleAutoHide();
        }
    }

    /**
     * Update icon.
     */
    public final void updateIcon() {
        if (iconView == null) return;
        // Skips loading when the activity is destroyed, since Glide rejects a destroyed activity.
        if (ContextUtil.isDestroy(activity)) return;
        // Restores full opacity after the docked state's 0.65.
        iconView.setAlpha(1f);
        if (useRemoteImages) {
            Glide.with(activity).load(iconUrl).apply(new RequestOptions().placeholder(iconDrawable)).into(iconView);
        } else {
            iconView.setImageDrawable(iconDrawable);
        }
    }

    /**
     * Apply icon style.
     *
     * @param isLeft    the is left
     * @param scaleType the scale type
     */
    public final void applyIconStyle(final boolean isLeft, final ImageView.ScaleType scaleType) {
        if (iconView == null) return;
        if (ContextUtil.isDestroy(activity)) return;
        // The half image is drawn at 65% opacity; FIT_START or FIT_END aligns it to the edge it is
        // docked on.
        iconView.setAlpha(0.65f);
        if (useRemoteImages) {
            Glide.with(activity).load(isLeft ? leftHalfUrl : rightHalfUrl).apply(new RequestOptions().placeholder(isLeft ? leftHalfDrawable : rightHalfDrawable)).into(iconView);
        } else {
            iconView.setImageDrawable(isLeft ? leftHalfDrawable : rightHalfDrawable);
        }
        iconView.setScaleType(scaleType);
    }


    /**
     * The type Settings.
     */
    public static class Settings {
        /**
         * The Activity.
         */
        public final Activity activity;
        /**
         * The Container.
         */
        public ViewGroup container;
        /**
         * Computed once when each Settings is created, with integer truncation; e.g. density 3
         * gives 150px, and sizePercent 80 gives 120px.
         */
        public final int width = DensityUtil.dip2px(50) * sizePercent / 100;
        public final int height = DensityUtil.dip2px(50) * sizePercent / 100;
        /**
         * The Click listener.
         */
        public View.OnClickListener clickListener;

        /**
         * Instantiates a new Settings.
         *
         * @param activity the activity
         */
        public Settings(Activity activity) {
            // The container and click listener are filled in afterwards by FloatBallBuilder.
            this.activity = activity;
        }
    }

    /**
     * The type Float ball builder.
     */
    public static class FloatBallBuilder {
        /**
         * The Settings.
         */
        public final Settings settings;

        /**
         * Instantiates a new Float ball builder.
         *
         * @param activity  the activity
         * @param container the container
         */
        public FloatBallBuilder(Activity activity, ViewGroup container) {
            settings = new Settings(activity);
            settings.container = container;
        }

        /**
         * Sets click listener.
         *
         * @param listener the listener
         *
         * @return the click listener
         */
        public FloatBallBuilder setClickListener(View.OnClickListener listener) {
            settings.clickListener = listener;
            return this;
        }

        /**
         * Build float ball.
         *
         * @return the float ball
         */
        public FloatBallConfig build() {
            // Each call creates another ball that adds its own ImageView to the container.
            return new FloatBallConfig(settings);
        }


    }
}
