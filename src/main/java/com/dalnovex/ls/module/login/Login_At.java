/*
 * Lets the user sign in with a user name and password. A tap on the login button checks the
 * network and that both fields are non-blank, then calls accountBusiness.login. The reply comes
 * back later through OnMessageResponse under request code 4104. Only a successful reply whose
 * isExist is "Y" closes the screen, and any other successful reply shows a wrong-credentials
 * toast. The title bar's operate text opens registration, the forget-password link opens
 * ForgetPwd_InputMobile_At, and the keyboard is raised 500 ms after every resume and hidden on
 * back and on destroy.
 */
package com.dalnovex.ls.module.login;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 
 * 登录
 * 
 */
public class Login_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject>, TitleBarOperateListener {
	EditText ev_login_username;

	private TextView rl_login_button;

	private EditText ev_login_password;

	private TextView fw_topbar_returnBack;
	/**
	 * Built in _init_others_ with this activity as its listener; after a login it holds the reply
	 * in loginUserDto, which OnMessageResponse reads.
	 */
	private UserAccountRequest accountBusiness;

	private TextView tv_is_forget_password;// 忘记密码

	/**
	 * Set in _init_others_ and used by onClick, the onResume timer and onDestroy, so any of those
	 * running before _init_others_ would find it null.
	 */
	InputMethodManager imm;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {
		// requestCode identifies which request this reply belongs to; only 4104, the login reply, is
		// handled and every other code is ignored.
		switch (requestCode) {
		// login response
		case 4104:
			if (accountBusiness.loginUserDto != null && accountBusiness.loginUserDto != null) {
				// A reply that is not isSuccess() is dropped with no message; an isExist that is
				// null or anything but "Y" counts as a failed login.
				if (accountBusiness.loginUserDto.isSuccess()) {
					if (accountBusiness.loginUserDto.attachMsg.isExist != null
							&& accountBusiness.loginUserDto.attachMsg.isExist.equals("Y")) {
						// The AndroidUtils helper and the imm call below both ask for the keyboard
						// to close before the activity finishes.
						AndroidUtils.hideKeyboard(getWindow().getDecorView());
						// The window's own token, so this works also when no view has focus.
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						finish();
					} else {
						ToastUtil.create(this, "用户名或者密码输入错误！", Toast.LENGTH_SHORT).show();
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
		fw_topbar_returnBack = (TextView) findViewById(R.id.fw_topbar_returnBack);
		rl_login_button = (TextView) findViewById(R.id.rl_login_button);
		tv_is_forget_password = (TextView) findViewById(R.id.tv_is_forget_password);
		// Only this listener is set here; the other click listeners are set in _init_view_, which
		// needs these views to be found first.
		tv_is_forget_password.setOnClickListener(this);
		ev_login_username = (EditText) findViewById(R.id.ev_login_username);
		ev_login_password = (EditText) findViewById(R.id.ev_login_password);

	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setTitleText("登录");
		// The operate text acts as a register button; its taps reach onClickTitleBarOperate.
		titleBarManager.setOperateText("注册");
		titleBarManager.setOnOperateListener(this);

		accountBusiness = new UserAccountRequest(this);
		accountBusiness.addListener(this);
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

	}

	@Override
	public void _init_view_() {
		// Both this and setTitleText in _init_others_ set the title, so whichever of the two runs
		// later decides it.
		titleBarManager.setTitle(R.string.str_login);
		rl_login_button.setOnClickListener(this);
		ev_login_password.setOnClickListener(this);
		fw_topbar_returnBack.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_at;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_login_button:
			// Checks run in the order network, user name, password; the first to fail shows its
			// toast and stops, so login is only sent with both fields non-blank.
			if (AndroidUtils.isNetworkAvailable(this)) {
				String name = ev_login_username.getText().toString();
				String pwd = ev_login_password.getText().toString();
				if (StringUtils.isBlank(name)) {
					ToastUtil.create(this, "请输入用户名！", Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtils.isBlank(pwd)) {
						ToastUtil.create(this, "请输入密码！", Toast.LENGTH_SHORT).show();
					} else {
						// Nothing disables the button meanwhile, so each further tap before the
						// reply sends another login.
						accountBusiness.login(name, pwd);
					}
				}

			} else {
				ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ev_login_password:
			ev_login_password.requestFocus();
			imm.showSoftInput(ev_login_password, 0);
			break;
		case R.id.fw_topbar_returnBack:
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.tv_is_forget_password:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPwd_InputMobile_At.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickTitleBarOperate(View view) {
		// Registration opens on top; this screen is not finished and stays beneath it.
		Navigator.openRegister(Login_At.this);

	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden before super.onDestroy(), through the window's token, since no
		// view may have focus by then.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onDestroy();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The 500 ms delay lets the window attach before the keyboard is requested. A new Timer is
		// made on every resume and ends after its one run; run() executes on the timer thread, not
		// the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(ev_login_username, 0);
				timer.cancel();
			}
		}, 500);

	}

}
