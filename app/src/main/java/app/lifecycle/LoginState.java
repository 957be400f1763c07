/*
 * Counts started activities across the app: each start adds one and each stop takes one away, so
 * isForeground is true while at least one activity is started.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用级 activity 生命周期：记录是否在前台。
 */
public class LoginState implements Application.ActivityLifecycleCallbacks {

    public static int startedCount;

    public static boolean isForeground() {
        return startedCount > 0;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero if a stop arrives for an activity started before these
        // callbacks were registered.
        if (startedCount > 0) startedCount--;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
