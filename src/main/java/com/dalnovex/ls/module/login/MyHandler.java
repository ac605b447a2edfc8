/*
 * Drives the one-second resend countdown of ForgetPwd_InputVerifyCode_At, holding the activity
 * only weakly while messages are pending.
 */
package com.dalnovex.ls.module.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// 验证码按钮的倒计时
class MyHandler extends Handler {
	WeakReference reference;

	public MyHandler(ForgetPwd_InputVerifyCode_At activity) {
		this.reference = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ForgetPwd_InputVerifyCode_At activity = (ForgetPwd_InputVerifyCode_At) reference.get();
		if (activity != null) {
			// Shows the value, then decrements it. Starting from 60, the labels 60 down to 0
			// appear one second apart; the tick that shows 0 leaves -1, which resets the count to
			// 60, re-enables the button and replaces the label.
			activity.bt_forget_phone_vefify_show.setText((activity.countDownSecond--) + "秒");
			if (activity.countDownSecond >= 0) {
				activity.canClickAble = false;
				this.sendEmptyMessageDelayed(0, 1000);
			} else {
				activity.countDownSecond = 60;
				activity.bt_forget_phone_vefify_show.setEnabled(true);
				activity.canClickAble = true;
				activity.bt_forget_phone_vefify_show.setText("获取激活码");
			}
		}

	}
}
