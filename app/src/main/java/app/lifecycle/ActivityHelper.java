/*
 * Registers application-level component callbacks so the listener gets the new orientation on each
 * configuration change, skipped once the given activity is destroyed. The anonymous callback is
 * never unregistered, so each observe call adds another one for the app's lifetime.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.beldano.sdk.util.ContextUtil;

/**
 * 监听屏幕方向等配置变化，回调新的方向。
 */
public class ActivityHelper {

    public interface OrientationListener {
        void onChanged(int orientation);
    }

    public static void observe(Activity activity, OrientationListener listener) {
        activity.getApplication().registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration config) {
                if (!ContextUtil.isDestroy(activity)) listener.onChanged(config.orientation);
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
