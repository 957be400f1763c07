/*
 * Static device and app facts for the SDK. Each method falls back to a fixed value ("", "unknow"
 * or 0) instead of throwing when the data or AwSDK.mApplication is missing, except
 * getNavigationBarHeight, which needs a non-null activity.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    public static String getPackageName() {
        // Gives "" before the application is set, rather than throwing.
        return AwSDK.mApplication == null ? "" : AwSDK.mApplication.getPackageName();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (AwSDK.mApplication == null) return "";
        // Settings.Secure.getString can return null, so null is turned into "".
        String id = Settings.Secure.getString(AwSDK.mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MAC of wlan0, "" when unknown. */
    public static String getMac() {
        try {
            // Only the interface named wlan0, in any case, is used; the method returns at the
            // first match, and gives "" when there is none or when enumeration fails.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two upper-case hex digits joined by colons; for example, bytes
                // 0x02 and 0xAB give "02:AB".
                for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Carrier name from the SIM operator, "unknow" when none. */
    public static String getProvidersName() {
        String op = null;
        try {
            // Any failure, including a null mApplication or a null service, is caught and leaves
            // op null, which gives "unknow".
            TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            op = tm.getSimOperator();
        } catch (Exception ignored) {
        }
        // The switch would throw on a null string, so null is handled first.
        if (op == null) return "unknow";
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "中国移动";
            case "46001": case "46006": case "46009":
                return "中国联通";
            case "46003": case "46005": case "46011":
                return "中国电信";
            default:
                return "unknow";
        }
    }

    /** "WIFI", "2G".."5G", "MOBILE" or "" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AwSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not connected, counts as offline and gives "".
            if (info == null || !info.isConnected()) return "";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            // Networks other than Wi-Fi and mobile return the platform's type name as it stands.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return info.getTypeName();
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA: case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // Any mobile subtype not listed above, including an unknown one, is reported as
                // "3G".
                default:
                    return "3G";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Looks up the framework dimen by name; an id of 0 means it does not exist and gives 0.
        // The value is the resource size and does not depend on whether a bar is shown.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
