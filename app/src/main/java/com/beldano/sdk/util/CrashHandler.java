/*
 * Installs itself as the default uncaught exception handler and keeps the previous handler. On a
 * crash it logs only when ConfigManager.isCrashLog is set at that moment, then always passes the
 * crash on to the previous handler.
 */
package com.beldano.sdk.util;

import app.jsbridge.ConfigManager;

/** Logs uncaught exceptions (when the config's crash log is on), then hands them on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init() {
        // Without this guard, a second init would store this handler as previous, and passing the
        // crash on would then call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The flag is read at crash time, so config changes after init take effect.
        if (ConfigManager.isCrashLog) {
            LogTool.e("崩溃日志：" + t.getName(), e);
        }
        // Passing the crash on keeps the earlier handler's behavior; when there was none, nothing
        // more happens here.
        if (previous != null) previous.uncaughtException(t, e);
    }
}
