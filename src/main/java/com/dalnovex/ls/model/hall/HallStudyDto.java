/*
 * Reads a study response whose attachMsg carries bizCode, a finishedKCS string and the isExist
 * flag in one conversion, with no nested object to rebuild afterwards.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class HallStudyDto extends ApiResponse{
	public HallInfo attachMsg = new HallInfo();

	@Override
	public HallStudyDto parseJson(JSONObject result) {
		super.parse(result);
		attachMsg = JsonUtils.toBean(result.getJSONObject("attachMsg"), HallInfo.class);
		return this;
	}

	public static class HallInfo {
		public String bizCode;
		public String finishedKCS;
		public String isExist;//是否存在
	}
}
