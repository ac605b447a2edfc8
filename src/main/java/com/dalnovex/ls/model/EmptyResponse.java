package com.dalnovex.ls.model;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;

/**
 * A reply that carries only rtnCode and rtnMsg (保存评价, 保存回复).
 */
public class EmptyResponse extends ApiResponse {

    @Override
    public EmptyResponse parseJson(JSONObject json) {
        // Only the base fields are read. Any attachMsg is ignored.
        super.parse(json);
        return this;
    }
}
