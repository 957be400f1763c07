/*
 * Keeps the channel identity in static fields and forwards channel events to one report method.
 * loadChannel must run, through setupCore or init, before the fields are read; until then they are
 * empty strings. Reports go through report, which returns early unless toutiaoReportEnabled is set
 * and otherwise only writes a log line tagged aw_channel. The fields are shared process-wide and
 * written without locking.
 */
package channel;

import android.app.Activity;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

/**
 * 渠道信息与渠道归因上报（头条等）。渠道号取自 meta-data AW_CHANNEL_ID，渠道类型取自 AW_SDK_CHANNEL_TYPE。
 * 归因 SDK 不在工程内，上报只在开启时记日志。
 */
public class ChannelConfig {

    public static String channelId = "";
    public static String channelType = "";
    public static String realChannelId = "";
    /** 非空时保存待查询订单，用于补报支付 */
    public static String channelKey = "";
    public static boolean toutiaoReportEnabled;
    public static boolean skipActivateReport;
    public static Activity activity;

    public static void setupCore() {
        loadChannel();
    }

    public static void setupStorage() {
    }

    public static void setupNetwork() {
    }

    public static void init() {
        loadChannel();
    }

    public static void loadChannel() {
        channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
        realChannelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        // channelId starts as the manifest value; realChannelId keeps that value even if channelId
        // is later overwritten.
        channelId = realChannelId;
        channelKey = channelType;
    }

    public static void delayedInit() {
        // Subject to skipActivateReport, so when that flag is set the activate event is never
        // logged.
        report("activate", "");
    }

    public static void attachActivity(Activity act) {
        activity = act;
    }

    public static void attachActivityUi(Activity act) {
        activity = act;
    }

    public static void reportLogin(String type) {
        report("login", type);
    }

    public static void reportRegister(String type) {
        report("register", type);
    }

    public static void onPaySuccess(PayData payData) {
        // A null payData is ignored; the value is the pay type and amount joined by a space, e.g.
        // type "A" and 6.0 give "A 6.0".
        if (payData != null) report("pay", payData.getPayType() + " " + payData.getAmountDouble());
    }

    static void report(String event, String value) {
        // Every event needs toutiaoReportEnabled; activate is also dropped when skipActivateReport
        // is true.
        if (!toutiaoReportEnabled || ("activate".equals(event) && skipActivateReport)) return;
        LogTool.d("aw_channel", channelType + " " + event + " " + value);
    }
}
