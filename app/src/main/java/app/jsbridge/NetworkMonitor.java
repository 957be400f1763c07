/*
 * Counts consecutive seconds without network while a user holds a token and is logged in; once the
 * count reaches noNetworkTimeLimit a hint dialog is posted, and any tick that finds the condition
 * false resets the count and posts a dismiss.
 */
package app.jsbridge;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

import app.dialog.NetworkHintDialog;

/**
 * 无网络视图监控器。
 *
 * 按配置 {@code no_network_time} 统计持续无网的秒数，达到阈值后触发 {@link NetworkHintDialog}，
 * 恢复联网后关闭提示。
 */
public class NetworkMonitor {
    public static volatile int noNetworkTimeLimit;
    public static volatile int noNetworkCount;

    public static void startNoNetworkMonitor() {
        if (Constants.IS_TD)
            return;
        if (!ConfigManager.isNoNetwork)
            return;
        // Each call schedules a new one-second repeating task and discards its handle, so repeated
        // calls run parallel counters.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            if (ContextUtil.isDestroy(AwSDK.mApplication))
                return;
            if (!Kits.isNetConnected(AwSDK.mApplication)
                    && !Kits.Empty.check(MMKVUtils.getToken()) && LoginManager.isLoggedIn) {
                noNetworkCount++;
                // With a limit of 30, the hint is posted on the 30th offline tick and again on
                // every tick after it.
                if (noNetworkCount >= noNetworkTimeLimit)
                    MainLooper.getInstance().post(NetworkHintDialog::showNetworkHint);
            } else {
                // While online the dismiss is posted every second, even when no hint is showing.
                noNetworkCount = 0;
                MainLooper.getInstance().post(NetworkHintDialog::dismissNetworkHint);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
}
