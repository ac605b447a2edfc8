/*
 * Callback that receives clicks on the title bar's right-hand operate button.
 */
package com.dalnovex.app.widget;

import android.view.View;

/**
 * 标题栏右侧操作按钮点击回调, v 为被点击的操作按钮
 */
public interface TitleBarOperateListener {
	void onClickTitleBarOperate(View v);
}
