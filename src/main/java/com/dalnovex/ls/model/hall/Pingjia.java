/*
 * Reads a response whose attachMsg carries a single isEvaluated string, converted into ClassInfo
 * after the base response fields are parsed.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class Pingjia extends ApiResponse {
	public ClassInfo attachMsg = new ClassInfo();
	@Override
	public Pingjia parseJson(JSONObject result) {
		super.parse(result);
		attachMsg = JsonUtils.toBean(result.getJSONObject("attachMsg"), ClassInfo.class);
		return this;
	}

	public static class ClassInfo {
		public String isEvaluated;

	}
}
