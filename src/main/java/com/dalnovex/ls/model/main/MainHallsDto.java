/*
 * Parses a reply into the shared ApiResponse fields, then attachMsg, then rebuilds its rows array
 * as a list of typed Halls beans.
 */
package com.dalnovex.ls.model.main;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class MainHallsDto extends ApiResponse {

    public MainHallsDto$HallInfo attachMsg = new MainHallsDto$HallInfo();

    @Override
    public MainHallsDto parseJson(JSONObject json) {
        super.parse(json);
        JSONObject attachMsgja = json.getJSONObject("attachMsg");
        attachMsg = JsonUtils.toBean(attachMsgja, MainHallsDto$HallInfo.class);
        // Because rows is a raw List, the bean mapping has no element type, so the rows are mapped
        // again here as Halls objects.
        attachMsg.rows = JsonUtils.toList(attachMsgja.getJSONArray("rows"), MainHallsDto$Halls.class);
        return this;
    }
}
