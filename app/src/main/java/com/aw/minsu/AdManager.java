/*
 * Drives one rewarded-video ad through a singleton. initActivity stores the activity and position
 * id and starts loading. showRewardAd checks shared state fields and shows an ad only if it is
 * loaded, unshown and still valid. The SDK callbacks update that state and report to the caller's
 * AdResultListener, and each show immediately clears and reloads the next ad. Failures pass
 * through autoLoad, which counts errors and posts a reload ten seconds later until a per-round or
 * lifetime limit is passed. initActivity must run first, or showRewardAd reports a load failure.
 */
package com.aw.minsu;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

public class AdManager implements RewardVideoADListener {
    private static final String TAG = "Minsu_AdManager";
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    private static final AdManager mInstance = new AdManager();
    private String adPosId = null;

    private RewardVideoAD rewardVideoAD;
    private boolean videoCached;//视频素材是否缓存成功，true表示缓存成功，false表示缓存失败
    private boolean adLoaded;//激励视频广告对是否已加载

    private boolean bAdPlaying = false;
    private boolean adComplete = false;

    private AdResultListener resultListener;
    private boolean bShowTips = false;//是否已经显示

    private int errorMaxLimit = 100;
    private int requestAgainLimit = 2;
    /**
     * errorCount counts failures in the current retry round and is reset on a successful load.
     * errorAllCount only grows, so once it passes errorMaxLimit (100), showRewardAd refuses every
     * request from then on.
     */
    private int errorCount = 0;
    private int errorAllCount = 0;

    public MainActivity mMainActivity = null;

    public interface AdResultListener {
        void onShow(String adSource);//显示广告
        void onSuccess();//播放成功
        void onFail();//播放未完成广告奖励
        void onClick();//点击
        void onLoadFail();//加载失败
    }

    public static AdManager getInstance() {
        return mInstance;
    }

    public void initActivity(MainActivity activity, String codeId) {
        adPosId = codeId;
        Log.d(TAG, "广电筒广告id" + codeId);

        // Only the first call stores the activity and starts loading; later calls just replace
        // adPosId without reloading.
        if (mMainActivity==null) {
            Log.d(TAG, "initActivity: 222");
            mMainActivity = activity;
            loadVideo();
        }
    }

    private void clearVideo() {
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
        }
        loadVideo();
    }

    //加载广告
    public void loadVideo() {
        //重置加载状态
        adLoaded = false;
        videoCached = false;

        // Each load builds a fresh ad object, and the flags reset above make showRewardAd wait for
        // this instance's onADLoad.
        rewardVideoAD = new RewardVideoAD(mMainActivity, adPosId, this);
        rewardVideoAD.loadAD();
    }

    public void showRewardAd(AdResultListener resultListener) {
        if (bAdPlaying) {
            Log.d(TAG, "video is playing");
            resultListener.onLoadFail();
            return;
        }

        //如果连续失败的次数超过设置的上线，不展示广告，防止过多的无限制请求
        if (errorAllCount > errorMaxLimit) {
            resultListener.onLoadFail();
            return;
        }

        if (mMainActivity == null) {
            resultListener.onLoadFail();
            return;
        }
        adComplete = false;

        this.resultListener = resultListener;

        //判断一下当前是否加载激励视频广告成功了
        if (!adLoaded) {
            //激励视频广告加载失败，继续加载广告
            if (errorCount <= requestAgainLimit) {
                // With at most requestAgainLimit (2) failures, a load or a retry posted by
                // autoLoad may still be pending, so this call only reports failure.
                Log.e(TAG, "当前加载报错次数小于单次连续加载的限制，需要等待本次加载的轮次完成");
                resultListener.onLoadFail();
                return;
            }
            // Here errorCount exceeded the limit and autoLoad has stopped retrying. Resetting it
            // lets the autoLoad below start a new round: for example, 3 becomes 0, then 1, and a
            // reload is posted.
            errorCount = 0;
            Log.e(TAG, "当前加载报错次数大于单次连续加载的限制，本次加载轮次完成，可以进行下一轮次的加载");
            resultListener.onLoadFail();
            autoLoad();
        }

        //激励视频广告如果加载成功了，进行展示之前，需要判断是否已经展示过，展示过了，需要再次请求广告,没有展示过，判断广告是否有效，是否在广告的有效期内
        if (adLoaded) {
            // An ad is shown at most once and only while valid; otherwise the caller gets
            // onLoadFail and autoLoad requests another.
            if (!rewardVideoAD.hasShown()) {
                boolean valid = rewardVideoAD.isValid();//判断广告是否在有效期
                if (valid) {
                    //进行激励视频广告的展示
                    rewardVideoAD.showAD();
                } else {
                    Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    resultListener.onLoadFail();
                    autoLoad();
                }
            } else {
                Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                resultListener.onLoadFail();
                autoLoad();
            }
        } else {
            Log.i(TAG, "成功加载广告后再进行广告展示！");
        }

    }

    //广点通回调函数
    //广告请求成功，客户端向广点通平台发送请求，成功返回时
    @Override
    public void onADLoad() {
        adLoaded = true;
        errorCount = 0;
        Log.i(TAG, "onADLoad");
    }

    //视频素材缓存成功，客户端得到广点通返回的视频内容时回调（仅在视频广告中使用）
    @Override
    public void onVideoCached() {
        videoCached = true;
        Log.i(TAG, "onVideoCached");
    }

    //广告页面出现，客户端弹出广告视图时
    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
        bAdPlaying = true;
        // The eCPM goes to onShow as a string, with values of 0 or less sent as "0".
        int ecpm=rewardVideoAD.getECPM();
        String ecpmTmp = "0";
        if (ecpm>0) {
            ecpmTmp = String.valueOf(ecpm);
        }
        getInstance().resultListener.onShow(ecpmTmp);
        // Reloading at once lets the next ad load while this one plays; loadVideo clears adLoaded,
        // so a show before its onADLoad fails.
        getInstance().clearVideo();
    }

    //广告曝光，广告可见且可交互时(Banner广告会多次回调，视为同一次)
    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    //用户在观看激励视频或者激励半屏广告过程中，达到该广告的激励条件时回调
    @Override
    public void onReward(Map<String, Object> map) {
        // At close time this flag picks onSuccess over onFail; showRewardAd resets it before each
        // show.
        adComplete = true;
    }

    //广告被点击
    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
        getInstance().resultListener.onClick();
    }

    //广点通广告播放完毕，客户端获取该广告时，返回播放完毕（仅在激励视频和全屏视频广告中使用）
    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
    }

    //广告关闭，广告页面消失时
    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        Log.d(TAG, "onRewardedAdClosed---play again");
        Log.e("aw", "激励onRewardedAdClosed！");
        // Clearing the playing flag lets showRewardAd accept the next request.
        getInstance().bAdPlaying = false;
        if (getInstance().resultListener != null) {
            if (getInstance().adComplete) {
                getInstance().resultListener.onSuccess();
            } else {
                getInstance().resultListener.onFail();
            }
        }
        Log.e("aw", "on Video close");

    }

    //广告返回错误，分预加载和展示阶段
    @Override
    public void onError(AdError adError) {
        // Errors while loading or while showing both end playback and go through the retry
        // limiter.
        getInstance().bAdPlaying = false;
        Log.i(TAG, "onError: " + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        autoLoad();
    }

    // 自动加载保护机制
    private void autoLoad() {
        if (bShowTips) {
            bShowTips = false;
            getInstance().resultListener.onLoadFail();
        }
        // Both counters rise before the checks; with requestAgainLimit 2, the third consecutive
        // failure makes errorCount 3 and stops retries until showRewardAd resets it.
        errorAllCount++;
        errorCount++;
        // 如果连续加载的错误达到设置的，按照次数加载
        if (errorCount > requestAgainLimit) {
            Log.e(TAG, "requestAgainLimit");
            return;
        }

        // 如果连续加载的错误达到设置的，按照次数加载
        if (errorAllCount > errorMaxLimit) {
            Log.e(TAG, "errorMaxLimit");
            return;
        }

        // After 10000 ms, clearVideo rebuilds the ad object and calls loadAD again.
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().clearVideo();
                Log.e(TAG, "retry load video");
            }
        }, 10000);
    }
}
