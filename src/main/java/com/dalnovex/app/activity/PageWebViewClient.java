/*
 * WebView client for WebViewActivity that reads and writes the activity's fields. A load error
 * swaps in a bundled error page and records the failed address, and the next finished page passes
 * that address to the page script wave. It also keeps the title bar's back button in step with the
 * history and keeps navigation on the start page's host.
 */
package com.dalnovex.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.webview.BaseWebViewClient;

class PageWebViewClient extends BaseWebViewClient{

	PageWebViewClient(WebViewActivity activity,WebView view,Context context) {
		super(view,context);
		this.activity =activity;
	}
	final WebViewActivity activity;

	public void onPageFinished(WebView view, String url) {
		view.loadUrl("javascript:wave('" + escapeJsString(String.valueOf(activity.reLoadUrl)) + "')");

		if (activity.titleBarManager.isShowing()) {
			if (activity.webView.canGoBack()) {
				activity.titleBarManager.setButtonState(TitleBarManager.MODE_BACK_ONLY);
			} else
				activity.titleBarManager.setButtonState(TitleBarManager.MODE_NO_BACK);
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadUrl("file:///android_asset/error.html");
		this.activity.reLoadUrl = failingUrl;
	}

	/**
	 * Always returns true, so the WebView never follows a link on its own. Other hosts go to the
	 * system, and a missing handler is ignored.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 只在本页所在站点内打开, 其它站点交给系统浏览器, 不带 JS 接口
		Uri uri = Uri.parse(url);
		if (activity.url != null && TextUtils.equals(uri.getHost(), Uri.parse(activity.url).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
			}
		}
		return true;
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
