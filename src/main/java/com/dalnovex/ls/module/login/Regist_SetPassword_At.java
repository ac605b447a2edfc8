/*
 * Last registration step: the phone number arrives in the intent, the user picks a password, and a
 * tap sends registerAccount once StringUtils.isPassword accepts it. A register reply (4105) whose
 * isSuccess is "Y" logs in straight away with the same number and password, and a login reply
 * (4104) with isExist "Y" closes the screen; other successful replies show a toast.
 */
package com.dalnovex.ls.module.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置新密码
 * 
 * 
 *
 */
public class Regist_SetPassword_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject> {
	private EditText ev_registe_set_password;
	private Button bt_registe_set_new_button;
	private UserAccountRequest accountBusiness;
	/**
	 * Read from the intent in _init_others_ and used both to register and to log in.
	 */
	private String phoneNumber;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {
		switch (requestCode) {
		// register save response
		case 4105:
			if (accountBusiness.registerSaveDto != null && accountBusiness.registerSaveDto != null) {
				if (accountBusiness.registerSaveDto.isSuccess()) {
					if (accountBusiness.registerSaveDto.attachMsg.isSuccess.equals("Y")) {
						ToastUtil.create(this, accountBusiness.registerSaveDto.rtnMsg, Toast.LENGTH_SHORT).show();
						// The password is read again from the field, so text edited while the
						// register request was pending is what the login sends.
						String pwd = ev_registe_set_password.getText().toString();
						accountBusiness.login(phoneNumber, pwd);
					} else {
						ToastUtil.create(this, accountBusiness.registerSaveDto.rtnMsg, Toast.LENGTH_SHORT).show();

					}
				}
			}
			break;
		// login response
		case 4104:
			if (accountBusiness.loginUserDto != null && accountBusiness.loginUserDto != null) {
				// A reply that is not isSuccess() shows nothing; an isExist other than "Y", null
				// included, gets the busy-server toast.
				if (accountBusiness.loginUserDto.isSuccess()) {
					if (accountBusiness.loginUserDto.attachMsg.isExist != null
							&& accountBusiness.loginUserDto.attachMsg.isExist.equals("Y")) {
						// Only finishes; this screen opens nothing after logging in.
						finish();
					} else {
						ToastUtil.create(this, "服务器繁忙，请稍后重试！", Toast.LENGTH_SHORT).show();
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
		bt_registe_set_new_button = (Button) findViewById(R.id.bt_registe_set_new_button);
		ev_registe_set_password = (EditText) findViewById(R.id.ev_registe_set_password);
	}

	@Override
	public void _init_others_() {
		accountBusiness = new UserAccountRequest(this);
		accountBusiness.addListener(this);
		phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER);
		titleBarManager.setTitle(R.string.str_set_password);
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setMode(TitleBarManager.MODE_BACK_ONLY);

	}

	@Override
	public void _init_view_() {
		bt_registe_set_new_button.setOnClickListener(this);

	}

	@Override
	public int getLayoutId() {
		return R.layout.regist_set_pwd_at;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_registe_set_new_button:
			// A password that fails the check never reaches the server; the toast describes the
			// rule as 6 to 18 characters with no Chinese characters or spaces.
			if (StringUtils.isPassword(ev_registe_set_password.getText().toString())) {
				accountBusiness.registerAccount(phoneNumber, ev_registe_set_password.getText().toString());
			} else {
				ToastUtil.create(this, "密码6-18位，不能有汉字和空格", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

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
	}

}
