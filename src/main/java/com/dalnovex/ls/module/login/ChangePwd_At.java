/*
 * Changes the account password in two server round trips. The title bar action checks the three
 * inputs locally and asks the server to verify the old password. That reply arrives in
 * OnMessageResponse through the listener registered on accountBusiness and triggers the update
 * call; a second reply closes the screen on success. Both steps read their results from fields of
 * the shared UserAccountRequest, not from the callback arguments.
 */
package com.dalnovex.ls.module.login;

import android.view.View;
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
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.request.UserAccountRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ChangePwd_At extends BaseActivity implements
        MessageListener, TitleBarOperateListener{

	private EditText ev_update_passwrod_old,ev_update_passwrod_new,
	ev_update_passwrod_new_confirm;
	/**
	 * Created in _init_view_; every request from this screen, and each result DTO read in
	 * OnMessageResponse, goes through this one instance.
	 */
	UserAccountRequest accountBusiness;
	
	@Override
	public int getLayoutId() {
		return R.layout.change_password_at;
	}

	@Override
	public void _find_view_() {
		ev_update_passwrod_old = (EditText) findViewById(R.id.ev_update_passwrod_old);
		ev_update_passwrod_new = (EditText) findViewById(R.id.ev_update_passwrod_new);
		ev_update_passwrod_new_confirm = (EditText) findViewById(R.id.ev_update_passwrod_new_confirm);
	}

	@Override
	public void _init_view_() {
		titleBarManager.setTitle("修改密码");
		titleBarManager.setBackgroundColorRes( R.color.pink);
		titleBarManager.setOperateType(TitleBarManager.MODE_BACK_OPERATE);
		titleBarManager.setOperateListener( this);
		
		accountBusiness = new UserAccountRequest(this);
		accountBusiness.addListener(this);
	}
	
	@Override
	public void _init_others_() {

	}


	
	@Override
	public void onClickTitleBarOperate( View view) {
		// Nothing is sent without a connection, and this check happens before any input is read.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			ToastUtil.create(this, "亲，您没有连接网络！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 获取输入的值
			final String old_passwrod = ev_update_passwrod_old.getText().toString();
			final String new_password = ev_update_passwrod_new.getText().toString();
			final String new_confirm = ev_update_passwrod_new_confirm.getText().toString();
			
			// Checks run in this order and stop at the first failure. For example, old "abc", new
			// "123456" and confirm "123457" passes the blank check, shows the mismatch toast and
			// sends nothing.
			if (StringUtils.isBlank(old_passwrod)) {
				ToastUtil.create(this, "请输入原密码！", Toast.LENGTH_SHORT)
						.show();
			}  else if(!new_password.equals(new_confirm)){
				ToastUtil.create(this, "新密码与确认密码不符，请重新输入！", Toast.LENGTH_SHORT)
				.show();
			}else if(!StringUtils.isPassword(new_password)){
				ToastUtil.create(this, "密码6-18位，不能有汉字和空格", Toast.LENGTH_SHORT)
				.show();
			}
			else {
				accountBusiness.verifyOldPassword(old_passwrod);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {
		switch (requestCode) {
		case 4097:
			// A null DTO or an unsuccessful one falls through with no toast at all.
			if (accountBusiness.changePwdResultDto != null
					&& accountBusiness.changePwdResultDto.isSuccess()) {
				// 原密码校验通过后再提交新密码
				if(accountBusiness.changePwdResultDto.attachMsg.isExist.equals("Y")){
					// The new password is read again from the field when the reply arrives, not
					// kept from the click.
					final String new_password = ev_update_passwrod_new.getText().toString();
					if (StringUtils.isBlank(new_password)) {
						ToastUtil.create(this, "请输入新密码！", Toast.LENGTH_SHORT)
								.show();
					}  else {
						accountBusiness.updatePassword(new_password);
					}		
				}else{
					ToastUtil.create(this, accountBusiness.changePwdResultDto.rtnMsg, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 4098:
			if (accountBusiness.updatePwdSaveDto != null
					&& accountBusiness.updatePwdSaveDto.isSuccess()) {
				// Only an attached isSuccess of "Y" counts as changed; any other value shows the
				// server's rtnMsg and the screen stays open.
				if(accountBusiness.updatePwdSaveDto.attachMsg.isSuccess.equals("Y")){
					ToastUtil.create(
							this,
							"修改成功请重新登录，建议您重新登录！",
							Toast.LENGTH_SHORT).show();
					finish();
				}else{
					ToastUtil.create(this, accountBusiness.updatePwdSaveDto.rtnMsg, Toast.LENGTH_SHORT).show();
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
