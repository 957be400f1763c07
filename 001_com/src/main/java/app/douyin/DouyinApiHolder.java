package app.douyin;

import android.app.Activity;

import com.beldano.sdk.util.LogTool;

import java.util.ArrayList;

/**
 * 抖音分享。抖音开放平台 SDK 不在工程内，enabled 保持 false。
 */
public class DouyinApiHolder {

    public static boolean enabled;
    public static Activity activity;

    public static void attach(Activity act) {
        activity = act;
    }

    /** 分享图片到抖音 */
    public static void requestPermissions(ArrayList<String> images, int duration) {
        LogTool.w("aw_douyin", "douyin sdk unavailable: " + images + ", " + duration);
    }
}
