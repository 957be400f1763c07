/*
 * Runs the phone-state and storage permission prompt, then starts the SDK's modules. A refusal is
 * stored, so later launches skip the prompt and start without it. Either way startSplash dismisses
 * the given popup, sets up the channel, records a startup event, starts the socket handler and
 * shows the splash dialog. InitHelper and AdHelper are initialized only when the grant callback
 * fired.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.widget.PopupWindow;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.activity.PhoneOneKeyLoginActivity;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.koms.fert.co.mpd.Km;

import java.util.List;

import app.dialog.SplashDialog;

import app.jsbridge.AdHelper;
import app.jsbridge.InitHelper;

import app.socket.SocketMessageHandler;

import channel.ChannelConfig;

public class PermissionsUtil {
    public static final String[] PERMISSIONS_ALL = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static boolean hasPermission;

    public static void initPermission(Activity activity, PopupWindow view) {
        // A stored refusal skips the prompt and goes straight to start-up without the grant-only
        // setup.
        if (MMKVUtils.isRejectPermission()) {
            startSplash(false, view);
        } else {
            XXPermissions.with(activity)
                    .permission(PERMISSIONS_ALL)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            startSplash(true, view);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            startSplash(false, view);
                            // The refusal is stored after start-up begins, so the next launch
                            // takes the no-prompt path.
                            MMKVUtils.setRejectPermission();
                        }
                    });
        }
    }

    //权限请求结束后初始化各模块，有权限时额外初始化部分功能
    private static void startSplash(boolean hasPermission, PopupWindow view) {
        PermissionsUtil.hasPermission=true;
        AwSDKNotifier.notifyAwPrivacy(true);
        if (view != null) {
            view.dismiss();
        }
        PhoneOneKeyLoginActivity.initAuthHelper();
        ChannelConfig.init();
        ChannelConfig.loadChannel();
        if (hasPermission) {
            InitHelper.init();
            AdHelper.init();
        }
        // ChannelConfig.delayedInit runs on the main thread about one second after this point.
        MainLooper.getInstance().postDelayed(ChannelConfig::delayedInit, 1000L);
        startEvents();
        SocketMessageHandler.start();
        Km.getInstance().load(AwSDK.mApplication, "615");
        SplashDialog.showSplash();
    }

    private static void startEvents() {
        EventData.EventsBean loadApp = new EventData.EventsBean();
        // Stores a sys.startup event through MMKVUtils.saveEventData, grouped under the logged-in
        // account when there is one.
        loadApp.event = "sys.startup";
        MMKVUtils.saveEventData(loadApp);
    }
}
