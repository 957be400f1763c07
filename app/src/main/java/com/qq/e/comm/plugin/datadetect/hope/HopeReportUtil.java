/*
 * Builds request ids and sends analytics events for the two request types used by HopeServiceImpl.
 * Type 1 is user status, and any other type maps to the identification event set.
 */
package com.qq.e.comm.plugin.datadetect.hope;

import android.text.TextUtils;
import android.util.Pair;

import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.util.ClientIdUtil;
import com.qq.e.comm.plugin.util.HashUtil;

public class HopeReportUtil {

    /**
     * The id hashes the client device id concatenated with the current time in milliseconds. If
     * the device id pair is missing or its first part is empty, only the timestamp varies the
     * hash.
     */
    public static String generateId() {
        Pair<String, String> clientDeviceId = ClientIdUtil.getDeviceIdPair();
        String id = clientDeviceId != null && !TextUtils.isEmpty(clientDeviceId.first) ? clientDeviceId.first : "";
        return HashUtil.hash(id + System.currentTimeMillis());
    }

    public static void reportRequest(int type, String id) {
        // Each method picks the first code for type 1 and the second code for anything else, and
        // attaches the request id so that request, success and failure events can be matched.
        int eventCode = type == 1 ? 1410001 : 1410004;
        EventReporter.reportEvent(eventCode, new ReportParams().setRequestId(id));
    }

    public static void reportFailure(int type, String id, int errorCode) {
        int eventCode = type == 1 ? 1410003 : 1410006;
        EventReporter.reportEventWithCode(eventCode, new ReportParams().setRequestId(id), errorCode);
    }

    public static void reportSuccess(int type, String id, int result) {
        int eventCode = type == 1 ? 1410002 : 1410005;
        EventReporter.reportEventWithValue(eventCode, new ReportParams().setRequestId(id), result);
    }

}
