// Stand-in for the GDT ad SDK plugin framework (not to be had here): the plugin's context (app, device, settings).
package com.qq.e.comm.plugin.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.e.comm.plugin.sdk.network.NetworkType;

import java.util.HashMap;
import java.util.Map;

public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Context context;
    private String appId;
    private final Settings settings = new Settings();

    public static SdkContext getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return new AppInfo();
    }

    public PluginInfo getPluginInfo() {
        return new PluginInfo();
    }

    public DeviceStatus getDeviceStatus() {
        return new DeviceStatus();
    }

    public Settings getSettings() {
        return settings;
    }

    public class AppInfo {
        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return context.getPackageName();
        }

        public String getAppVersion() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class PluginInfo {
        public int getVersion() {
            return 1;
        }
    }

    public class DeviceStatus {
        public NetworkType getNetworkType() {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
        }

        /** "l" landscape, "p" portrait. */
        public String getOrientation() {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
        }
    }

    /** Server settings; a test or the example may put values. */
    public static class Settings {
        private final Map<String, Integer> values = new HashMap<>();

        public void put(String key, int value) {
            values.put(key, value);
        }

        public int getInt(String key, int def) {
            Integer v = values.get(key);
            return v != null ? v : def;
        }

        public int getInt(String key, String posId, int def) {
            Integer v = values.get(key + "_" + posId);
            return v != null ? v : getInt(key, def);
        }
    }
}
