// Stand-in for the GDT ad SDK plugin framework (not to be had here): the ad's landing page.
package com.qq.e.comm.plugin.fullscreen.render.web.page;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class WebPage {
    private final WebView webView;
    public String url;
    public View delegate;

    public WebPage(Context context) {
        webView = new WebView(context);
    }

    public View asView() {
        return webView;
    }

    public void loadUrl(String url) {
        this.url = url;
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void setDelegate(View delegate) {
        this.delegate = delegate;
    }

    public void setVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
