/*
 * First step of password recovery: takes a phone number, asks the server whether it exists, and
 * routes to the next step. The click handler validates the input and calls checkPhoneNumber. The
 * reply arrives in OnMessageResponse as request 4101 and is read from forgetPwdPhoneDto on
 * accountBusiness. Depending on that reply, the number goes either to the account-entry screen or
 * straight to the verification-code screen, and this screen finishes. onResume also brings up the
 * keyboard on the phone field after a delay.
 */
package com.dalnovex.ls.module.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwd_InputMobile_At extends BaseActivity implements
		OnClickListener, MessageListener {

	UserAccountRequest accountBusiness ;
	EditText ev_forget_input_username;
	private Button bt_pssword_verify_button;
	@Override
	public int getLayoutId() {
		return R.layout.forgetpwd_inputmobile;
	}

	@Override
	public void _find_view_() {
		bt_pssword_verify_button = (Button)findViewById(R.id.bt_pssword_verify_button);
		ev_forget_input_username = (EditText)findViewById(R.id.ev_forget_input_username);
	}

	@Override
	public void _init_view_() {
		bt_pssword_verify_button.setOnClickListener(this);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setTitleResource(R.string.str_forget_password);
		titleBarManager.setBackgroundColorRes( R.color.pink);
		titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);
				
		// Must be set before the button can be used, because onClick calls it directly.
		accountBusiness = new UserAccountRequest(this);
		accountBusiness.addListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		case R.id.bt_pssword_verify_button:
			// The network is checked first; a blank number then stops with its own toast before
			// any request.
			if(AndroidUtils.isNetworkAvailable(this)){
				String username = ev_forget_input_username.getText().toString();
				if(StringUtils.isBlank(username)){
					ToastUtil.create(this, "请输入手机号码！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				accountBusiness.checkPhoneNumber(ev_forget_input_username.getText().toString());
			}else {
				ToastUtil.create(this, "当前网络不可用，请检查你的网络设置",
						Toast.LENGTH_SHORT).show();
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
		case 4101:					
				if(accountBusiness.forgetPwdPhoneDto!=null&&accountBusiness.forgetPwdPhoneDto.isSuccess()){
					Intent intent = new Intent();	
					if(accountBusiness.forgetPwdPhoneDto.attachMsg.isExist.equals("Y")){
						// An ifNeedYhm of "Y" sends the number to
						// ForgetPwd_Input_Mobile_Or_Account_At, and any other value sends it
						// straight to ForgetPwd_InputVerifyCode_At. Both screens receive it under
						// AppConstants.PHONE_NUMBER.
						if(accountBusiness.forgetPwdPhoneDto.attachMsg.ifNeedYhm.equals("Y")){
							intent.putExtra(AppConstants.PHONE_NUMBER,ev_forget_input_username.getText().toString());		
							intent.setClass(this, ForgetPwd_Input_Mobile_Or_Account_At.class);		
							startActivity(intent);
						}else{
							intent.putExtra(AppConstants.PHONE_NUMBER,ev_forget_input_username.getText().toString());		
							intent.setClass(this, ForgetPwd_InputVerifyCode_At.class);		
							startActivity(intent);
						}					
						// Finishing here keeps this step off the back stack, so pressing back on
						// the next screen does not return to it.
						finish();
					}else{
						ToastUtil.create(this, accountBusiness.forgetPwdPhoneDto.rtnMsg,
								Toast.LENGTH_SHORT).show();	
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
        // 延迟弹出软键盘
        Timer timer = new Timer();
        // Runs once after 998 ms and then cancels its own Timer, so the timer thread ends after
        // this single task. A new Timer is created on every resume.
        timer.schedule(new TimerTask(){
            public void run() {
               InputMethodManager inputManager =
                     (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputManager.showSoftInput(ev_forget_input_username, 0);        
                  timer.cancel();
                }
            }, 998);
    }
}
