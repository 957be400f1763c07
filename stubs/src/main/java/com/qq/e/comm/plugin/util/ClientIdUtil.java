// Stand-in for the GDT ad SDK plugin framework (not to be had here): client device ids.
package com.qq.e.comm.plugin.util;

import android.provider.Settings;
import android.util.Pair;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class ClientIdUtil {
    public static Pair<String, String> getDeviceIdPair() {
        String id = Settings.Secure.getString(SdkContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Pair<>(id, "");
    }
}
