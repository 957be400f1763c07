// Stand-in for the GDT ad SDK plugin framework (not to be had here): HTTP client. Nothing leaves the machine: the ad server's answer is made here from the request
// and handed to the callback on the main looper.
package com.qq.e.comm.plugin.net;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.plugin.net.request.HttpRequest;
import com.qq.e.comm.plugin.net.request.HttpResponse;
import com.qq.e.comm.plugin.util.HashUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return instance;
    }

    public void execute(final HttpRequest request, RequestTask.RequestPriority priority, final HttpCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = answer(request.getUrl(), new JSONObject(new String(request.getBody(), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(request, response);
            }
        });
    }

    /** The checks server: device info is taken, status answered, an 18-char id card certified. */
    private static HttpResponse answer(String url, JSONObject req) throws Exception {
        JSONObject res = new JSONObject().put("code", 0);
        if (url.endsWith("/judge/device_status")) {
            res.put("data", new JSONObject().put("status", 0).put("unionid", req.optString("unionid")));
        } else if (url.endsWith("/judge/id_card")) {
            String card = req.optString("id_card");
            if (card.length() != 18) {
                return new HttpResponse(200, new JSONObject().put("code", 2).put("msg", "bad id card").toString());
            }
            res.put("data", new JSONObject().put("result", 1).put("unionid", HashUtil.hash(card))
                    .put("certification", HashUtil.hash(req.optString("id_name") + card)));
        } else if (!url.endsWith("/judge/client_device_info")) {
            return new HttpResponse(404, "");
        }
        return new HttpResponse(200, res.toString());
    }
}
