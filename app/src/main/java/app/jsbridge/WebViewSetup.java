/*
 * Prepares the menu WebView with its config, JavaScript, a JsBridge exposed to pages as awsdk, and
 * a chrome client that opens the system file picker. The page's pending callback waits in
 * filePathCallback until the hosting activity forwards its onActivityResult to handleResult, which
 * delivers the chosen files and clears it.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.util.WebViewConfigUtil;

/**
 * 浮标菜单网页的 WebView：设置、JsBridge（名为 awsdk）和网页选文件的结果。
 */
public class WebViewSetup {

    public static final int FILE_CHOOSER_CODE = 1087;
    public static ValueCallback<Uri[]> filePathCallback;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void setup(Activity activity, WebView webView) {
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(activity), "awsdk");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A picker still pending is answered with null, so its page finishes that request
                // before the new callback replaces it.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_CODE);
                return true;
            }
        });
    }

    public static void handleResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or arriving with no pending callback, are ignored.
        if (requestCode != FILE_CHOOSER_CODE || filePathCallback == null) return;
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        filePathCallback = null;
    }
}
