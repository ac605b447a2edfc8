/*
 * Flat record of one course item's attributes. Counts, prices, discounts and yes/no values are all
 * kept as strings, so callers must parse them before doing arithmetic or comparisons.
 */
package com.dalnovex.ls.model.pub;

public class Course {

    public String goodsId;
    public String QYMC;
    public String goodsType;
    public String parentGoodsId;
    public String goodsClassification;
    public String courseCharacter;
    public String goodsName;
    public String goodsPicture;

    public String goodsNumber;
    public String CPTOTAL;
    public String goodsPrice;
    public String isFree;
    public String HPTOTAL;
    public String goodsDiscount;
    public String goodsDiscountPrice;
    public String ZPTOTAL;
    public String inventoryQuantity;
    public String isPurchased;
    public String SPS;
    public String url;
    public String ZXRS;
    public String PJZS;
    public String time;
    public String playNumber;

    public String shelvesTime;
    public String valueAddedService;
    public String slogan;
    public String details;
    public String enterpriseCode;
    /**
     * The only boolean field here; it is false unless set.
     */
    public boolean isDownloaded = false;
    public String bizCode;
    public String isExist;

}
