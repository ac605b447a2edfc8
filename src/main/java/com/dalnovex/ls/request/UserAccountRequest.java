/*
 * Sends the account calls for login, registration, verification codes and password changes to one
 * servlet path and keeps each parsed reply in a public field. Each call method builds body and
 * header parameters, tags the callback with its own request type code and starts it through
 * ajaxHelper, usually behind a loading dialog. Replies arrive in onResponse, which passes them to
 * handleResponse; that method picks the field to fill by the code, so a caller can read a field
 * only after its reply has arrived. A successful login also stores the user in LoginSession, which
 * the password calls read later.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.login.ForgetPwdPhoneDto;
import com.dalnovex.ls.model.login.LoginUserDto;
import com.dalnovex.ls.model.login.RegisteGetVerifyDto;
import com.dalnovex.ls.model.login.RegisteSaveInfoDto;
import com.dalnovex.ls.model.login.RegisteVerifyCodeDto;
import com.dalnovex.ls.navigation.UrlConfig;
import com.dalnovex.ls.navigation.UserSession;

public class UserAccountRequest extends BaseNetRequest{

	/**
	 * Each field stays null until a reply of its request type arrives, and each later reply of the
	 * same type replaces it with a freshly parsed DTO.
	 */
	public RegisteGetVerifyDto checkAccountDto;
	public RegisteGetVerifyDto verifyYzmDto;
	public RegisteVerifyCodeDto verifyCodeDto;
	public RegisteSaveInfoDto registerSaveDto;
	public RegisteSaveInfoDto updatePasswordSaveDto;
	public RegisteSaveInfoDto updatePwdSaveDto;
	public ForgetPwdPhoneDto forgetPwdPhoneDto;
	public LoginUserDto loginUserDto;
	public RegisteGetVerifyDto changePwdResultDto;
	
	public UserAccountRequest(Context context) {
		super(context);
		
	}
	
	/**
	 * 检查账号是否存在
	 * @param phoneNo
	 * @param userName
	 */
	public void checkAccountExists(String phoneNo, String userName) {

		// The body parameters carry the data, and the version, serviceName and methodName headers
		// select the server operation; every request in this class goes to the same
		// appServletPath.
		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM",phoneNo);
		params.putBodyParam("YHM", userName);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "mm");
		params.putHeaderParam("methodName", "checkSjhmYhm");
		
		// Code 4102 is what handleResponse switches on to store this reply in checkAccountDto.
		// Each method uses a different code, so a new request needs a new code and a matching
		// case.
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4102)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		// A new LoadingDialog with the hold_on text is made for each call, and its progressDialog
		// is passed to ajaxHelper.progress; verifyOldPassword is the only call that skips this and
		// uses ajaxSilently.
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 校验验证码
	 * @param phoneNo
	 * @param serialNo
	 * @param verifyCode
	 */
	public void verifyCode(String phoneNo, String serialNo, String verifyCode) {

		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM", phoneNo);
		params.putBodyParam("XH", serialNo);
		params.putBodyParam("YZM", verifyCode);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "yzm");
		// The reply (4100) is stored in verifyYzmDto, not in verifyCodeDto, which holds the reply
		// to requestVerifyCode.
		params.putHeaderParam("methodName", "yzYzm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4100)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 更新密码
	 * @param password
	 */
	public void updatePassword(String password) {

		RequestBuilder params = RequestBuilder.create();
		// Needs a logged-in user, since getCurrentUser() is dereferenced directly for USERBM and
		// token; the reply (4098) goes to updatePwdSaveDto.
		params.putBodyParam("USERBM", UserSession.getCurrentUser().USERBM);
		params.putBodyParam("token", UserSession.getCurrentUser().token);
		params.putBodyParam("MM", password);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "mm");
		params.putHeaderParam("methodName", "updateMm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4098)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 通过手机号更新密码
	 * @param phoneNo
	 * @param password
	 */
	public void updatePasswordByPhone(String phoneNo, String password) {

		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM", phoneNo);
		// The phone number is sent as both SJHM and YHM; the reply (4103) goes to
		// updatePasswordSaveDto, not to updatePwdSaveDto.
		params.putBodyParam("YHM", phoneNo);
		params.putBodyParam("MM", password);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "mm");
		params.putHeaderParam("methodName", "updatZhMm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4103)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 校验原密码（不显示加载框）
	 * @param oldPassword
	 */
	public void verifyOldPassword(String oldPassword) {

		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("USERBM", UserSession.getCurrentUser().USERBM);
		params.putBodyParam("token", UserSession.getCurrentUser().token);
		params.putBodyParam("oldPassword", oldPassword);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "mm");
		params.putHeaderParam("methodName", "jyymm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4097)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		// No loading dialog is shown for this check; the reply (4097) is parsed into
		// changePwdResultDto.
		ajaxHelper.ajaxSilently(cb);
	}
	
	/**
	 * 请求验证码
	 * @param phoneNo
	 */
	public void requestVerifyCode(String phoneNo) {

		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM",phoneNo);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "yzm");
		// The reply (4099) is stored in verifyCodeDto.
		params.putHeaderParam("methodName", "getZhYzmXh");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4099)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
		
	}
	
	/**
	 * 登陆
	 * @param username
	 * @param password
	 */
	public void login(String username, String password) {
		
		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("YHM",username);
		params.putBodyParam("MM",password);
		
		// Unlike the other requests, no version header is sent; a successful reply (4104) also
		// saves the user, as handleResponse shows.
		params.putHeaderParam("serviceName", "login");
		params.putHeaderParam("methodName", "validateMm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4104)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 校验手机号码
	 * @param phoneNo
	 */
	public void checkPhoneNumber(String phoneNo) {
		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM",phoneNo);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "mm");
		// The reply (4101) is stored in forgetPwdPhoneDto.
		params.putHeaderParam("methodName", "yzYhm");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4101)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
	
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}
	
	/**
	 * 注册账户
	 * @param phoneNo
	 * @param password
	 */
	public void registerAccount(String phoneNo, String password) {
		RequestBuilder params = RequestBuilder.create();
		params.putBodyParam("SJHM", phoneNo);
		params.putBodyParam("PASSWORD", password);
		
		params.putHeaderParam("version", "A1.0");
		params.putHeaderParam("serviceName", "zc");
		params.putHeaderParam("methodName", "saveZc");
		
		RequestCallback cb = (RequestCallback) createCallback()
								.setParams(params).setRequestType(4105)
								.url(UrlConfig.appServletPath);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}

	/**
	 * Matches the request type to its field and fills that field with a newly parsed DTO; unknown
	 * types are ignored.
	 */
	public void handleResponse(String url, JSONObject json, int requestType) {
		switch (requestType) {
		case 4102:
			checkAccountDto = new RegisteGetVerifyDto().parseJson(json);
			break;
		case 4099:
			verifyCodeDto = new RegisteVerifyCodeDto().parseJson(json);
			break;
		case 4100:
			verifyYzmDto = new RegisteGetVerifyDto().parseJson(json);
			break;
		case 4098:
			updatePwdSaveDto = new RegisteSaveInfoDto().parseJson(json);
			break;
		case 4103:
			updatePasswordSaveDto = new RegisteSaveInfoDto().parseJson(json);
			break;
		case 4105:
			registerSaveDto = new RegisteSaveInfoDto().parseJson(json);
			break;
		case 4104:
			loginUserDto = new LoginUserDto().parseJson(json);
			// A reply becomes a session user only when it succeeds and attachMsg.isExist is
			// exactly Y; with any other reply LoginSession is left unchanged, and callers must
			// inspect loginUserDto.
			if(loginUserDto!=null && loginUserDto.isSuccess() && loginUserDto.attachMsg.isExist!=null && 
					loginUserDto.attachMsg.isExist.equals("Y")){
				// Copies token and USERBM from attachMsg, and the other fields from
				// attachMsg.jbxx, into a new LoginUser that UserSession.getCurrentUser reads back
				// through the same LoginSession.
				LoginUser user = new LoginUser();
				user.token = loginUserDto.attachMsg.token;
				user.USERBM = loginUserDto.attachMsg.USERBM;
				user.TX = loginUserDto.attachMsg.jbxx.TX;
				user.YHM = loginUserDto.attachMsg.jbxx.YHM;
				user.MC = loginUserDto.attachMsg.jbxx.MC;
				user.SJHM = loginUserDto.attachMsg.jbxx.SJHM;
				user.YX = loginUserDto.attachMsg.jbxx.YX;
				user.SFLX_DM = loginUserDto.attachMsg.jbxx.SFLX_DM;
				LoginSession.getInstance().saveUser(user);
			}
			break;
		case 4101:
			forgetPwdPhoneDto = new ForgetPwdPhoneDto().parseJson(json);
			break;
		case 4097:
			changePwdResultDto = new RegisteGetVerifyDto().parseJson(json);
			break;
		default:
			break;
		}	
	}

	@Override
	public void onResponse(String url, Object json, int requestType) {
		// Every request above declares JSONObject as its response type, and this cast relies on
		// that.
		handleResponse(url, (JSONObject)json, requestType);
	}
}
