/*
 * Parses a reply into the shared ApiResponse fields through super.parse, then maps attachMsg into
 * a RegisteInfo bean that replaces the default empty instance.
 */
package com.dalnovex.ls.model.login;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class RegisteSaveInfoDto extends ApiResponse {

    public RegisteSaveInfoDto$RegisteInfo attachMsg = new RegisteSaveInfoDto$RegisteInfo();

    @Override
    public RegisteSaveInfoDto parseJson(JSONObject json) {
        super.parse(json);
        attachMsg = JsonUtils.toBean(json.getJSONObject("attachMsg"), RegisteSaveInfoDto$RegisteInfo.class);
        return this;
    }
}
