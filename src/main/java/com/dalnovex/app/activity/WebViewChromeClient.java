/*
 * Mirrors a WebView's load progress on the owning activity's progress bar and optional loading
 * view, and passes each page title on to the activity, whose fields it changes directly.
 */
package com.dalnovex.app.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	
	final WebViewActivity activity;
	
	WebViewChromeClient(WebViewActivity activity){
		this.activity = activity;
	}
	
	// 获取加载进度
	 @Override
	 public void onProgressChanged(WebView view, int newProgress) {
	  // When the activity has no progress bar nothing changes, even if a loading view exists.
	  if (activity.progressBar != null) {
		  activity.progressBar.setProgress(newProgress);
	   // Shown while the page loads, hidden at 100.
	   if (newProgress == 100) {
		activity.progressBar.setVisibility(View.GONE);
		if (activity.loading!=null){
				activity.loading.setVisibility(View.GONE);
			}
	   } else {
		 activity.progressBar.setVisibility(View.VISIBLE);
	    if (activity.loading!=null){
				activity.loading.setVisibility(View.VISIBLE);
			}
	   }
	  }
	 }
	  
	 @Override
	 public void onReceivedTitle(WebView view, String title) {
	  super.onReceivedTitle(view, title);
	  activity.onTitleChanged(view,title);
	 }
}
