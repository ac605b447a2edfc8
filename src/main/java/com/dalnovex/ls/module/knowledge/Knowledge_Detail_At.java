/*
 * Shows a web page in the shared web view screen, with a pink back-only title bar titled for the
 * knowledge base and a LeShuiJavascriptInterface bridge built on this activity.
 */
package com.dalnovex.ls.module.knowledge;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.WebViewActivity;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.webview.JsHandler;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;

public class Knowledge_Detail_At extends WebViewActivity {

    @Override
    public JsHandler getJavascriptInterface() {
        return new LeShuiJavascriptInterface(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_webview_at;
    }

    @Override
    public void _find_view_() {
    }

    @Override
    public void _init_view_() {
    }

    @Override
    public void _init_others_() {
        titleBarManager.setTitle("知识库");
        titleBarManager.setBackgroundColorRes( R.color.pink);
        titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);
    }

    @Override
    public String attachUrl() {
        // The URL comes only from the "web_url" extra, so the caller must put it in the starting
        // Intent; if that extra is absent this returns null.
        return getIntent().getStringExtra("web_url");
    }

}
