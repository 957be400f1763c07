/*
 * Reuses the parent's intent handling but replaces onResp. A payment response's code and message
 * go to CoinRechargeBus, then the screen closes; no login or bind happens here.
 */
package com.beldano.sdk.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import wxpay.CoinRechargeBus;

/**
 * 微信支付回调页：把支付结果交给 CoinRechargeBus。
 */
public class AwSdkWXPayEntryActivity extends AwSdkWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) CoinRechargeBus.onPayResult(resp.errCode, resp.errStr);
        finish();
    }
}
