/*
 * Reads a hall list response whose attachMsg holds isExist and a rows array of Halls, each with
 * MC, QYBM, SFLX_DM, TX and ZXRS strings.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyHallDto extends ApiResponse{
	public HallInfo attachMsg = new HallInfo();

	@Override
	public MyHallDto parseJson(JSONObject result) {
		super.parse(result);
		// When result is null, the attachMsg field keeps its default empty HallInfo.
		if (result != null) {
			JSONObject jsonObject = result.getJSONObject("attachMsg");
			attachMsg  = JsonUtils.toBean(jsonObject, HallInfo.class);
			attachMsg.rows = JsonUtils.toList(jsonObject.getJSONArray("rows"), Halls.class);}
		return this;
	}

	public static class HallInfo {
		public String isExist;
		/**
		 * rows is a raw List; after parseJson its items are Halls.
		 */
		public List rows = new ArrayList();
	}

	public static class Halls {
		public String MC;
		public String QYBM;
		public String SFLX_DM;
		public String TX;
		public String ZXRS;
	}
}
