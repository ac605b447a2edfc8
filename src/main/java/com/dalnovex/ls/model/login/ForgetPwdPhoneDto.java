/*
 * Parses a server reply in two steps: the shared ApiResponse fields through super.parse, then the
 * attachMsg object into a typed ForgetInfo bean that callers read from attachMsg.
 */
package com.dalnovex.ls.model.login;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class ForgetPwdPhoneDto extends ApiResponse {

    public ForgetPwdPhoneDto$ForgetInfo attachMsg = new ForgetPwdPhoneDto$ForgetInfo();

    @Override
    public ForgetPwdPhoneDto parseJson(JSONObject json) {
        super.parse(json);
        // Replaces the default instance, so callers see the mapped object rather than the empty
        // one.
        attachMsg = JsonUtils.toBean(json.getJSONObject("attachMsg"), ForgetPwdPhoneDto$ForgetInfo.class);
        return this;
    }
}
