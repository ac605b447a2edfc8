/*
 * Abstract activity that shows a page in a WebView with JavaScript on and a Java object exposed to
 * scripts. onCreate sets the layout, asks attachUrl for the address, configures and loads the
 * WebView, then runs the three subclass hooks. Back presses and the title-bar back button first go
 * back through the WebView history, and they finish the activity only when there is no history.
 */
package com.dalnovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnovex.app.ResourceIds;
import com.dalnovex.app.widget.webview.JsHandler;
import com.dalnovex.app.widget.webview.JsHandlerImpl;

/**
 * WebView Activity
 *
 */
public abstract class WebViewActivity extends TitleBarActivity  implements View.OnClickListener{
	static final int MESSAGETYPE =0;
	protected WebView webView;
	TextView loading;
	ProgressBar progressBar;
	/**
	 * Set from attachUrl in onCreate. PageWebViewClient compares link hosts against it.
	 */
	protected String url;

	/**
	 * 寻找view
	 */
	public abstract void _find_view_();
	/**
	 * 初始化view配置、参数
	 */
	public abstract void _init_view_();
	/**
	 * 初始化其它对象配置、以及启动其它不相关的工作
	 */
	public abstract void _init_others_();
	/**
	 * 获取加载的URL地址
	 */
	public abstract String attachUrl();
	/**
	 * 获取layout id
	 */
	public abstract int getLayoutId();	
	
	/**
	 * 初始化加载
	 */
	void _init_web_view_(){
		this.loading= (TextView)this.findViewById(ResourceIds.loading);
		webView= (WebView)this.findViewById(ResourceIds.webview);
		progressBar =(ProgressBar)this.findViewById( ResourceIds.progressBar);

		// The client reads this activity's url, reLoadUrl, webView and titleBarManager fields.
		PageWebViewClient webViewClient = new PageWebViewClient(this,this.webView,this);
	 
		WebSettings  ws= webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.requestFocus(); 
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebViewChromeClient(this)); 
		JsHandler jsHandler = this.getJavascriptInterface( );
		// Page scripts reach the handler under the name from getJavascriptObjectName, which is
		// "ls" unless overridden.
		webView.addJavascriptInterface(jsHandler, this.getJavascriptObjectName());
		if(this.url!=null)
			webView.loadUrl(this.url);
	}
	/**
	 * 处理 HTML 发送过来的 JS调用 
	 * getJavascriptObjectName()(JS中调用CLASS)
	 */
	public JsHandler  getJavascriptInterface(){
		return new JsHandlerImpl(this);
	}
	/**
	 * 标题改变,可以在SUBCLASS 中 OVERRIDE
	 */
	public void onTitleChanged(WebView view,String title){
		
	}
	/**
	 * WEBView 中JS名称,默认为 ls，JS中实例名
	 */
	public String getJavascriptObjectName(){
		return "ls";
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
	        // Only the first down event of a back press counts. Repeats and the up event go to
	        // default handling.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	            if (webView.canGoBack()) {
	                webView.goBack();
	                return true;
	            } else {
	                finish();
	                return true;
	            }
	        }
	        return super.dispatchKeyEvent(event);
	}
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceIds.fw_topbar_returnBack){
			if (webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		}
	}

	public void onClickTitleBarReturnBack(View v){
		if (webView.canGoBack()){
			webView.goBack();
		}else{
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url must be set before _init_web_view_, which loads it only when it is not null. The
		// hooks run after that step, so webView already exists when they run.
		this.setContentView( getLayoutId());
		url= this.attachUrl();
		this._init_web_view_();
		this._find_view_();
        this._init_view_();
        this._init_others_();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();  
		webView.destroy();
	} 
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Written by PageWebViewClient when a load fails, and passed to the page script after the next
	 * page finishes.
	 */
	String reLoadUrl;
	
	
}
