package com.dalnovex.ls.model.login;

public class LoginUser {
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
}
