// Stand-in for the GDT ad SDK plugin framework (not to be had here): ad telemetry (nothing is sent).
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.report.ReportParams;

public class AdEventLogger {
    public static void reportContentBuilt(ReportParams p) {
    }

    public static void reportImageLoadFailed(ReportParams p) {
    }

    public static void reportStateChange(ReportParams p, int type) {
    }

    public static void reportDismiss(ReportParams p, int type) {
    }

    public static void reportTemplateShow(ReportParams p, int type) {
    }

    public static void reportShow(ReportParams p, int type) {
    }

    public static void reportPausedShow(ReportParams p, int type) {
    }

    public static void reportExposure(ReportParams p, int type) {
    }

    public static void reportLoaderType(ReportParams p, int type) {
    }

    public static void reportClick(ReportParams p, int type) {
    }

    public static void reportClosed(ReportParams p) {
    }

    public static void reportVideoClick(ReportParams p) {
    }

    public static void reportLoadStart(ReportParams p, int type) {
    }

    public static void reportFallback(ReportParams p, int type) {
    }

    public static void reportLoadFailed(ReportParams p, int type) {
    }

    public static void reportFallbackFailed(ReportParams p, Object extra) {
    }
}
