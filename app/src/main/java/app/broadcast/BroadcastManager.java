/*
 * Keeps one RollMsgView for the activity in AwSDK.mActivity and forwards show, hide, reposition
 * and close calls to it. view() builds a new view when the current activity has changed, so calls
 * made after an activity switch reach a view on the new one. setPushMode and closePushNotices
 * first hand themselves to the main thread.
 */
package app.broadcast;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.ContextUtil;

/**
 * 顶部滚动消息：持有当前 activity 上的 RollMsgView 并转发调用。
 */
public class BroadcastManager {

    private static final BroadcastManager INSTANCE = new BroadcastManager();

    public RollMsgView view;
    public Activity activity;

    public static BroadcastManager getInstance() {
        return INSTANCE;
    }

    /** 当前 activity 上的滚动视图，没有则创建 */
    public RollMsgView view() {
        Activity current = AwSDK.mActivity;
        // A new view is made only when the current activity is alive and AwSDK.parentLayout
        // exists; otherwise the old view, possibly null or on an earlier activity, is returned.
        if ((view == null || activity != current) && !ContextUtil.isDestroy(current) && AwSDK.parentLayout != null) {
            activity = current;
            view = new RollMsgView(current);
        }
        return view;
    }

    public void show(boolean pushMode) {
        setPushMode(pushMode);
    }

    /** 推送来自 socket 线程，转到主线程 */
    public void setPushMode(boolean pushMode) {
        // When offMain returns true, the same call is left to run again through the lambda, so
        // this pass returns at once.
        if (FloatBallHelper.offMain(() -> setPushMode(pushMode))) return;
        if (view() != null) view.setPushMode(pushMode);
    }

    /**
     * hide and refresh use the field directly and never create a view.
     */
    public void hide() {
        if (view != null) view.hide();
    }

    /** 配置变化后重新定位 */
    public void refresh() {
        if (view != null) view.updatePosition();
    }

    public void closePushNotices() {
        if (FloatBallHelper.offMain(this::closePushNotices)) return;
        if (view() != null) view.closePushNotices();
        hide();
    }
}
