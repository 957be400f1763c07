/*
 * WeChat callback screen. The intent it starts with, or is given again, goes to ShareHelper's
 * IWXAPI, which calls back onReq or onResp. Every path ends by finishing the activity. For a
 * successful authorization, the response's state decides between binding WeChat and logging in
 * with the code.
 */
package com.beldano.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.jsbridge.LoginHelper;
import app.sdk.api.SdkApi;
import share.ShareHelper;

/**
 * 微信回调页：授权成功后按 state 走微信登录或绑定微信，然后关闭。
 */
public class AwSdkWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused.
        setIntent(intent);
        handle(intent);
    }

    public void handle(Intent intent) {
        IWXAPI api = ShareHelper.api();
        // With no API, or an intent it cannot handle, nothing calls back, so the screen closes
        // here instead.
        if (api == null || !api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response (errCode 0) is acted on; cancels, denials and other
        // response types just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (ShareHelper.STATE_BIND.equals(auth.state)) {
                SdkApi.bindWeChat(auth.code);
            } else {
                // The account fields are null and the authorization code goes in as the fourth
                // argument, with the LOGIN_WEIXIN type.
                LoginHelper.loginWithAccount(null, null, null, auth.code, "LOGIN_WEIXIN");
            }
        }
        finish();
    }
}
