/*
 * Reads a hall detail response. attachMsg becomes a HallInfo with bizCode and isExist, and its
 * swjInfo object becomes a ClassUnit of string fields, after the base response fields are parsed.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class HallDetailDto extends ApiResponse{
	public HallInfo attachMsg = new HallInfo(); 

	@Override
	public HallDetailDto parseJson(JSONObject result) {
		super.parse(result);
		JSONObject jsonObject = result.getJSONObject("attachMsg");
		attachMsg  = JsonUtils.toBean(jsonObject, HallInfo.class);
		// swjInfo is converted separately and replaces the value left by the first conversion, so
		// attachMsg must be present at this point.
		attachMsg.swjInfo = JsonUtils.toBean(jsonObject.getJSONObject("swjInfo"), ClassUnit.class);  // 班级信息
		return this;
	}

	public static class ClassUnit {

		public String TX;
		public String MC;
		public String SFLX_DM;
		public String QYBM;
		public String ZXRS;
		public String SPS;
		public String KCS;
		public String QYJS;
	}

	public static class HallInfo {

		public String bizCode;
		//是否存在
		public String isExist;
		
		public ClassUnit swjInfo = new ClassUnit();
	}
}
