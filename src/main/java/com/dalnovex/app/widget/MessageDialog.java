/*
 * Makes one short toast in the constructor. setGravity positions it and show() displays it.
 */
package com.dalnovex.app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短暂显示一条消息的提示, 位置由 setGravity 决定(如居中)
 */
public class MessageDialog {
	Toast toast;

	public MessageDialog(Context context, String msg) {
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}

	public void setGravity(int gravity, int x, int y) {
		toast.setGravity(gravity, x, y);
	}

	public void show() {
		toast.show();
	}
}
