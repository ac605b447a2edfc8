/*
 * Fragment that shows the knowledge-base site in a WebView under a pink title bar with no back
 * arrow at first. Each onResume loads either the view's current original URL or the knowledge home
 * page. The WebViewClient keeps on-site links inside the view and opens other links in the system
 * browser. It replaces a failed load with a bundled error page and stores the failing address in
 * reLoadUrl. After every finished page it passes that address to the page's wave script and sets
 * the back arrow from the history. The chrome client drives the progress bar and loading text, and
 * the title-bar back button walks the WebView history.
 */
package com.dalnovex.ls.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.app.widget.TitleBarListener;
import com.dalnovex.app.widget.webview.BaseWebViewClient;
import com.dalnovex.ls.navigation.UrlConfig;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Main_Knowledge_Fg extends BaseFragment implements View.OnClickListener, TitleBarListener {
    // 消息类型
    public static final int MESSAGETYPE = 0;
    public WebView webView;
    TextView tvLoading;
    ProgressBar progressBar;
    MyHandler handler;
    /**
     * Last failing address, set in onReceivedError and read on every page finish. Before any error
     * it is null, and the concatenation then passes the text null to wave.
     */
    String reLoadUrl;
    LinearLayout llTitleBack;

    @Override
    public int getLayoutId() {

        return R.layout.pub_webview_at;
    }

    @Override
    public void _find_view_() {
        tvLoading = (TextView) findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

    }

    @Override
    public void _init_others_() {
        // 初始化标题
        titleBarManager.setTitleBackground(R.color.pink);//标题背景
        titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);//标题左侧
        titleBarManager.setTitle("知识库");//主标题
        titleBarManager.setOnTitleBarListener(this);//左侧点击事件监听

    }

    @Override
    public void _init_view_() {
        // Scripts must be on because onPageFinished injects a wave call and pages call the ls
        // interface added below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears disk-cached files, so pages are fetched again after each view
        // setup.
        webView.clearCache(true);
        webView.setWebViewClient(new BaseWebViewClient(webView, getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {

                // 转义后再拼入脚本，避免地址中的引号破坏脚本
                String escapedUrl = reLoadUrl == null ? null : reLoadUrl.replace("\\", "\\\\").replace("'", "\\'");
                // For example, a stored address containing it's reaches the script as it\'s inside
                // the quoted argument.
                view.loadUrl("javascript:wave('" + escapedUrl + "')");
                // The back arrow shows only when there is history and the page is not the
                // knowledge home page. If the user steps back to home, the arrow is hidden again.
                if (webView.canGoBack()) {
                    if (webView.getOriginalUrl().equals("https://app.taxschool.example" + UrlConfig.knowledgePath)) {
                        titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);
                    } else {
                        titleBarManager.setLeftButtonType(TitleBarManager.MODE_BACK_ONLY);
                    }
                } else {
                    titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);

                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error page takes the failed page's place in the view. The failing address is
                // kept in reLoadUrl for the next onPageFinished.
                view.loadUrl("file:///android_asset/error.html");
                reLoadUrl = failingUrl;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The test is a plain text prefix on the site's base address with a trailing
                // slash. Anything not starting with it is handed to an ACTION_VIEW intent.
                if (!url.startsWith("https://app.taxschool.example/")) {
                    // 站外地址交给系统浏览器打开，不在带 ls 接口的页面里加载
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Loading the URL here and returning true keeps on-site navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs 0 to 100. The bar and text hide only at exactly 100 and reappear
                // at any lower value, such as when the next load starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    tvLoading.setVisibility(View.VISIBLE);
                }
            }
        });
        LeShuiJavascriptInterface lsji = new LeShuiJavascriptInterface(getActivity());
        // Page scripts reach this object as the global ls.
        webView.addJavascriptInterface(lsji, "ls");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Once a page is shown, returning to this tab reloads its original URL. On the first
        // resume the URL is still blank, so the home page loads.
        if (!StringUtils.isBlank(webView.getUrl()) && !StringUtils.isBlank(webView.getOriginalUrl())) {
            webView.loadUrl(webView.getOriginalUrl());
        } else {
            webView.loadUrl("https://app.taxschool.example" + UrlConfig.knowledgePath);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickTitleBarReturnBack(View v) {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                // If the view is still reporting the error asset after the step back, the home
                // page is loaded instead and the arrow hidden.
                if (webView.getOriginalUrl().equals("file:///android_asset/error.html")) {
                    webView.loadUrl("https://app.taxschool.example" + UrlConfig.knowledgePath);
                    titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);
                }
            } else {
                titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);
            }
        } else {
            titleBarManager.setLeftButtonType(TitleBarManager.MODE_NO_BACK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the view must not be used afterwards.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep it alive. A message whose
     * what is MESSAGETYPE hides the progress bar, and any other what is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference reference=null;
        public MyHandler(Main_Knowledge_Fg fg) {
            super();
            reference=new WeakReference<>(fg);
        }

        @Override
        public void handleMessage(Message msg) {
            Main_Knowledge_Fg fg=(Main_Knowledge_Fg) reference.get();
            switch (msg.what) {
            case MESSAGETYPE:
                fg.progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }

    }

}
