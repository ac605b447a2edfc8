/*
 * Holds one signed-in user's profile values, login credentials and session token as public fields,
 * and meets the LoginSession contract by storing the login timestamp and returning the token.
 */
package com.dalnovex.ls.model;

import com.dalnovex.app.model.LoginSession;

public class LoginUser implements LoginSession {
    public String YHM;
    public String SFLX_DM;
    public String SJHM;
    public String USERBM;
    public String YX;
    public String MC;
    public String TX;
    public String YHLX_DM;
    public String token;
    public String bizCode;
    public String loginName;
    public String loginPwd;
    /**
     * Stays 0 until setLoginTime stores a value.
     */
    public long loginTime;

    @Override
    public void setLoginTime(long time) {
        this.loginTime = time;
    }

    @Override
    public String getToken() {
        return token;
    }
}
