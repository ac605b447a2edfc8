/*
 * Recovery step reached from ForgetPwd_InputMobile_At when its reply has ifNeedYhm "Y": the typed
 * account name is checked together with the phone number from the Intent. A 4102 reply with a
 * successful checkAccountDto and isExist equal to AppConst.YES_FLAG forwards both values to
 * ForgetPwd_InputVerifyCode_At and finishes this screen; any other reply shows the server message.
 */
package com.dalnovex.ls.module.login;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.AppConst;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwd_Input_Mobile_Or_Account_At extends BaseActivity implements
		OnClickListener, MessageListener {

	private RelativeLayout rl_username_verify_button;
	private EditText et_pwd_username_verify;
	private String phoneNumber;
	private UserAccountRequest accountBusiness;
	@Override
	public int getLayoutId() {
		return R.layout.forgetpwd_input_mobile_or_account_at;
	}

	@Override
	public void _find_view_() {
		rl_username_verify_button = (RelativeLayout) findViewById(R.id.rl_username_verify_button);
		et_pwd_username_verify = (EditText) findViewById(R.id.et_pwd_username_verify);
	}

	@Override
	public void _init_view_() {
	}

	@Override
	public void _init_others_() {
        // The phone number arrives under AppConstants.PHONE_NUMBER, and accountBusiness is created
        // here, before any click can use it.
        phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER);
        rl_username_verify_button.setOnClickListener(this);
	    accountBusiness = new UserAccountRequest(this);
        accountBusiness.addListener(this);
		titleBarManager.setTitleResource(R.string.str_forget_password);
		titleBarManager.setBackgroundColorRes( R.color.pink);
		titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);	
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.rl_username_verify_button:
            // The typed name is sent as it is; this screen runs no blank or network check before
            // the request.
            accountBusiness.checkAccountExists(phoneNumber, et_pwd_username_verify.getText().toString());
			break;
		default:
			break;

		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status,
			int requestCode) {
		switch(requestCode){
		case 4102:					
				// All three conditions must hold; an unsuccessful flag or any isExist other than
				// the yes flag takes the else branch.
				if(accountBusiness.checkAccountDto!=null&&accountBusiness.checkAccountDto.isSuccess()
                        &&accountBusiness.checkAccountDto.attachMsg.isExist.equals(AppConst.YES_FLAG)){
					Intent intent = new Intent();
                    intent.putExtra(AppConstants.PHONE_NUMBER,phoneNumber);
                    // The account name given here is what ForgetPwd_InputVerifyCode_At later
                    // forwards as USERNAME to the last step.
                    intent.putExtra(AppConstants.USERNAME, et_pwd_username_verify.getText().toString());
					intent.setClass(this, ForgetPwd_InputVerifyCode_At.class);
					startActivity(intent);
					finish();	
				} 
				else {
					ToastUtil.create(this, accountBusiness.checkAccountDto.rtnMsg,
							Toast.LENGTH_SHORT).show();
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
