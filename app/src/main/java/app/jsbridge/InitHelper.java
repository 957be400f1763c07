/*
 * Fills Constants.OAID and the IMEI fields and tells the game through AwSDKNotifier. initSdk
 * leaves a non-empty OAID alone. Otherwise it reuses the random id saved by MMKVUtils, creating
 * and saving one on first use, so the device keeps the same value across launches. init() also
 * reads both IMEI slots.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

/**
 * 设备标识：OAID（无 MSA 时用保存的随机值）和有电话权限时的 IMEI/IMEI2，写入 Constants 并通知游戏。
 */
public class InitHelper {

    public static void init(Activity activity) {
        initSdk();
    }

    /** 请求配置前：确保 OAID 已有 */
    public static void initSdk() {
        if (!Kits.Empty.check(Constants.OAID)) return;
        String oaid = MMKVUtils.getRandomOaId();
        if (Kits.Empty.check(oaid)) {
            oaid = UUID.randomUUID().toString();
            MMKVUtils.setRandomOaId(oaid);
        }
        Constants.OAID = oaid;
        Constants.OAID_IS_RANDOM_CREATE = true;
        AwSDKNotifier.notifyOAId();
    }

    /** 已获电话权限：读取 IMEI */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void init() {
        initSdk();
        try {
            TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            Constants.IMEI = tm.getImei(0);
            Constants.IMEI2 = tm.getImei(1);
        } catch (Exception e) {
            LogTool.e(e);
        }
        AwSDKNotifier.notifyIMEI();
    }
}
