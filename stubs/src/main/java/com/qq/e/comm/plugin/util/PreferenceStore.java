// Stand-in for the GDT ad SDK plugin framework (not to be had here): persistent strings.
package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class PreferenceStore {
    private static SharedPreferences prefs() {
        return SdkContext.getInstance().getContext().getSharedPreferences("gdt_plugin", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
