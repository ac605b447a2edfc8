/*
 * One row entry, with every value kept as a string.
 */
package com.dalnovex.ls.model.main;

public class MainHallsDto$Halls {
    public String goodsId;
    public String url;
    public String goodsName;
    public String goodsType;
    public String SPS;
    public String ZXRS;
}
