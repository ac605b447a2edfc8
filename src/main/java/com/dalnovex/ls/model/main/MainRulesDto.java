/*
 * Parses a reply into the shared ApiResponse fields, then attachMsg, then rebuilds its rows array
 * as a list of typed Rules beans.
 */
package com.dalnovex.ls.model.main;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class MainRulesDto extends ApiResponse {

    public MainRulesDto$HallInfo attachMsg = new MainRulesDto$HallInfo();


    @Override
    public MainRulesDto parseJson(JSONObject json) {
        super.parse(json);
        JSONObject attachMsgja = json.getJSONObject("attachMsg");
        attachMsg = JsonUtils.toBean(attachMsgja, MainRulesDto$HallInfo.class);
        // Because rows is a raw List, the bean mapping has no element type, so the rows are mapped
        // again here as Rules objects.
        attachMsg.rows = JsonUtils.toList(attachMsgja.getJSONArray("rows"), MainRulesDto$Rules.class);
        return this;
    }

}
