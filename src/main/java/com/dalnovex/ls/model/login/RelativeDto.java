/*
 * Parses a reply into the shared ApiResponse fields, plus a bizCode string.
 */
package com.dalnovex.ls.model.login;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;

public class RelativeDto extends ApiResponse {

    public String bizCode;

    @Override
    public RelativeDto parseJson(JSONObject json) {
        super.parse(json);
        // Read from the top level of the reply, not from attachMsg.
        bizCode = json.getString("bizCode");
        return this;
    }
}
