/*
 * Last recovery step: takes a new password and saves it for the phone number passed in the Intent.
 * The click handler rejects blank input and input that fails StringUtils.isPassword, then calls
 * updatePasswordByPhone. The 4103 reply is read from updatePasswordSaveDto on accountBusiness. On
 * success this screen finishes, and since every earlier recovery screen finished itself when
 * moving on, control returns to whatever opened the first step.
 */
package com.dalnovex.ls.module.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.util.ToastUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwd_SetNewPwd_At extends BaseActivity implements
		OnClickListener, MessageListener {

	EditText ev_forget_pwd_set_password ;
	UserAccountRequest accountBusiness ;
	Button bt_forget_set_new_button ;
    String phoneNumber;
    String username;
	@Override
	public int getLayoutId() {
		return R.layout.forgetpwd_setnewpwd_at;
	}

	@Override
	public void _find_view_() {
		ev_forget_pwd_set_password = (EditText)findViewById(R.id.ev_forget_pwd_set_password);
		bt_forget_set_new_button = (Button)findViewById(R.id.bt_forget_set_new_button);
	}

	@Override
	public void _init_view_() {

		bt_forget_set_new_button.setOnClickListener(this);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setTitleResource(R.string.str_forget_password);
		titleBarManager.setBackgroundColorRes( R.color.pink);
		titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);
        phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER);
        username = getIntent().getStringExtra(AppConstants.USERNAME);
        accountBusiness = new UserAccountRequest(this);
        accountBusiness.addListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.bt_forget_set_new_button:
			
			// Blank input is rejected before the format check, so the two cases show different
			// toasts.
			if(StringUtils.isBlank(ev_forget_pwd_set_password.getText().toString())){
				ToastUtil.create(this, "请输入密码！",
						Toast.LENGTH_SHORT).show();
			}else{
				if(StringUtils.isPassword(ev_forget_pwd_set_password.getText().toString())){
                    String password = ev_forget_pwd_set_password.getText().toString();
                    accountBusiness.updatePasswordByPhone(phoneNumber,
                            password);
                }
                else {
                    // This toast text states the expected rule, but the actual test is
                    // StringUtils.isPassword.
                    ToastUtil.create(this, "密码6-18位，不能有汉字和空格",
                            Toast.LENGTH_SHORT).show();
                }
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
		case 4103:					
				if(accountBusiness.updatePasswordSaveDto!=null&&accountBusiness.updatePasswordSaveDto.isSuccess()){
					// Success needs both the DTO flag and an attached isSuccess of "Y". A null or
					// unsuccessful DTO shows nothing; any other isSuccess value shows rtnMsg and
					// keeps the screen open.
					if(accountBusiness.updatePasswordSaveDto.attachMsg.isSuccess.equals("Y")){
					// This success message uses ToastUtils with a string resource, unlike the
					// ToastUtil calls elsewhere.
					ToastUtils.showToast(this, getResources().getString(R.string.str_pwd_set_new_success));						
					finish();
					}else{
						ToastUtil.create(this, accountBusiness.updatePasswordSaveDto.rtnMsg,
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
    }
}
