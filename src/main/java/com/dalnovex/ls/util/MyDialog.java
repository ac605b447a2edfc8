/*
 * Wraps an AlertDialog showing a custom centered layout with a message and two text buttons. The
 * constructor displays the dialog at once and looks up the three views, so callers set the
 * message, labels and listeners afterwards and close it through dismiss.
 */
package com.dalnovex.ls.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dcitis.ls.R;

public class MyDialog {
	Context context;
	AlertDialog dialog;
	TextView messageView;
	TextView sureView;
	TextView cancelView;

	public MyDialog(Context context) {
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		// Showing first lets the dialog build its own layout, which setContentView then replaces
		// with the custom one before the views are looked up.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.mydialog);
		dialog.setCanceledOnTouchOutside(false);

		messageView = (TextView) window.findViewById(R.id.message);
		sureView = (TextView) window.findViewById(R.id.tv_mydialog_sure);
		cancelView = (TextView) window.findViewById(R.id.tv_mydialog_cancle);

	}

	/**
	 * 销毁AlertDialog
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 设置Dialog要显示的内容
	 *
	 * @param Message
	 */
	public void setMessage(String Message) {
		messageView.setText(Message);
	}

	/**
	 * The listener goes straight onto the text view, so a tap does not close the dialog unless the
	 * listener calls dismiss.
	 */
	public void setSureButton(String s, View.OnClickListener listener) {
		sureView.setOnClickListener(listener);
		sureView.setText(s);
	}

	public void setCancelButton(String s, View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
		cancelView.setText(s);
	}

}
