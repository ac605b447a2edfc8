/*
 * Gives the token of the current login from LoginSession, or null when no login model is
 * available.
 */
package com.dalnovex.app.prefs;

/**
 *	登录信息持有者,为系统提供login信息(token等)
 *
 */
public class TokenHolder {
	
	public final static String getToken(){
		com.dalnovex.app.model.LoginSession login = LoginSession.getInstance().getUser();
		return login ==null ?null:login.getToken();
	}
}
