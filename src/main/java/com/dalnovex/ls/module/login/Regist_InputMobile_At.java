/*
 * First step of registration: the user enters a phone number, which is checked locally with
 * StringUtils.isPhone and then sent to the server through registBusiness.checkPhone. The reply,
 * request code 8194, is read from registBusiness.forgetPwdPhone. When isExist is "Y" the server's
 * message is shown and the user stays; otherwise Regist_InputVerifyCode_At opens with the number
 * under AppConstants.PHONE_NUMBER and this screen finishes. The licence text opens the service
 * agreement in a web view, and the keyboard is raised on the phone field 500 ms after each resume.
 */
package com.dalnovex.ls.module.login;

import android.content.Intent;
import android.graphics.Color;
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
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.navigation.UrlConfig;
import com.dalnovex.ls.request.RegisterRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码获取
 * 
 * 
 */
public class Regist_InputMobile_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject> {
	private Button bt_registe_user_code_button;
	EditText ev_registe_user_phone;
	private RegisterRequest registBusiness;
	InputMethodManager imm;
	private TextView tv_registe_license;
	/**
	 * Set only when a valid number is sent for checking, so it holds the last number sent, which
	 * the reply handler forwards.
	 */
	private String checkedPhone;// 发去检查的号码

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {
		switch (requestCode) {
		// phone check response
		case 8194:
			if (registBusiness.forgetPwdPhone != null && registBusiness.forgetPwdPhone != null) {
				// Replies that are not isSuccess() do nothing on this screen.
				if (registBusiness.forgetPwdPhone.isSuccess()) {
					String isExist = registBusiness.forgetPwdPhone.attachMsg.isExist;
					// Comparing from the literal side makes a null isExist take the else branch: a
					// missing flag moves on to the verify-code screen, as does any value other
					// than "Y".
					if ("Y".equals(isExist)) {
						ToastUtil.create(this, registBusiness.forgetPwdPhone.rtnMsg, Toast.LENGTH_SHORT).show();
					} else {
						// 跳转到下一界面，获取验证码
						Intent intent = new Intent();
						intent.setClass(this, Regist_InputVerifyCode_At.class);
						// The number sent for the check is forwarded, not the field's text at
						// reply time.
						intent.putExtra(AppConstants.PHONE_NUMBER, checkedPhone);
						startActivity(intent);
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void _find_view_() {
		// Fetched here in _find_view_, unlike Login_At; onDestroy and the onResume timer rely on
		// it.
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		bt_registe_user_code_button = (Button) findViewById(R.id.bt_registe_user_code_button);
		ev_registe_user_phone = (EditText) findViewById(R.id.ev_registe_user_phone);
		tv_registe_license = (TextView) findViewById(R.id.tv_registe_license);
	}

	@Override
	public void _init_others_() {
		// 绑定基础类
		registBusiness = new RegisterRequest(this);
		registBusiness.addListener(this);
	}

	@Override
	public void _init_view_() {
		titleBarManager.setTitle(R.string.str_registe);
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setMode(TitleBarManager.MODE_BACK_ONLY);
		bt_registe_user_code_button.setOnClickListener(this);
		tv_registe_license.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.regist_input_mobile_at;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_registe_user_code_button:
			if (AndroidUtils.isNetworkAvailable(this)) {
				String phone = ev_registe_user_phone.getText().toString();
				// The order is network, then blank, then format; only a number passing all three
				// is stored and sent.
				if (StringUtils.isBlank(phone)) {
					ToastUtil.create(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtils.isPhone(phone)) {
						checkedPhone = phone;
						registBusiness.checkPhone(phone);
					} else {
						// A bad format turns the text red; nothing in this class turns it back.
						ev_registe_user_phone.setTextColor(Color.RED);
						ToastUtil.create(this, getResources().getString(R.string.mobile_fromat_error), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_registe_license:
			// The page title is a fixed string passed alongside UrlConfig.agreementUrl.
			Navigator.openWebView(Regist_InputMobile_At.this, UrlConfig.agreementUrl, "乐税用户服务协议");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike Login_At, the keyboard is hidden after super.onDestroy(); the window's token
		// serves also when no view has focus.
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
				imm.showSoftInput(ev_registe_user_phone, 0);
				timer.cancel();
			}
		}, 500);

	}

}
