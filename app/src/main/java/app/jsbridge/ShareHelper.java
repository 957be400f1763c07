/*
 * Routes share requests either to share.ShareHelper when WX_APP_ID is set or to SdkApi when it is
 * empty. shareToApp works on the main looper, and shareImageUrl downloads the image on an IO
 * thread before passing it to shareBitmap on the main thread.
 */
package app.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


/**
 * 分享入口：按应用分享、分享链接和分享图片。
 */
public class ShareHelper {

    public static void shareToApp(Activity activity, String shareApp, String url) {
        // Posting makes the call return before anything is shared; an empty app name does nothing,
        // not even copying the link.
        MainLooper.getInstance().post(() -> {
            if (Kits.Empty.check(shareApp))
                return;
            // The link goes to the clipboard first because the qq and weibo branches only open the
            // app and pass no URL.
            if (!Kits.Empty.check(url))
                Kits.App.copyClipboard(activity, url);
            switch (shareApp) {
                case "weixin":
                    // Without a WeChat app id the request goes to SdkApi with a text tag; any name
                    // other than the three cases does nothing beyond copying the link.
                    if (Kits.Empty.check(Constants.WX_APP_ID)) {
                        app.sdk.api.SdkApi.share(activity, "share_text");
                        return;
                    }
                    share.ShareHelper.shareText();
                    break;
                case "qq":
                    // The app is started by package and activity name; the last argument is the
                    // display name.
                    Kits.App.startApplication(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                    break;
                case "weibo":
                    Kits.App.startApplication(activity, "com.sina.weibo", "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                    break;
                default:
                    break;
            }
        });
    }

    public static void shareUrl(Activity activity, String shareUrl, String title, String content, int shareType) {
        // An empty URL is only logged and nothing is shared.
        if (Kits.Empty.check(shareUrl)) {
            LogTool.e("url不能为空！");
            return;
        }
        if (Kits.Empty.check(Constants.WX_APP_ID))
            app.sdk.api.SdkApi.shareContent(activity, "share_url", shareUrl, title, content, shareType);
        else
            share.ShareHelper.shareUrl(title, content, shareUrl, shareType);
    }

    public static void shareImageUrl(Activity activity, String url, int shareType) {
        // The download runs on an IO thread and the result arrives on the main thread; on an error
        // the error consumer passes null, so shareBitmap logs and stops.
        Observable.create(emitter -> emitter.onNext(Kits.urlToBitmap(url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> shareBitmap(activity, (Bitmap) bitmap, shareType), e -> shareBitmap(activity, null, shareType));
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap, int shareType) {
        // A null bitmap, including one from a failed download, only logs an error.
        if (bitmap == null) {
            LogTool.e("微信分享图片bitmap不能为空！");
            return;
        }
        if (Kits.Empty.check(Constants.WX_APP_ID))
            app.sdk.api.SdkApi.shareImage(activity, "share_picture", bitmap, shareType);
        else
            share.ShareHelper.sharePicture(bitmap, shareType);
    }
}
