/*
 * Click listener bound to an UploadImageActivity. Each click shows a short toast that tells the
 * user a tap outside the window closes it.
 */
package com.dalnovex.app.activity;

import android.view.View;
import android.widget.Toast;

class OutsideClickListener implements android.view.View.OnClickListener { 

	OutsideClickListener(UploadImageActivity uploadImageActivity) {
			this.activity = uploadImageActivity; 
	}
	final UploadImageActivity activity;

	@Override
	public void onClick(View v) { 
		Toast.makeText(activity.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
	} 
}
