// Stand-in for the GDT ad SDK plugin framework (not to be had here): telemetry; keeps the reported codes so a run can read them.
package com.qq.e.comm.plugin.report;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
    public static final List<Integer> codes = new ArrayList<>();

    public static void report(int code, ReportParams params, int value) {
        codes.add(code);
    }

    public static void report(ReportEvent event) {
        codes.add(event.code);
    }

    public static void reportEvent(int code, ReportParams params) {
        codes.add(code);
    }

    public static void reportEventWithCode(int code, ReportParams params, int errorCode) {
        codes.add(code);
    }

    public static void reportEventWithValue(int code, ReportParams params, int value) {
        codes.add(code);
    }

    public static void reportError(ErrorEvent event) {
        codes.add(event.code);
    }
}
