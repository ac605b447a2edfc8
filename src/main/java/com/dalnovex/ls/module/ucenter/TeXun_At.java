/*
 * Web page screen that loads the URL from the proweb_url extra and exposes
 * LeShuiJavascriptInterface under the name "ls", both supplied to WebViewActivity through its hook
 * methods. The initial title is built from the category extra, and the page's own title replaces
 * it whenever onTitleChanged fires. The title bar's operate button, labelled 关闭, finishes the
 * activity.
 */
package com.dalnovex.ls.module.ucenter;

import android.view.View;
import android.webkit.WebView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.WebViewActivity;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.app.widget.webview.JsHandler;
import com.dalnovex.ls.AppConst.TexunCategory;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;

public class TeXun_At extends WebViewActivity implements TitleBarOperateListener{
	TexunCategory category;
	String title;
	private WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.pub_webview_at;
	}

	@Override
	public void _find_view_() {
		webView = (WebView)findViewById(R.id.webview);
	}

	@Override
	public void _init_view_() {
		String categoryName = getIntent().getStringExtra("category");
		if(categoryName!=null){
			// The extra must be the exact name of a TexunCategory constant, because Enum.valueOf
			// throws for any other name.
			category = TexunCategory.valueOf(categoryName);
			title = "特训营（"+TexunCategory.label(category)+"）";
		}
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		// Without a category extra, title stays null and the title bar text is left unchanged
		// until the page reports its own title.
		if(!StringUtils.isBlank(title)){
			titleBarManager.setTitle(title);
		}
		titleBarManager.setStyle(TitleBarManager.MODE_BACK_OPERATE);
		titleBarManager.setOperateText("关闭");
		titleBarManager.setOperateListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public JsHandler getJavascriptInterface() {
		return new LeShuiJavascriptInterface(this);
	}

	@Override
	public String getJavascriptObjectName() {
		return "ls";
	}

	@Override
	public String attachUrl() {
		return getIntent().getStringExtra("proweb_url");
	}

	@Override
	public void onTitleChanged(WebView view, String title) {
		// Overrides the category-based title set in _init_others_ each time the page title
		// changes.
		titleBarManager.setTitle(title);
	}

	@Override
	public void onClickTitleBarOperate(View v) {
		finish();
	}


}
