// Stand-in for the GDT ad SDK plugin framework (not to be had here): SDK version and channel.
package com.qq.e.comm.plugin.util;

public class SdkUtil {
    public static String getSdkVersion() {
        return "4.0";
    }

    public static Integer getChannel() {
        return 999;
    }
}
