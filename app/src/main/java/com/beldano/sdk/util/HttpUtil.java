/*
 * Blocking HttpURLConnection helpers that must run off the main thread. Each opens its own
 * connection and disconnects it in finally, whatever the outcome.
 */
package com.beldano.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

    /** "k1=v1&k2=v2" in the map's order (null as "", as ApiCall sends it): the text that signs a request. */
    public static String getParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** Blocking GET of an address-echo page; the trimmed text, or "" on failure. */
    public static String getNetExtraNetIpAddress(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 gives "" without reading the body.
            if (conn.getResponseCode() != 200) return "";
            return read(conn.getInputStream()).trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** POSTs a JSON body with the signature header; returns the HTTP status as text ("" on failure). */
    public static String sendPost(String url, String authorization, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Authorization", authorization);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Only the status code is returned, for example "200"; the response body is never
            // read.
            return String.valueOf(conn.getResponseCode());
        } catch (Exception e) {
            LogTool.e("sendPost", String.valueOf(e));
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // All chunks are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads is decoded whole.
            for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }
}
