package com.dalnovex.ls.model;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;

/**
 * 明基讲堂课程开始播放的结果: whether the play is allowed, the message when it is not, how often the
 * video was watched, and the serial number that ends the play session.
 */
public class BeginPlayMJDJTCourseModel extends ApiResponse {
    public boolean success;
    public String message;
    public int watchTimes;
    public String serialNumber;

    /**
     * The fields are read from attachMsg, or from the top level of a reply without one.
     */
    @Override
    public BeginPlayMJDJTCourseModel parseJson(JSONObject json) {
        super.parse(json);
        JSONObject result = json.getJSONObject("attachMsg");
        if (result == null) {
            result = json;
        }
        // getBooleanValue and getIntValue give false and 0 for missing fields. An absent success
        // therefore means the play is not allowed.
        success = result.getBooleanValue("success");
        message = result.getString("message");
        watchTimes = result.getIntValue("watchTimes");
        serialNumber = result.getString("serialNumber");
        return this;
    }
}
