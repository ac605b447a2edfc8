/*
 * Parses a course-detail reply in two key styles. parseJson reads camel-case keys, and
 * parseJsonFromTeXun reads upper-case ones and calls ApiResponse.parse first. Both map attachMsg
 * into a Course, copy selected goodsInfo fields onto it, and then read the goodsAttribute and
 * goodsLecture arrays into the two lists. Both return this.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析课程简介详情
 *
 */
public class ClassDetailDto extends ApiResponse {
    public Course courseInfo;
    /**
     * Holds Attribute entries, each carrying an id, a name and a value.
     */
    public List<Attribute> goodsAttribute; // 讲师信息
    /**
     * A raw list that parsing fills with com.dalnovex.ls.model.pub.Video items.
     */
    public List goodsLecture; // 课程信息

    public ClassDetailDto() {
        this.courseInfo = new Course();
        this.goodsAttribute = new ArrayList();
        this.goodsLecture = new ArrayList();

    }


    @Override
    public ClassDetailDto parseJson(JSONObject data) {
        JSONObject attachMsg = data.getJSONObject("attachMsg");
        this.courseInfo = JsonUtils.toBean(attachMsg, Course.class);
        // The goodsInfo fields are copied one by one after toBean, so they overwrite any values
        // toBean set on the same Course fields from attachMsg.
        JSONObject goodsInfo = attachMsg.getJSONObject("goodsInfo");
        if (goodsInfo != null) {

            this.courseInfo.goodsId = goodsInfo.getString("goodsId");
            this.courseInfo.goodsName = goodsInfo.getString("goodsName");
            this.courseInfo.ZXRS = goodsInfo.getString("ZXRS");
            this.courseInfo.url = goodsInfo.getString("url");
            this.courseInfo.details = goodsInfo.getString("details");
            this.courseInfo.QYMC = goodsInfo.getString("QYMC");
            this.courseInfo.enterpriseCode = goodsInfo.getString("enterpriseCode");
            this.courseInfo.parentGoodsId = goodsInfo.getString("parentGoodsId");
        }
        JSONArray goodsAttributeO = attachMsg.getJSONArray("goodsAttribute");
        // Each list is replaced only when its array exists. Otherwise the empty list created by
        // the constructor stays in place.
        if (goodsAttributeO != null)
            this.goodsAttribute = JsonUtils.toList(goodsAttributeO,
                    Attribute.class);
        JSONArray goodsLectureO = attachMsg.getJSONArray("goodsLecture");
        if (goodsLectureO != null)
            this.goodsLecture = JsonUtils.toList(goodsLectureO, Video.class);
        return this;
    }

    // 解析字段名为大写格式的课程详情
    public ClassDetailDto parseJsonFromTeXun(JSONObject data) {
        // Base response fields are read before the payload.
        super.parse(data);
        JSONObject attachMsg = data.getJSONObject("attachMsg");
        this.courseInfo = JsonUtils.toBean(attachMsg, Course.class);
        JSONObject goodsInfo = attachMsg.getJSONObject("goodsInfo");
        if (goodsInfo != null) {
            this.courseInfo.goodsId = goodsInfo.getString("GOODSID");
            this.courseInfo.goodsName = goodsInfo.getString("GOODSNAME");
            this.courseInfo.inventoryQuantity = goodsInfo
                    .getString("INVENTORYQUANTITY");
            this.courseInfo.goodsType = goodsInfo.getString("GOODSTYPE");
            this.courseInfo.shelvesTime = goodsInfo.getString("SHELVESTIME");
            this.courseInfo.goodsPrice = goodsInfo.getString("GOODSPRICE");
            this.courseInfo.valueAddedService = goodsInfo
                    .getString("VALUEADDEDSERVICE");
            this.courseInfo.goodsNumber = goodsInfo.getString("GOODSNUMBER");
            this.courseInfo.goodsDiscount = goodsInfo.getString("GOODSDISCOUNT");
            this.courseInfo.slogan = goodsInfo.getString("SLOGAN");
            this.courseInfo.goodsDiscountPrice = goodsInfo
                    .getString("GOODSDISCOUNTPRICE");
            this.courseInfo.goodsClassification = goodsInfo
                    .getString("GOODSCLASSIFICATION");
            this.courseInfo.url = goodsInfo.getString("URL");
            this.courseInfo.details = goodsInfo.getString("DETAILS");
        }
        // Marks the course as purchased regardless of the reply, overriding any value set from
        // attachMsg.
        this.courseInfo.isPurchased = "Y";
        JSONArray goodsAttributeO = attachMsg.getJSONArray("goodsAttribute");
        // Appends to the existing goodsAttribute list, so a fresh instance ends with one Attribute
        // per array entry. Calling this method twice on the same object appends the entries twice.
        for (Object attO : goodsAttributeO) {
            JSONObject att = (JSONObject) attO;
            Attribute attribute = new Attribute();
            attribute.goodsAttributeId = att.getString("GOODSATTRIBUTEID");
            attribute.goodsAttributeName = att.getString("GOODSATTRIBUTENAME");
            attribute.goodsAttributeValue = att.getString("GOODSATTRIBUTEVALUE");
            this.goodsAttribute.add(attribute);
        }

        for (Object itemObj : goodsAttributeO) {
            JSONObject itemO = (JSONObject) itemObj;
            Video item = new Video();
            item.videoSize = itemO.getString("GOODSATTRIBUTEID");
            item.playId = itemO.getString("PLAYID");
            item.videoName = itemO.getString("VIDEONAME");
            item.videoId = itemO.getString("VIDEOID");
            this.goodsLecture.add(item);
        }

        JSONArray goodsLectureO = attachMsg.getJSONArray("goodsLecture");
        this.goodsLecture = JsonUtils.toList(goodsLectureO, Video.class);

        return this;
    }

    /**
     * Both parse paths fill this type. parseJson maps camel-case keys through JsonUtils, while
     * parseJsonFromTeXun sets each field by hand from upper-case keys.
     */
    public static class Attribute {
        public String goodsAttributeValue, goodsAttributeId, goodsAttributeName;
        // 属性值,属性id,属性名
    }

}
