/*
 * Holder for attachMsg values; jbxx starts as an empty detail object.
 */
package com.dalnovex.ls.model.login;

public class LoginUserDto$UserInfo {
    public String USERBM;
    public String token;
    public String bizCode;
    public String isExist;
    public LoginUserDto$UserInfoDetail jbxx = new LoginUserDto$UserInfoDetail();
}
