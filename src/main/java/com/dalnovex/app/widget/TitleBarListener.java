/*
 * Callback that a page implements to handle the title bar's back click.
 */
package com.dalnovex.app.widget;

import android.view.View;

/**
 * 标题栏左侧返回按钮点击回调
 */
public interface TitleBarListener {
	void onClickTitleBarReturnBack(View v);
}
