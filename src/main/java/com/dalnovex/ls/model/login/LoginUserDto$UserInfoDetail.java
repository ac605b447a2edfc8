/*
 * Holder for the jbxx strings that LoginUserDto maps.
 */
package com.dalnovex.ls.model.login;

public class LoginUserDto$UserInfoDetail {
    public String YHM;
    public String SJHM;
    public String TX;
    public String YX;
    public String MC;
    public String SFLX_DM;
}
