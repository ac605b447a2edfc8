/*
 * Parses a group-activation reply. Base fields go through ApiResponse.parse, then attachMsg is
 * mapped into a userType. Only for business code "50" is its goodsPackage array converted into
 * Hall items. For any other code goodsPackage is left as JsonUtils.toBean produced it.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析小组是否激活
 *
 */
public class ClassActiveDto extends ApiResponse {
    public userType attachMsg;

    public ClassActiveDto() {
        super();
        this.attachMsg = new userType();

    }

    /**
     * Reads goodsPackage only when bizCode is "50". An error reply without attachMsg or bizCode
     * skips it and keeps its base fields.
     */
    @Override
    public ClassActiveDto parseJson(JSONObject data) {
        super.parse(data);
        JSONObject attachMsgO = data.getJSONObject("attachMsg");
        this.attachMsg = JsonUtils.toBean(attachMsgO,
                userType.class);
        // The null check comes first, so a missing or unmapped attachMsg never reaches the bizCode
        // comparison.
        if (this.attachMsg != null && "50".equals(this.attachMsg.bizCode)) {
            JSONArray goodsPackage = attachMsgO.getJSONArray("goodsPackage");
            this.attachMsg.goodsPackage = JsonUtils.toList(goodsPackage,
                    Hall.class);

        }
        return this;
    }

    public static class Hall {
        public String enterpriseCode, QYMC, goodsId;
    }

    /**
     * 小组是否激活
     *
     */
    public static class userType {
        public String bizCode, ErrorMsg;
        /**
         * A raw list that holds Hall items after parseJson converts it for bizCode "50".
         */
        public List goodsPackage;

        public userType() {
            this.goodsPackage = new ArrayList();

        }

    }
}
