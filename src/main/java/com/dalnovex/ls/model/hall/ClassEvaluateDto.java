/*
 * Parses a course's evaluation list. Base fields are read first, then attachMsg.rows becomes a
 * list of Evaluate items. Each row's hfrows array is then converted into Reply items and attached
 * to the Evaluate at the same index.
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
 * 课程详情-评价详情数据
 */
public class ClassEvaluateDto extends ApiResponse {
    public List rows;

    public ClassEvaluateDto() {
        rows = new ArrayList();
    }

    @Override
    public ClassEvaluateDto parseJson(JSONObject data) {
        super.parse(data);
        JSONObject attachMsg = data.getJSONObject("attachMsg");
        JSONArray rowsO = attachMsg.getJSONArray("rows");
        rows = JsonUtils.toList(rowsO, Evaluate.class);
        int rowsSize = rowsO.size();
        // The loop pairs rows by index, so it relies on toList yielding one Evaluate per JSON
        // entry, in order. For example, the replies of rowsO[2] go to rows.get(2).
        for (int i = 0; i < rowsSize; i++) {
            JSONObject rowObj = rowsO.getJSONObject(i);
            JSONArray hfrowsO = rowObj.getJSONArray("hfrows");
            List hfrows = JsonUtils.toList(hfrowsO, Reply.class);
            ((Evaluate) rows.get(i)).hfrows = hfrows;
        }
        return this;
    }

    /**
     * <p>
     * 课程详情-评价详情
     */
    public static class Evaluate {
        public String GRADE, EXPERIENCE, ASSESSMENTID, INPUTTIME, TX, YHM;
        /**
         * A raw list of Reply items, set for each row after the main conversion.
         */
        public List hfrows;

        public Evaluate() {
            hfrows = new ArrayList();
        }
    }

    /**
     * <p>
     * 课程详情-评价回复
     *
     */
    public static class Reply {
        public String HFR, TX, YHM, content, inputTime, replyId, isDeleted;
    }

}
