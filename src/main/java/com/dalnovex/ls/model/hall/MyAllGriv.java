/*
 * Parses attachMsg into an isExist flag plus a rows list of Course records from the shared pub
 * model, after the base response fields.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.ls.model.pub.Course;

import java.util.ArrayList;
import java.util.List;

public class MyAllGriv extends ApiResponse {
	public HallInfo  attachMsg = new HallInfo();

	@Override
	public MyAllGriv parseJson(JSONObject result) {
		super.parse(result);
		JSONObject jsonObject = result.getJSONObject("attachMsg");
		attachMsg = JsonUtils.toBean(jsonObject, HallInfo.class);
		// Rebuilding rows with Course.class gives it the element type that the field's generic
		// type declares.
		attachMsg.rows = JsonUtils.toList(jsonObject.getJSONArray("rows"), Course.class);
		return this;
	}

	public static class HallInfo {
		public String isExist;
		/**
		 * After parsing its items are Course.
		 */
		public List<Course> rows = new ArrayList();
	}
}
