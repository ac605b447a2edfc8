/*
 * Chrome client whose JavaScript alert, confirm and prompt callbacks pass straight to the default
 * WebChromeClient behaviour. It keeps the Context it was built with.
 */
package com.dalnovex.app.widget.webview;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsWebChromeClient extends WebChromeClient {

    private Context context;

    public JsWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // The default returns false, so the WebView shows its own alert dialog.
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // The default returns false, so the WebView shows its own confirm dialog.
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The default returns false, so the WebView shows its own prompt dialog with the default
        // value.
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }
}
