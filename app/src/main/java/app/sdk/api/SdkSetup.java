/*
 * Sets the started flag and logs SDK_VERSION under the aw_sdk tag every time start is called.
 */
package app.sdk.api;

import com.beldano.sdk.util.LogTool;

/**
 * SDK 启动记录。
 */
public class SdkSetup {

    public static final String SDK_VERSION = "3.0.4";
    public static boolean started;

    public static void start() {
        started = true;
        LogTool.d("aw_sdk", "sdk " + SDK_VERSION + " start");
    }
}
