/*
 * Plain holder for the attachMsg values that RegisteSaveInfoDto maps.
 */
package com.dalnovex.ls.model.login;

public class RegisteSaveInfoDto$RegisteInfo {
    public String bizCode;
    public String isSuccess;
}
