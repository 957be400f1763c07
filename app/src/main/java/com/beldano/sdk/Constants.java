/*
 * Holds the SDK's process-wide settings as public static fields that any code can read or
 * overwrite without locking. Until they are filled, strings are empty, flags are false and numbers
 * are 0. The pay channel numbers start from fixed defaults that other code may replace.
 * LINK_DATA_LIST, KEFU_BEAN and CONFIG_AD_IDS start null, so readers must check them before use.
 */
package com.beldano.sdk;

import com.beldano.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK-wide settings: ids from the manifest, device ids, and the values of the server config.
 */
public class Constants {

    public static String APP_ID = "";
    public static String APP_KEY = "";
    public static String IS_SWITCH_IP = "";
    public static boolean IS_LANDSCAPE;
    public static boolean IS_WINDOW_FOCUS_CHANGED;

    // 设备信息
    public static String ADID = "";
    public static String IPV4 = "";
    public static String IPV6 = "";
    public static String IMEI = "";
    public static String IMEI2 = "";
    public static String OAID = "";
    /**
     * Set alongside OAID to mark whether that value was generated instead of read.
     */
    public static boolean OAID_IS_RANDOM_CREATE;

    // 支付渠道号
    public static int PC_PAY_CHANNEL_NO = 1;
    /**
     * These are plain defaults; code that writes them changes the value for every later pay
     * request in the process.
     */
    public static int ALI_PAY_CHANNEL_NO = 265;
    public static int WX_PAY_CHANNEL_NO = 431;

    public static String WX_APP_ID = "";
    public static String REPORT_GAME_ID = "";
    public static boolean IS_ENTER_GAME_MAIN;

    // 配置
    public static boolean IS_SHOW_FIRST_START_DIALOG;
    public static boolean IS_AGREE_POLICY;
    public static boolean IS_TD;
    public static boolean IS_SHOW_SERVICE_DIALOG;
    public static boolean IS_HOLIDAY;
    /**
     * These lists start empty rather than null, so they can be iterated before the config arrives.
     */
    public static List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    public static List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static String PHONE_ONE_KEY_SECRET = "";
    /**
     * Null until the config is stored, unlike the lists above.
     */
    public static List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST;
    public static String AGREEMENT_URL = "";
    public static String PRIVACY_URL = "";
    public static String CHILDREN_URL = "";
    public static SdkConfigBean.DataBean.KefuBean KEFU_BEAN;
    public static String KEFU_MENU_URL = "";
    public static String PC_CHARGE_MENU = "";
    public static String LOGO_RES = "";

    // 实名
    public static String CHANGE_TYPE = "";
    public static String GIFT_CODE = "";
    public static String GIFT_IMG_URL = "";
    public static String NAME_AUTH_STRATEGY = "";
    /**
     * All limits stay 0 until set, so code that reads them early sees no limit values.
     */
    public static int HOLIDAY_LIMIT;
    public static int WORKDAY_LIMIT;
    public static int EXP_LIMIT;
    public static int EXPIRE_GUIDE;

    // 上报比例
    public static int ACTIVATE_REPORT_PROPORTION;
    public static int REG_REPORT_PROPORTION;
    public static int PAY_REPORT_PROPORTION;
    public static int SINCE_RETURN_PERIOD;

    /**
     * Null until assigned, so it must be checked before lookups.
     */
    public static HashMap<String, String> CONFIG_AD_IDS;
}
