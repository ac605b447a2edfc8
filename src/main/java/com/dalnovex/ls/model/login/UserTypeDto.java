/*
 * Parses a reply into the shared ApiResponse fields through super.parse, then maps attachMsg into
 * a userType bean that replaces the default empty one.
 */
package com.dalnovex.ls.model.login;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class UserTypeDto extends ApiResponse {

    public UserTypeDto$userType attachMsg = new UserTypeDto$userType();

    @Override
    public UserTypeDto parseJson(JSONObject json) {
        super.parse(json);
        attachMsg = JsonUtils.toBean(json.getJSONObject("attachMsg"), UserTypeDto$userType.class);
        return this;
    }
}
