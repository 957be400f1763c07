package com.aw.minsu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.PayData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRealNameTest extends LoggedInHarness {
    @Test
    public void payRefusedForRealNameResumesAfterIt() {
        server.addUser("tester01", "123456");
        loginAs("tester01", "123456");
        Dialog realName = waitForDialogWith("完成实名认证即可领取新手红包");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "Pay";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), ri);
        PayData pd = new PayData();
        pd.amount = "6";
        pd.goodsId = "g1";
        pd.goodsName = "钻石";
        pd.orderNum = "cp001";
        pd.site_uid = "tester01";
        pd.ext = "";
        pause(1100);
        AwSDK.getInstance().pay(pd);
        Dialog pay = showing("选择支付方式");
        tap(pay, "rl_alipay");
        tap(pay, "bt_gopay");
        waitFor("the real-name answer", () -> !pay.isShowing());
        assertTrue(server.orders.isEmpty());
        type(realName, "et_name", "张三");
        type(realName, "et_idcard", ADULT_ID);
        tap(realName, "tv_certification");
        waitFor("the resumed order", () -> !server.orders.isEmpty());
        assertEquals("cp001", server.orders.values().iterator().next().outTradeNo);
    }
}
