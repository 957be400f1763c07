/*
 * Builds a small closable badge, inflated from a layout and placed near the top-right of the
 * screen inside AwSDK.parentLayout rather than inside this FrameLayout. The constructor measures
 * the screen width before inflating, because initView positions the badge from that width. show
 * attaches the badge, and hide, which is also wired to its close button, detaches it.
 */
package com.beldano.sdk.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.ResourceUtil;

public class DockingView extends FrameLayout {

    private View dockingView;
    /**
     * Badge size in pixels, 125 by 30 dp, used both for the x position and for the layout params
     * in show.
     */
    private final int widthPx = DensityUtil.dip2px(125);
    private final int heightPx = DensityUtil.dip2px(30);
    public int mScreenWidth;

    public DockingView(Activity activity) {
        super(activity);
        computeScreenSize(activity);
        initView(activity);
    }

    /**
     * If the application is destroyed, this returns early and mScreenWidth stays 0, which puts the
     * badge at a negative x.
     */
    public void computeScreenSize(Activity activity) {
        Application application = AwSDK.mApplication;
        if (application == null) {
            application = activity.getApplication();
        }
        if (ContextUtil.isDestroy(application))
            return;
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽高
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        // In landscape the navigation bar height is added to the width. In portrait it is added to
        // the height, which is never read, so only landscape changes mScreenWidth.
        if (Constants.IS_LANDSCAPE) {
            outSize.x = outSize.x + navigationBarHeight;
        } else {
            outSize.y = outSize.y + navigationBarHeight;
        }
        mScreenWidth = outSize.x;
    }

    public void hide() {
        if (AwSDK.parentLayout != null && dockingView != null) {
            dockingView.setVisibility(View.GONE);
            // Removing the view, not just hiding it, is what lets the next show add it again.
            AwSDK.parentLayout.removeView(dockingView);
        }
    }

    public void initView(Activity activity) {
        dockingView = View.inflate(activity, ResourceUtil.getLayoutId(activity, "aw_view_docking"), null);

        int dp30 = DensityUtil.dp2px(30);

        // Puts the right edge 30 dp in from the screen edge. For example, with mScreenWidth 1080,
        // widthPx 250 and dp30 60, x is 1080 - 250 - 60 = 770.
        dockingView.setX(mScreenWidth - widthPx - dp30);
        dockingView.setY(dp30);

        ImageView iv_close = dockingView.findViewById(ResourceUtil.getId(activity, "iv_close"));
        iv_close.setOnClickListener(view -> hide());
    }

    public void show() {
        if (AwSDK.parentLayout != null) {
            if (dockingView != null) {

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
                // The view is added on every show, so calling it twice without hide in between
                // would add an already attached view.
                AwSDK.parentLayout.addView(dockingView, layoutParams);

                dockingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
