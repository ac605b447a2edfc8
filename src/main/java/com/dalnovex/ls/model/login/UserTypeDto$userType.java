/*
 * Plain holder for the attachMsg values that UserTypeDto maps.
 */
package com.dalnovex.ls.model.login;

public class UserTypeDto$userType {
    public String bizCode;
    public String isExist;
    public String SFLX_DM;
    public String YHLX_DM;
}
