// Stand-in for the GDT ad SDK plugin framework (not to be had here): device id providers.
package com.qq.e.comm.plugin.device;

import android.content.Context;

public enum DeviceIdType {
    IMEI;

    public Provider getProvider() {
        return new Provider();
    }

    public static class Provider {
        /** The IMEI is not readable here. */
        public String getId(Context context) {
            return "";
        }
    }
}
