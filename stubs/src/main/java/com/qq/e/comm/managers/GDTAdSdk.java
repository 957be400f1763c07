// Stand-in for the GDT ad SDK (not to be had here): start of the ad SDK.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
        SdkContext.getInstance().init(context, appId);
    }
}
