/*
 * Sends three kinds of POST requests, all built from HopeRequestParams, through HttpClient at high
 * priority: a debug device-info upload, a user-status check and an identity check. The debug
 * upload only logs its outcome. The two checks log a request event with a fresh id, run the
 * response through parseResponse, and pass the data string or an error to the callback given in
 * the constructor. onError ties failure analytics and callback errors together, so each failure
 * path sends a report code and a callback error code.
 */
package com.qq.e.comm.plugin.datadetect.hope;

import android.text.TextUtils;

import com.qq.e.comm.datadetect.HSI;
import com.qq.e.comm.plugin.net.HttpCallback;
import com.qq.e.comm.plugin.net.HttpClient;
import com.qq.e.comm.plugin.net.RequestTask.RequestPriority;
import com.qq.e.comm.plugin.net.request.HttpRequest;
import com.qq.e.comm.plugin.net.request.HttpResponse;
import com.qq.e.comm.plugin.net.request.PostRequest;
import com.qq.e.comm.plugin.encoding.EncodingConstants;
import com.qq.e.comm.plugin.util.Logger;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HopeServiceImpl implements HSI {

    private static final String TAG = "HopeService";
    private static final String CLIENT_DEVICE_INFO_URL = "https://api.service.example/open/v1.1/judge/client_device_info";
    private static final String USER_STATUS_URL = "https://api.service.example/open/v1.1/judge/device_status";
    private static final String USER_IDENTIFICATION_URL = "https://api.service.example/open/v1.1/judge/id_card";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_DATA = "data";
    private static final String RESPONSE_IDENTIFICATION_RESULT_CODE = "result";

    /**
     * The callback is fixed at construction and may be null. Every use of it checks for null
     * first.
     */
    private final CallBack mCallBack;

    public HopeServiceImpl(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void uploadDebugInfo() {
        // No request id or analytics events are used here. Results go only to the log.
        String params = new HopeRequestParams().toString();
        Logger.debug("hope service uploadDebugInfo: " + params);
        HttpClient.getInstance().execute(new PostRequest(CLIENT_DEVICE_INFO_URL, params.getBytes(EncodingConstants.DEFAULT_CHARSET)), RequestPriority.High, new HttpCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatusCode();
                // A non-200 status or a non-zero body code returns before the completion log.
                if (statusCode != 200) {
                    Logger.error(TAG, "服务端网络状态码异常：" + statusCode);
                    return;
                }
                try {
                    String response = httpResponse.getBody();
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt(RESPONSE_CODE, -1);
                    if (code != 0) {
                        Logger.error(TAG, "服务端状态码异常：" + code);
                        return;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "服务端数据解析异常");
                }
                Logger.info(TAG, "上传 Debug 信息完成");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.logFailure(TAG, "上传 Debug 信息异常", e);
            }
        });
    }

    @Override
    public void judgeUserStatus(Map<String, String> extra) {
        HopeRequestParams params = new HopeRequestParams();
        params.putExtra(extra);
        String requestParams = params.toString();
        Logger.debug("hope service judgeUserStatus: " + requestParams);

        // The id is final so that both callbacks report their success or failure under the same id
        // as the request event.
        final String requestId = HopeReportUtil.generateId();
        HopeReportUtil.reportRequest(1, requestId);
        if (!TextUtils.isEmpty(requestParams)) {
            PostRequest request = new PostRequest(USER_STATUS_URL, requestParams.getBytes(EncodingConstants.DEFAULT_CHARSET));
            HttpClient.getInstance().execute(request, RequestPriority.High, new HttpCallback() {
                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // parseResponse has already reported any failure. Only non-empty data leads to
                    // a success report with value 0 and passes the raw data string to the
                    // callback.
                    String data = parseResponse(1, httpResponse, requestId);
                    if (!TextUtils.isEmpty(data)) {
                        HopeReportUtil.reportSuccess(1, requestId, 0);
                        if (mCallBack != null) {
                            mCallBack.onUserStatusResponse(data);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A transport failure gives the callback error code 1001 and reports code 3.
                    onError(1, 1001, "网络异常：" + e, 3, requestId);
                }
            });
        }
    }

    @Override
    public void judgeUserIdentification(String name, String number, Map<String, String> extra) {
        // A missing name or number fails at once: type 2, error code 1002, report code 5 and an
        // empty request id. No request event is sent and no network call is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
            onError(2, 1002, "身份信息为空，姓名：" + name + ", 号码：" + number, 5, "");
            return;
        }
        final String requestId;
        HopeRequestParams params = new HopeRequestParams();
        params.putExtra(extra);
        params.put("id_name", name);
        params.put("id_card", number);
        String requestParams = params.toString();
        // 请求参数含身份信息，不写入日志
        Logger.debug("hope service judgeUserIdentification");

        requestId = HopeReportUtil.generateId();
        HopeReportUtil.reportRequest(2, requestId);
        if (!TextUtils.isEmpty(requestParams)) {
            PostRequest request = new PostRequest(USER_IDENTIFICATION_URL, requestParams.getBytes(EncodingConstants.DEFAULT_CHARSET));
            HttpClient.getInstance().execute(request, RequestPriority.High, new HttpCallback() {
                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // Same parsing as the status check. The data may also carry a numeric result
                    // field that becomes the success value.
                    String data = parseResponse(2, httpResponse, requestId);
                    if (!TextUtils.isEmpty(data)) {
                        // The result defaults to 0. If the data is not a JSON object, a failure
                        // with code 1 is reported, and the data is still saved, reported as a
                        // success with result 0 and passed to the callback.
                        int result = 0;
                        try {
                            JSONObject json = new JSONObject(data);
                            result = json.optInt(RESPONSE_IDENTIFICATION_RESULT_CODE, 0);
                        } catch (JSONException e) {
                            HopeReportUtil.reportFailure(2, requestId, 1);
                        }
                        // Storing the union id and certification here means every later
                        // HopeRequestParams includes them.
                        HopeCertificationStore.saveCertificationInfo(data);
                        HopeReportUtil.reportSuccess(2, requestId, result);
                        if (mCallBack != null) {
                            mCallBack.onUserIdentificationResponse(data);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    onError(2, 1001, "网络异常：" + e, 3, requestId);
                }
            });
        }
    }

    /**
     * Both methods ignore their argument and return this. The constructor's callback remains the
     * only one used.
     */
    @Override
    public HSI addCallback(CallBack callBack) {
        return this;
    }

    @Override
    public HSI removeCallback(CallBack callBack) {
        return this;
    }

    /**
     * Maps each failure to a callback error code and a report code. A non-200 status gives 1001
     * and reports the HTTP status itself; for example, 500 gives reportFailure(type, id, 500). A
     * body code other than 0, or -1 when the code is absent, gives 1003 and reports that code. An
     * IOException gives 1001 with report 4, and a JSONException gives 1004 with report 1.
     */
    private String parseResponse(int type, HttpResponse response, String requestId) {
        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
            onError(type, 1001, "网络异常 status code: " + statusCode, statusCode, requestId);
            return null;
        }
        try {
            String jsonResponse = response.getBody();
            Logger.debug("hope service response" + jsonResponse);
            JSONObject json = new JSONObject(jsonResponse);
            int code = json.optInt(RESPONSE_CODE, -1);
            if (code != 0) {
                onError(type, 1003, "服务端状态码异常：" + code, code, requestId);
                return null;
            }
            String data = json.optString(RESPONSE_DATA);
            // Empty data is reported with code 2 but is still returned. Callers treat the empty
            // string as a failure through their isEmpty check.
            if (TextUtils.isEmpty(data)) {
                onError(type, 1003, "服务端未返回数据", 2, requestId);
            }
            return data;
        } catch (IOException e) {
            onError(type, 1001, "响应解析异常: " + e, 4, requestId);
            return null;
        } catch (JSONException e) {
            onError(type, 1004, "响应解析异常: " + e, 1, requestId);
            return null;
        }
    }

    /**
     * reportCode goes only to analytics through HopeReportUtil. errorCode and the message go only
     * to the callback.
     */
    private void onError(int type, int errorCode, String message, int reportCode, String requestId) {
        HopeReportUtil.reportFailure(type, requestId, reportCode);
        if (this.mCallBack != null) {
            this.mCallBack.onError(type, errorCode, message);
        }
    }

}
