/*
 * Lazily created singleton that holds the current login model and keeps it as JSON in preferences
 * under "currentLoginUser". saveUser stamps the login time, then stores and caches the model.
 * getUser reads from the cache, then from preferences, and otherwise builds an empty instance of
 * the application's login class. logout clears both the stored and the cached value.
 */
package com.dalnovex.app.prefs;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.util.InstanceUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.PrefsUtils;
import com.dalnovex.app.util.StringUtils;

/**
 * 登录帐号持久化
 */
public class LoginSession {
	private static LoginSession instance  = null;
	protected com.dalnovex.app.model.LoginSession user =null;
	private LoginSession(){
	}
	public static LoginSession getInstance(){
		if(instance==null)
			instance = new LoginSession();
		return instance;
	}
	
	/**
	 * 保存当前用户到session
	 */
	public void saveUser(com.dalnovex.app.model.LoginSession login){
		login.setLoginTime(System.currentTimeMillis());
		PrefsUtils.put(BaseApplication.getInstance(), "currentLoginUser", JsonUtils.toJsonString (login));
		this.user =login;
	}

	/**
	 * 用户是否登录
	 */
	public boolean isLoggedIn(){
		com.dalnovex.app.model.LoginSession session = this.getUser(); 
		// A model built by the fallback in getUser still needs a non-blank token to count as
		// logged in.
		return session!=null && !StringUtils.isBlank( session.getToken());
	}
	/**
	 * 获取当前用户
	 */
	public com.dalnovex.app.model.LoginSession getUser() {
		if(user ==null){
			try {
				// Parse errors are swallowed, so a missing or unreadable stored value falls
				// through to the empty instance.
				user = (com.dalnovex.app.model.LoginSession) JSONObject.parseObject(
						(String)PrefsUtils.get(BaseApplication.getInstance(), "currentLoginUser","null"),
						BaseApplication.getInstance().getLoginUserClass()
					);
			} catch (Exception e) {
			} 
		}
		if(user==null){
			try {
				user = (com.dalnovex.app.model.LoginSession) InstanceUtils.newInstance(BaseApplication.getInstance().getLoginUserClass());
			} catch (Exception e) {
			}
		}
		return user;
	}
	
	
	/**
	 * 用户退出
	 */
	public void logout(){
		PrefsUtils.remove(BaseApplication.getInstance(), "currentLoginUser");
		this.user = null;
	}
	
}
