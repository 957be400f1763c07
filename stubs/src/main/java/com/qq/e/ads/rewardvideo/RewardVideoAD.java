// Stand-in for the GDT ad SDK (not to be had here): one reward video ad; load, show, reward and close are played through the listener on the main looper.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    /** A test may set an error; the next loads then fail with it. */
    public static AdError loadError;
    public static int ecpm = 0;
    /** A test may set false: the viewer then closes the ad before its reward. */
    public static boolean reward = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private boolean loaded, shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadError != null) {
                    listener.onError(loadError);
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        if (!loaded || shown) {
            listener.onError(new AdError(4014, "ad not ready"));
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                if (reward) listener.onReward(Collections.<String, Object>singletonMap("transId", String.valueOf(System.currentTimeMillis())));
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return ecpm;
    }
}
