/*
 * Loads and shows rewarded videos for game positions. handleAd maps the game's position id to an
 * ad position through Constants.CONFIG_AD_IDS, then either plays an ad cached in ADS or builds a
 * new RewardVideoAD. That ad's listener forwards load, start, reward, close and error events to
 * AwSDK.awAdListener. init must be called first, or every request fails with "not_init".
 */
package app.jsbridge;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.util.Kits;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的激励视频：广告位取自配置 channel_ad（游戏广告位 → 广点通广告位），结果回调 AwAdListener。
 */
public class AdHelper {

    public static boolean initialized;
    public static final Map<String, RewardVideoAD> ADS = new HashMap<>();

    public static void init() {
        initialized = true;
        AwAdListener listener = AwSDK.awAdListener;
        if (listener != null) listener.initSuccess();
    }

    /** preload 为 true 时只加载；否则已加载好的直接播放，没有则加载完后播放 */
    public static void handleAd(Activity activity, String positionId, boolean preload) {
        AwAdListener listener = AwSDK.awAdListener;
        String posId = Constants.CONFIG_AD_IDS == null ? null : Constants.CONFIG_AD_IDS.get(positionId);
        // "not_init" wins over a missing mapping, so an unmapped position asked for before init
        // still reports "not_init".
        if (!initialized || Kits.Empty.check(posId)) {
            if (listener != null) listener.loadFailed(initialized ? "no_position" : "not_init");
            return;
        }
        RewardVideoAD ad = ADS.get(posId);
        // A stored ad is reused only if it is valid and not yet shown. Otherwise, and always when
        // preloading, a fresh ad replaces this position's entry in ADS.
        if (!preload && ad != null && ad.isValid() && !ad.hasShown()) {
            ad.showAD();
            return;
        }
        // One-element arrays let the anonymous listener change the flag and reach the ad created
        // after it. The flag is cleared after the first cache event, so a later one won't play the
        // ad again.
        final boolean[] show = {!preload};
        RewardVideoAD[] holder = new RewardVideoAD[1];
        holder[0] = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            public void onADLoad() {
                if (AwSDK.awAdListener != null) AwSDK.awAdListener.loadSuccess();
            }

            public void onVideoCached() {
                if (show[0]) holder[0].showAD();
                show[0] = false;
            }

            public void onADShow() {
                if (AwSDK.awAdListener != null) AwSDK.awAdListener.onVideoStart();
            }

            public void onADExpose() {
            }

            public void onReward(Map<String, Object> map) {
                if (AwSDK.awAdListener != null) AwSDK.awAdListener.onRewardVerify();
            }

            public void onADClick() {
            }

            public void onVideoComplete() {
            }

            public void onADClose() {
                if (AwSDK.awAdListener != null) AwSDK.awAdListener.onVideoClosed();
            }

            public void onError(AdError e) {
                if (AwSDK.awAdListener != null) AwSDK.awAdListener.onVideoError(String.valueOf(e.getErrorCode()));
            }
        });
        ADS.put(posId, holder[0]);
        holder[0].loadAD();
    }
}
