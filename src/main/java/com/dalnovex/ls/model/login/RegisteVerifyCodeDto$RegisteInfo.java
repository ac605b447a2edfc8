/*
 * Plain holder for the attachMsg values that RegisteVerifyCodeDto maps.
 */
package com.dalnovex.ls.model.login;

public class RegisteVerifyCodeDto$RegisteInfo {
    public String bizCode;
    public String isSuccess;
    public String XH;
}
