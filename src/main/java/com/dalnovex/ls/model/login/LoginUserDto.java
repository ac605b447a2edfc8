/*
 * Parses a reply into the shared ApiResponse fields, then attachMsg, then its nested jbxx object,
 * mapping each level into its own typed bean.
 */
package com.dalnovex.ls.model.login;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class LoginUserDto extends ApiResponse {

    public LoginUserDto$UserInfo attachMsg = new LoginUserDto$UserInfo();

    @Override
    public LoginUserDto parseJson(JSONObject json) {
        super.parse(json);
        JSONObject ja = json.getJSONObject("attachMsg");
        // With no attachMsg, the default empty UserInfo and its empty jbxx stay in place.
        if (ja != null) {
            attachMsg = JsonUtils.toBean(ja, LoginUserDto$UserInfo.class);
            ja = ja.getJSONObject("jbxx");
            if (ja != null) {
                // Maps jbxx separately into the detail class; when jbxx is absent, whatever the
                // outer mapping set is kept.
                attachMsg.jbxx = JsonUtils.toBean(ja, LoginUserDto$UserInfoDetail.class);
            }
        }
        return this;
    }
}
