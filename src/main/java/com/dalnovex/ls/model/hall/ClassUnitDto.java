/*
 * Parses a course-zone list. Base fields are read first, then attachMsg is mapped into HallInfo
 * and its rows into Halls. Each row's sprows array is then converted into Course items and
 * attached to the Halls entry at the same index.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.ls.model.pub.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 课程专区列表
 *
 */
public class ClassUnitDto extends ApiResponse {
    public HallInfo attachMsg;

    public ClassUnitDto() {
        super();
        this.attachMsg = new HallInfo();
    }

    @Override
    public ClassUnitDto parseJson(JSONObject data) {
        super.parse(data);
        JSONObject attachMsgO = data.getJSONObject("attachMsg");
        this.attachMsg = JsonUtils.toBean(attachMsgO,
                HallInfo.class);
        JSONArray rowsO = attachMsgO.getJSONArray("rows");
        this.attachMsg.rows = JsonUtils.toList(rowsO, Halls.class);
        // A null result from toList counts as zero rows, so the loop is skipped. With three rows,
        // indices 0 to 2 are each looked up in rowsO by the same index.
        int rowsSize = this.attachMsg.rows == null ? 0
                : this.attachMsg.rows.size();
        for (int i = 0; i < rowsSize; i++) {
            JSONObject classO = rowsO.getJSONObject(i);
            JSONArray classesO = classO.getJSONArray("sprows");
            List classes = JsonUtils.toList(classesO, Course.class);
            ((Halls) this.attachMsg.rows.get(i)).sprows = classes;
        }
        return this;
    }

    /**
     * <p>
     * 课程专区主场
     *
     */
    public static class HallInfo {
        public String bizCode, isExist;
        /**
         * A raw list that holds Halls items after parseJson.
         */
        public List rows;

        public HallInfo() {
            this.rows = new ArrayList();
        }
    }

    /**
     * <p>
     * 课程专区课程
     *
     */
    public static class Halls {
        public String isPurchased, goodsName, goodsId;
        /**
         * parseJson replaces this with the converted sprows of the matching JSON row.
         */
        public List<Course> sprows;

        public Halls() {
            this.sprows = new ArrayList();
        }
    }

}
