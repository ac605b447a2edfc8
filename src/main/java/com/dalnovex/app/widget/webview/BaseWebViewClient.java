/*
 * Holds the WebView and Context given at construction as protected fields for subclasses.
 */
package com.dalnovex.app.widget.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面 WebViewClient 的基类, 保存所属的 WebView 和 Context
 */
public class BaseWebViewClient extends WebViewClient {
	protected WebView webView;
	protected Context context;

	public BaseWebViewClient(WebView view, Context context) {
		this.webView = view;
		this.context = context;
	}
}
