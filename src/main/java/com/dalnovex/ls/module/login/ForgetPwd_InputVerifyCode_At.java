/*
 * Second recovery step: sends a verification code to the phone number from the Intent, allows a
 * resend after a 60-second lockout, and checks the typed code with the server. MyHandler shares
 * the lockout state, reading and writing countDownSecond, canClickAble and the resend button
 * through package-private fields. The reply to a code request (4099) stores the value later sent
 * with the check. A successful check reply (4100) passes the phone number and account name on to
 * ForgetPwd_SetNewPwd_At.
 */
package com.dalnovex.ls.module.login;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwd_InputVerifyCode_At extends BaseActivity implements
		OnClickListener, MessageListener {

	String phoneNumber;
    String username;
	/**
	 * Filled only from a successful 4099 reply; verifyCode sends whatever this holds at click
	 * time, which is null before that reply arrives.
	 */
	String verify_xh;
	UserAccountRequest accountBusiness;
	EditText et_pwd_phone_vefify_show;
	TextView tv_forget_phone_vefify;
	Handler mMyHandler;
	/**
	 * Seconds left on the resend lockout; MyHandler counts it down and resets it to 60 once it
	 * drops below zero.
	 */
	int countDownSecond =60;
	Button bt_forget_phone_vefify_show,bt_forget_user_code_button;
	/**
	 * True only while no countdown is running. It is cleared when a countdown starts and set again
	 * by MyHandler when it ends, so repeated taps cannot start parallel countdowns.
	 */
	boolean canClickAble = true;
	@Override
	public int getLayoutId() {
		return R.layout.forgetpwd_input_verifycode_at;
	}

	@Override
	public void _find_view_() {
		bt_forget_user_code_button = (Button)findViewById(R.id.bt_forget_user_code_button);
		tv_forget_phone_vefify = (TextView)findViewById(R.id.tv_forget_phone_vefify);
		et_pwd_phone_vefify_show = (EditText)findViewById(R.id.et_pwd_phone_vefify_show);
		bt_forget_phone_vefify_show = (Button)findViewById(R.id.bt_forget_phone_vefify_show);
	}

	@Override
	public void _init_view_() {
        phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER);
        // ForgetPwd_InputMobile_At puts only the phone number, so when this screen is opened from
        // there, username is null.
        username = getIntent().getStringExtra(AppConstants.USERNAME);
        bt_forget_user_code_button.setOnClickListener(this);
        tv_forget_phone_vefify.setText(String.format(getResources().getString(R.string.str_pwd_phone_verify), phoneNumber));
        bt_forget_phone_vefify_show.setOnClickListener(this);
        accountBusiness = new UserAccountRequest(this);
        accountBusiness.addListener(this);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setTitleResource(R.string.str_forget_password);
		titleBarManager.setBackgroundColorRes( R.color.pink);
		titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);	
		
		// Uses accountBusiness and phoneNumber from _init_view_, so that method must have run
		// first. The countdown starts and the button is disabled even when the network check then
		// fails and no request goes out.
		mMyHandler = new MyHandler(this);
		// 进入页面即开始倒计时并请求验证码
		if(canClickAble){
			mMyHandler.sendEmptyMessageDelayed(0, 1000);
			bt_forget_phone_vefify_show.setEnabled(false);
			canClickAble = false;
            if(AndroidUtils.isNetworkAvailable(this))
            {
                accountBusiness.requestVerifyCode(phoneNumber);
            }
            else
            {
                ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            }
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.bt_forget_phone_vefify_show:
			if(canClickAble){
				// The lockout starts before the network is checked, so a missing network still
				// costs a full countdown.
				mMyHandler.sendEmptyMessageDelayed(0, 1000);
				bt_forget_phone_vefify_show.setEnabled(false);
				canClickAble = false;
                if(AndroidUtils.isNetworkAvailable(this))
                {
                    accountBusiness.requestVerifyCode(phoneNumber);
                }
                else
                {
                    ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
                }
			}	
        break;
        case R.id.bt_forget_user_code_button:
            if(AndroidUtils.isNetworkAvailable(this))
            {
                // Only blankness is checked here; any other check on the code is left to the
                // server.
                if(StringUtils.isBlank(et_pwd_phone_vefify_show.getText().toString())){
                    ToastUtil.create(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    accountBusiness.verifyCode(phoneNumber, verify_xh, et_pwd_phone_vefify_show.getText().toString());
                }

            }
            else
            {
                ToastUtil.create(this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
            }
			break;
		default:
			break;

		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status,
			int requestCode) {
		switch(requestCode){
		case 4099:										
				// A null or unsuccessful DTO shows nothing. A successful one always toasts rtnMsg,
				// and only an isSuccess of "Y" also stores XH for the later check.
				if(accountBusiness.verifyCodeDto!=null&&accountBusiness.verifyCodeDto!=null&&accountBusiness.verifyCodeDto.isSuccess()){
                    if(accountBusiness.verifyCodeDto.attachMsg.isSuccess.equals("Y")){
                        verify_xh = accountBusiness.verifyCodeDto.attachMsg.XH;
                        ToastUtil.create(this, accountBusiness.verifyCodeDto.rtnMsg, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        ToastUtil.create(this, accountBusiness.verifyCodeDto.rtnMsg, Toast.LENGTH_SHORT).show();
                    }
				}															
			
			break;
		case 4100:
            if(accountBusiness.verifyYzmDto!=null&&accountBusiness.verifyYzmDto!=null&&accountBusiness.verifyYzmDto.isSuccess()){
            	// Only an isExist of "Y" moves on, and this screen then finishes, so pressing back
            	// on the new-password screen skips it.
            	if(null!=accountBusiness.verifyYzmDto.attachMsg.isExist&&accountBusiness.verifyYzmDto.attachMsg.isExist.equals("Y")){
                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.PHONE_NUMBER,phoneNumber);
                    intent.putExtra(AppConstants.USERNAME,username);
                    intent.setClass(this, ForgetPwd_SetNewPwd_At.class);
                    startActivity(intent);
                    finish();
                    ToastUtil.create(this, accountBusiness.verifyYzmDto.rtnMsg, Toast.LENGTH_SHORT).show();
                }
                else{
                	// While a countdown runs, setting zero makes the next MyHandler tick show
                	// "0秒", drop to -1 and end the lockout, so a new code can be requested at
                	// once.
                	countDownSecond = 0;
                    ToastUtil.create(this, accountBusiness.verifyYzmDto.rtnMsg, Toast.LENGTH_SHORT).show();
                }

            }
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
