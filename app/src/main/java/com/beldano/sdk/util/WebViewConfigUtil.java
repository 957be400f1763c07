/*
 * Applies one fixed set of WebView settings: JavaScript and DOM storage on, wide viewport with
 * overview scaling, and UTF-8 as the default text encoding.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfigUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewConfig(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // An HTTPS page may load HTTP subresources instead of having them blocked.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        s.setDefaultTextEncodingName("utf-8");
    }
}
