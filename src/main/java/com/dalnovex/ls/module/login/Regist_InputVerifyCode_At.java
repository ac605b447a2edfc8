/*
 * Second registration step: takes the phone number from the intent, asks the server to send a code
 * at once and counts down 60 seconds on the resend button. MyHandler ticks once a second on the
 * shared fields countDownSecond and canClickAble, and the resend button only sends again after the
 * countdown resets them. The send reply (8195) stores the serial verify_xh, which the submit
 * button passes to verifyCode with the number and typed code; the check reply (8193) opens
 * Regist_SetPassword_At when isExist is "Y". _init_others_ sends with phoneNumber, which
 * _init_view_ sets, so _init_view_ must run first.
 */
package com.dalnovex.ls.module.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.request.RegisterRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码获取
 * 
 * 
 */
public class Regist_InputVerifyCode_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject> {
	private Button bt_registe_phone_vefify_button;
	Button bt_registe_phone_vefify_show;
	EditText ev_registe_phone_vefify_code;
	private TextView tv_registe_phone_vefify;
	private String phoneNumber;
	RegisterRequest registBusiness;
	MyHandler myHandler;
	InputMethodManager imm;
	/**
	 * True when a new code may be requested; cleared when a countdown starts and set again only
	 * when it ends.
	 */
	boolean canClickAble = true;
	/**
	 * Seconds left, shown and then decremented by each tick; reset to 60 once it goes below zero.
	 */
	int countDownSecond = 60;

	static class MyHandler extends Handler {

		/**
		 * Holding the activity weakly keeps queued ticks from keeping a finished activity alive;
		 * once get() returns null the tick is dropped and no further one is posted, so the
		 * countdown stops.
		 */
		WeakReference reference = null;

		public MyHandler(Regist_InputVerifyCode_At activity) {
			reference = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Regist_InputVerifyCode_At activity = (Regist_InputVerifyCode_At) reference.get();
			if (activity != null) {
				// Trace from 60: the first tick, 1 s after the start, shows "60秒" and leaves 59;
				// the tick that shows "0秒" leaves -1, so that same tick takes the else branch and
				// replaces the text with the button label, about 61 s after the start.
				activity.bt_registe_phone_vefify_show.setText((activity.countDownSecond--) + "秒");
				if (activity.countDownSecond >= 0) {
					activity.canClickAble = false;
					sendEmptyMessageDelayed(0, 1000);
				} else {
					activity.countDownSecond = 60;
					activity.bt_registe_phone_vefify_show.setEnabled(true);
					activity.canClickAble = true;
					activity.bt_registe_phone_vefify_show.setText("获取激活码");
				}
			}
		}
	};

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {
		switch (requestCode) {
		// verify code check response
		case 8193:
			if (registBusiness.verifyCodeResult != null && registBusiness.verifyCodeResult != null) {
				if (registBusiness.verifyCodeResult.isSuccess()) {
					if (registBusiness.verifyCodeResult.attachMsg.isExist != null
							&& registBusiness.verifyCodeResult.attachMsg.isExist.equals("Y")) {
						Intent intent = new Intent();
						intent.setClass(this, Regist_SetPassword_At.class);
						intent.putExtra(AppConstants.PHONE_NUMBER, phoneNumber);
						startActivity(intent);
						finish();
					} else {
						// Setting 0 makes the next tick of a running countdown its last, so the
						// resend button comes back early; with no countdown running, the next one
						// ends on its first tick.
						countDownSecond = 0;
						ToastUtil.create(this, registBusiness.verifyCodeResult.rtnMsg, Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		// verify code send response
		case 8195:
			if (registBusiness.requestVerifyCodeResult != null && registBusiness.requestVerifyCodeResult != null) {
				if (registBusiness.requestVerifyCodeResult.isSuccess()) {
					// verify_xh is only replaced on a reply whose isSuccess is "Y"; otherwise it
					// keeps its old value, which is null before any such reply.
					if (registBusiness.requestVerifyCodeResult.attachMsg.isSuccess.equals("Y")) {
						verify_xh = registBusiness.requestVerifyCodeResult.attachMsg.XH;
						ToastUtil.create(this, registBusiness.requestVerifyCodeResult.rtnMsg, Toast.LENGTH_SHORT).show();
					} else {
						ToastUtil.create(this, registBusiness.requestVerifyCodeResult.rtnMsg, Toast.LENGTH_SHORT).show();
					}

				}
			}
			break;
		default:
			break;
		}

	}

	private String verify_xh;

	@Override
	public void _find_view_() {
		bt_registe_phone_vefify_button = (Button) findViewById(R.id.bt_registe_phone_vefify_button);
		bt_registe_phone_vefify_show = (Button) findViewById(R.id.bt_registe_phone_vefify_show);
		ev_registe_phone_vefify_code = (EditText) findViewById(R.id.ev_registe_phone_vefify_code);
		tv_registe_phone_vefify = (TextView) findViewById(R.id.tv_registe_phone_vefify);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setMode(TitleBarManager.MODE_BACK_ONLY);
		titleBarManager.setTitle(R.string.str_verify_code);
		// 绑定基础类
		registBusiness = new RegisterRequest(this);
		registBusiness.addListener(this);
		myHandler = new MyHandler(this);
		// 设置倒计时
		if (canClickAble) {
			// The countdown starts with the request, not with its reply, and the button stays
			// disabled until the handler enables it again.
			myHandler.sendEmptyMessageDelayed(0, 1000);
			bt_registe_phone_vefify_show.setEnabled(false);
			canClickAble = false;
			// 发送验证码请求
			registBusiness.requestVerifyCode(phoneNumber);
		}
	}

	@Override
	public void _init_view_() {
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER);
		bt_registe_phone_vefify_button.setOnClickListener(this);
		bt_registe_phone_vefify_show.setOnClickListener(this);
		tv_registe_phone_vefify.setText(String.format(getResources().getString(R.string.str_pwd_phone_verify), phoneNumber));
	}

	@Override
	public int getLayoutId() {
		return R.layout.regist_input_verify_code_at;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_registe_phone_vefify_button:
			if (AndroidUtils.isNetworkAvailable(this)) {
				String code = ev_registe_phone_vefify_code.getText().toString();
				if (StringUtils.isBlank(code)) {
					ToastUtil.create(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Sends verify_xh as it stands, which is null if no send reply has stored one
					// yet.
					registBusiness.verifyCode(phoneNumber, verify_xh, ev_registe_phone_vefify_code.getText().toString());
				}
			} else {
				ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_registe_phone_vefify_show:
			if (canClickAble) {
				// Same start as in _init_others_; the flag stops a second countdown from being
				// queued.
				myHandler.sendEmptyMessageDelayed(0, 1000);
				bt_registe_phone_vefify_show.setEnabled(false);
				canClickAble = false;
				// 发送验证码请求
				registBusiness.requestVerifyCode(phoneNumber);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(ev_registe_phone_vefify_code, 0);
				timer.cancel();
			}
		}, 500);
	}

}
