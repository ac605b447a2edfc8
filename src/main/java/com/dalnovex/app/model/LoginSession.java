/*
 * Holds a login's token and lets callers record the login time.
 */
package com.dalnovex.app.model;

public interface LoginSession {

	public abstract void setLoginTime(long time);

	/**
	 * 获取用户登录后获得的token
	 */
	public abstract String getToken();

}
