/*
 * Wraps one non-cancelable ProgressDialog behind several alias methods. show(int) stores an id
 * that getMessageId and getLevel both return, and the other show methods store 0.
 */
package com.dalnovex.app.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框: 带消息的模态转圈对话框. dialog / progressDialog 是同一个 Dialog, 可交给
 * AQuery.progress(..) 在请求期间显示. show(int) 记下本次显示的 id(level), 供调用者按 id 关闭.
 */
public class LoadingDialog {
	public Dialog dialog;
	public Dialog progressDialog;
	int messageId;

	public LoadingDialog(Context context, String message) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(message);
		// Back and outside touches do not close it, so code must call dismiss() or an alias.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		dialog = pd;
		progressDialog = pd;
	}

	public void show() {
		show(0);
	}

	public void show(int id) {
		messageId = id;
		dialog.show();
	}

	public void showLoading() {
		show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void close() {
		dismiss();
	}

	public void dismissLoading() {
		dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public boolean isShown() {
		return isShowing();
	}

	public int getMessageId() {
		return messageId;
	}

	public int getLevel() {
		return messageId;
	}
}
