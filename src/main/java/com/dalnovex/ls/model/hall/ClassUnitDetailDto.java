/*
 * Parses a course-zone detail reply. Base fields are read first, then attachMsg is mapped into
 * ClassUnitInfo. Its three nested parts are then converted explicitly: hallInfo into Info,
 * goodsPackage into Good, and goodsPackageDetails into a list of Teacher. These explicit
 * conversions run after toBean and overwrite whatever it set on those three fields.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 课程专区数据详情
 *
 */
public class ClassUnitDetailDto extends ApiResponse {
    public ClassUnitInfo attachMsg;

    public ClassUnitDetailDto() {
        super();
        this.attachMsg = new ClassUnitInfo();
    }

    @Override
    public ClassUnitDetailDto parseJson(JSONObject data) {
        super.parse(data);
        JSONObject attachMsgO = data.getJSONObject("attachMsg");
        this.attachMsg = JsonUtils.toBean(attachMsgO,
                ClassUnitInfo.class);
        // All three nested values are read from the raw JSON before any is assigned. Each
        // assignment replaces the default object made by the ClassUnitInfo constructor.
        JSONObject hallInfoO = attachMsgO.getJSONObject("hallInfo");
        JSONObject goodsPackage = attachMsgO.getJSONObject("goodsPackage");
        JSONArray goodsPackageDetails = attachMsgO
                .getJSONArray("goodsPackageDetails");
        this.attachMsg.hallInfo = JsonUtils.toBean(
                hallInfoO, Info.class);
        this.attachMsg.goodsPackage = JsonUtils.toBean(
                goodsPackage, Good.class);
        this.attachMsg.goodsPackageDetails = JsonUtils.toList(
                goodsPackageDetails, Teacher.class);
        return this;
    }

    /**
     * <p>
     * 课程专区详细信息
     */
    public static class ClassUnitInfo {
        /**
         * These two plain strings come only from the toBean mapping of attachMsg.
         */
        public String bizCode, isPurchased;
        public Info hallInfo;
        public Good goodsPackage;
        /**
         * A raw list that holds Teacher items after parseJson.
         */
        public List goodsPackageDetails;

        public ClassUnitInfo() {
            this.hallInfo = new Info();
            this.goodsPackage = new Good();
            this.goodsPackageDetails = new ArrayList();
        }
    }

    /**
     * <p>
     * 课程专区小组
     *
     */
    public static class Good {
        public String details, goodsName;
    }

    /**
     * <p>
     * 课程专区主场
     */
    public static class Info {
        public String LRSJ, USERBM, MC, KCS, TX, ZXRS, QYBM, SFLX_DM;
    }

    /**
     * <p>
     * 课程专区讲师
     *
     */
    public static class Teacher {
        public String url, goodsId, goodsName, SPS, lecturer;
    }

    /**
     * <p>
     * 课程专区图片
     * 
     */
    public static class Unit {
        public String url, goodsId, pictureId;
    }
}
