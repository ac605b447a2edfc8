/*
 * Generic web page screen. The page URL comes from the web_url intent extra and an optional title
 * from web_title, and pages get a LeShuiJavascriptInterface exposed to scripts under the name ls.
 * The title bar shows only a back button.
 */
package com.dalnovex.ls.module.common;

import android.util.Log;
import android.webkit.WebView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.WebViewActivity;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.webview.JsHandler;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;

public class Pub_WebView_At extends WebViewActivity {

    public WebView webview;

    @Override
    public void _find_view_() {
        webview = findViewById(R.id.webview);
    }

    @Override
    public void _init_others_() {
        String title = getIntent().getStringExtra("web_title");
        // A missing or blank title leaves the title bar's default text.
        if (!StringUtils.isBlank(title)) {
            titleBarManager.setTitle(title);
        }
        titleBarManager.setBackgroundColorRes(R.color.pink);
        titleBarManager.setStyle(TitleBarManager.MODE_BACK_ONLY);
        titleBarManager.setEnabled(false);
    }

    @Override
    public void _init_view_() {
    }

    @Override
    public String attachUrl() {
        // Returns null when the intent carries no web_url extra.
        return getIntent().getStringExtra("web_url");
    }

    @Override
    public JsHandler getJavascriptInterface() {
        return new LeShuiJavascriptInterface(this);
    }

    @Override
    public String getJavascriptObjectName() {
        // Page scripts reach the handler through this global name.
        return "ls";
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_webview_at;
    }

    @Override
    public void onResume() {
        // Loads the URL on every resume, so coming back to this screen reloads the page from the
        // start instead of keeping its state.
        webview.loadUrl(attachUrl());
        Log.e("dbg", "sss");
        super.onResume();
    }

}
