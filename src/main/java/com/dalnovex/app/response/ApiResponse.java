/*
 * Abstract base for server replies: parse copies the envelope fields rtnCode, rtnMsg, checksum and
 * data out of a JSON object, and subclasses supply parseJson. The flag checks test bits of
 * rtnCode, which starts at -1, so an unparsed reply reports neither success nor new data.
 */
package com.dalnovex.app.response;

import com.alibaba.fastjson.JSONObject;

public abstract class ApiResponse {
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_NOREFRES = 16;
    public String checksum;
    public int rtnCode = -1;
    public String rtnMsg;
    public JSONObject data;

    public ApiResponse() {
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean hasNewData() {
        // Bit 16 marks new data: 17 sets both this bit and the success bit, while 16 alone means
        // new data without success.
        return this.rtnCode > 0 && (this.rtnCode & RESPONSE_NOREFRES) == RESPONSE_NOREFRES;
    }

    /**
     * A code of 0 counts as success as well as any positive code with bit 1 set.
     */
    public boolean isSuccess() {
        return this.rtnCode == 0 || this.rtnCode > 0 && (this.rtnCode & RESPONSE_SUCCESS) == RESPONSE_SUCCESS;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.rtnCode = jsonObject.getInteger("rtnCode");
            this.rtnMsg = jsonObject.getString("rtnMsg");
            this.checksum = jsonObject.getString("checksum");
            this.data = jsonObject.getJSONObject("data");
        }

    }

    public abstract Object parseJson(JSONObject jsonObject);
}
