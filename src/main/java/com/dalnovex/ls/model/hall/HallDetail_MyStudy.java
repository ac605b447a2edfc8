/*
 * Reads attachMsg into plain counters and a list of papers, with no nested holder object; papers
 * stays null until parseJson runs.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.util.List;

public class HallDetail_MyStudy extends ApiResponse {
	
	public int total = 0;
	public int wjfkCount = 0;
	public int khlxCount  = 0;
	
	public List papers = null;


	@Override
	public HallDetail_MyStudy parseJson(JSONObject result) {
		super.parse(result);
		
		JSONObject data = result.getJSONObject("attachMsg");
		
		// getInteger gives an Integer that is unboxed into the int field, so total, wjfkCount and
		// khlxCount must be present in attachMsg.
		total = data.getInteger("total");
		
		wjfkCount = data.getInteger("wjfkCount");
		khlxCount = data.getInteger("khlxCount");
		
		// Papers are taken from the resultGoodsList key, and each is converted to a Paper with an
		// id and a name.
		papers =  JsonUtils.toList(data.getJSONArray("resultGoodsList"), Paper.class);
		
		
		return this;
	}

	public static class Paper {

		public String paperId;
		public String paperName;
	}

}
