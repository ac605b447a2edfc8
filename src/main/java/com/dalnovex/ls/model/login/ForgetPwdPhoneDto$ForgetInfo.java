/*
 * Plain holder for the attachMsg values that ForgetPwdPhoneDto maps.
 */
package com.dalnovex.ls.model.login;

public class ForgetPwdPhoneDto$ForgetInfo {
    public String bizCode;
    public String ifNeedYhm;
    public String isExist;
}
