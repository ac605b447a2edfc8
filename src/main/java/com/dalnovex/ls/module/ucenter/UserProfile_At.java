/*
 * Profile screen that fills its fields from the user cached in LoginSession and lets the user
 * change avatar, name and email, open the password screen or log out. Each edit takes the same
 * path: the new value is sent through UserProfileRequest, shown in the view, then written into the
 * cached LoginUser and saved back to the session so later screens see it. Avatar changes go out to
 * UploadImageActivity and come back through onActivityResult, while name and email edits arrive
 * through the InputField callback. The view fields bound in _find_view_ must be set before
 * _init_view_ wires listeners and text.
 */
package com.dalnovex.ls.module.ucenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.activity.UploadImageActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.query.AppQuery;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.CircleImageView;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.UserProfileRequest;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.MyDialog;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.widget.input.InputCallback;
import com.dalnovex.ls.widget.input.InputField;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.input.InputProperty;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class UserProfile_At extends BaseActivity implements OnClickListener,MessageListener<JSONObject>, InputCallback {

	/**
	 * Shared singleton loader, initialised with a default configuration in _init_view_ before the
	 * avatar is displayed.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	AppQuery query;
	String userPhotoUrl;
	
	UserProfileRequest uCenterBusiness;
	CircleImageView head_photo;
	RelativeLayout rl_update_pwd;
	RelativeLayout rl_my_logout;
	TextView tv_my_username;
	TextView tv_my_phone;
	InputField tv_my_mail;
	InputField tv_xm;
	TextView label_xm;
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status,
			int statusCode) {
		
	}

	@Override
	public void _find_view_() {
		head_photo = (CircleImageView)findViewById(R.id.iv_head_photo);
		rl_update_pwd = (RelativeLayout)findViewById(R.id.rl_update_pwd);
		rl_my_logout = (RelativeLayout)findViewById(R.id.rl_my_logout);
		tv_my_username = (TextView)findViewById(R.id.tv_my_username);
		tv_my_phone = (TextView)findViewById(R.id.tv_my_phone);
		tv_my_mail = (InputField)findViewById(R.id.tv_my_mail);
		tv_xm = (InputField) findViewById(R.id.tv_xm);
		label_xm = (TextView)findViewById(R.id.label_xm);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColor(R.color.pink);
		titleBarManager.setTitle("我的账户");
		titleBarManager.setRightMode(TitleBarManager.MODE_BACK_ONLY);
		uCenterBusiness = new UserProfileRequest(this);
		uCenterBusiness.addListener(this);
	}

	@Override
	public void _init_view_() {
		imageLoader.init(ImageLoaderConfiguration.createDefault(UserProfile_At.this));
		query = new AppQuery(this);
		
		//设置监听
		head_photo.setOnClickListener(this);
		rl_update_pwd.setOnClickListener(this);
		rl_my_logout.setOnClickListener(this);
		
		// Fields are filled only when the session is logged in and holds a user, otherwise the
		// views keep their layout defaults. The edit callbacks are attached below either way.
		LoginUser tUser = (LoginUser) LoginSession.getInstance().getUser();
		if(LoginSession.getInstance().isLoggedIn()&&tUser!=null){
			
			//获取头像
			imageLoader.displayImage(tUser.TX, head_photo, DisplayOptions.getOptions(R.drawable.bg_me_photo));
			
			tv_my_username.setText(tUser.YHM);
			tv_my_phone.setText(tUser.SJHM);
			tv_my_mail.setText(tUser.YX);
			tv_xm.setText(tUser.MC);
			
			// Constant-first equals means a null SFLX_DM just skips this branch. When it is "50",
			// the label changes and the name field is disabled so it cannot be edited.
			if("50".equals(tUser.SFLX_DM)) {
				label_xm.setText("名称");
				tv_xm.setEnabled(false);
			}
		}
		
		tv_my_mail.setCallback(this);
		tv_xm.setCallback(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.userprofile_at;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by result code 16 from the upload screen. The extras give the local
		// file, shown at once at the avatar's current width, and the server URL, which is sent to
		// the backend and cached as TX.
		switch (resultCode) {
		case 16://头像上传返回
			String filePath = data.getStringExtra("result-file-path");
			userPhotoUrl = data.getStringExtra("result-http-url");
			query.id(head_photo).image(new File(filePath), head_photo.getWidth());
			uCenterBusiness.updateAvatar(userPhotoUrl);
			LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
			if(user!= null){
				user.TX = userPhotoUrl;
				LoginSession.getInstance().saveUser(user);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_photo://上传头像，结果在onActivityResult(16)
			startActivityForResult(new Intent(this, UploadImageActivity.class), 16);
			break;
		case R.id.rl_update_pwd:
			Navigator.openChangePassword(this);
			break;
		case R.id.rl_my_logout:
			// Logout is confirmed in a dialog whose sure button dismisses it, clears the session
			// and closes this screen. When nobody is logged in, a toast is shown instead.
			if(LoginSession.getInstance().isLoggedIn()){
				final MyDialog dialog = new MyDialog(this);
				dialog.setMessage("您确定退出" + getString(R.string.app_name) + "？");
				dialog.setSureButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						LoginSession.getInstance().logout();
						finish();
					}
				});
				dialog.setCancelButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}else{
				ToastUtil.create(UserProfile_At.this, "对不起，您还没有登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterCallback(InputProperty property) {
		// Edits are routed by the InputField property name. Only "xm" and "mail" are handled, and
		// any other name does nothing.
		if("xm".equals(property.getName())){//修改用户姓名
			String xm = property.getText();// 姓名
			uCenterBusiness.updateName(xm);
			tv_xm.setText(xm);
			LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
			if(user!= null){
				user.MC = xm;
				LoginSession.getInstance().saveUser(user);
			}
		}else if("mail".equals(property.getName())){//修改邮箱
			String email = property.getText();// 邮箱
			// A blank email is let through so the user can clear it, and only a non-blank value
			// that fails the email check is rejected. For example, "" is saved, while "abc" shows
			// the toast and changes nothing.
			if(!StringUtils.isBlank(email)&&!StringUtils.isEmail(email)){
				ToastUtil.create(UserProfile_At.this, "您输入的邮箱格式不正确！",
						Toast.LENGTH_SHORT).show();
			}else{
				uCenterBusiness.updateEmail(email);
				tv_my_mail.setText(email);
				LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
				if(user!= null){
					user.YX = email;
					LoginSession.getInstance().saveUser(user);
				}
			}
		}
	}
}
