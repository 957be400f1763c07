/*
 * Wraps the WeChat open SDK for login, bind authorisation, sharing and mini-program launch. Every
 * request is built here and sent through send(), which uses one static IWXAPI created lazily from
 * Constants.WX_APP_ID and AwSDK.mActivity. When the app id is empty, nothing is created and send()
 * returns false.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.sdk.api.SdkApi;

/**
 * 微信开放平台：登录、绑定授权、分享、小程序。结果由 AwSdkWXEntryActivity 处理。
 */
public class ShareHelper {

    /** 授权的 state：登录或绑定 */
    public static final String STATE_LOGIN = "aw_login", STATE_BIND = "aw_bind";

    public static IWXAPI api;

    public static void init(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
    }

    public static IWXAPI api() {
        // The API is created only on first use and only if an app id exists. Once api is set, it
        // is returned even if the app id changes later.
        if (api == null && !Kits.Empty.check(Constants.WX_APP_ID)) init(AwSDK.mActivity);
        return api;
    }

    /** 登录弹窗的微信登录：没有 appid 时先向服务端取 */
    public static void startWeChatLogin() {
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            // With no app id, login takes the SdkApi path instead of the WeChat SDK.
            SdkApi.share(AwSDK.mActivity, "login");
        } else {
            login();
        }
    }

    public static void login() {
        auth(STATE_LOGIN);
    }

    public static void authorize() {
        auth(STATE_BIND);
    }

    public static void auth(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state tag lets the response handler tell a login from a bind, since both use the
        // same scope.
        req.state = state;
        send(req);
    }

    /** 文字已复制到剪贴板，打开微信 */
    public static void shareText() {
        // Nothing goes through send() here, so this works without an app id or a registered API.
        Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
    }

    public static void shareUrl(String title, String desc, String url, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        share(msg, scene);
    }

    public static void sharePicture(Bitmap bitmap, int scene) {
        share(new WXMediaMessage(new WXImageObject(bitmap)), scene);
    }

    public static void share(WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    public static void startMiniProgram(String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        send(req);
    }

    public static boolean send(BaseReq req) {
        // api() must be called first so lazy init runs; after it returns non-null, the field is
        // set. The result is false if there is no API, WeChat is not installed, or sendReq fails.
        return api() != null && Kits.Package.isWXInstalled() && api.sendReq(req);
    }
}
