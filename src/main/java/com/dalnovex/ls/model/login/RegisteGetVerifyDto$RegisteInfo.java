/*
 * Plain holder for the attachMsg values that RegisteGetVerifyDto maps.
 */
package com.dalnovex.ls.model.login;

public class RegisteGetVerifyDto$RegisteInfo {
    public String bizCode;
    public String isExist;
}
