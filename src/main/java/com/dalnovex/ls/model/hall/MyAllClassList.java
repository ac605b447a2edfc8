/*
 * Reads a list response. attachMsg becomes a MyHallInfo with an isExist flag, and its rows array
 * becomes a list of MyHalls, each holding NUM, QYBM, QYMC and SFLX_DM strings.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAllClassList extends ApiResponse {
	public MyHallInfo attachMsg = new MyHallInfo();
	@Override
	public MyAllClassList parseJson(JSONObject result) {
		super.parse(result);
		JSONObject jsonObject = result.getJSONObject("attachMsg");
		attachMsg =JsonUtils.toBean(jsonObject, MyHallInfo.class);
		// rows is converted as its own typed list and replaces the value the first conversion left
		// there.
		attachMsg.rows = JsonUtils.toList(jsonObject.getJSONArray("rows"), MyHalls.class);
		return this;
	}

	public static class MyHallInfo {

		public String isExist;	
		/**
		 * After parseJson its items are MyHalls.
		 */
		public List<MyHalls> rows = new ArrayList();
	}

	public static class MyHalls { 
		public String NUM;
		public String QYBM;
		public String QYMC;
		public String SFLX_DM;
	}
}
