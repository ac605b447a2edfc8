/*
 * Reads only bizCode, taken from the top level of the response rather than from an attachMsg
 * object.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;

public class YIJianDot extends ApiResponse{
	public String bizCode;
	@Override
	public YIJianDot parseJson(JSONObject result) {
		super.parse(result);
		bizCode = result.getString("bizCode");
		return this;
	}

}
