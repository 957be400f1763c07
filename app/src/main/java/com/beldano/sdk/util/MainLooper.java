/*
 * Singleton Handler bound to the main looper; the static runOnUiThread helpers post a runnable to
 * the UI thread from any thread, either at once or after a delay in milliseconds.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class MainLooper extends Handler {
    private MainLooper() {
        super(Looper.getMainLooper());
    }

    private static final MainLooper instance=new MainLooper();
    public static MainLooper getInstance(){
        return instance;
    }

    public static void runOnUiThread(Runnable runnable){
        instance.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable,long millis){
        instance.postDelayed(runnable,millis);
    }
}
