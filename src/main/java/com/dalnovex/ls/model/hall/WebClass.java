/*
 * Unlike the responses built on attachMsg, reads goodsId and test straight from the top level of
 * the response after the base fields.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;

public class WebClass extends ApiResponse{
	public String goodsId;
	public String test;

	@Override
	public WebClass parseJson(JSONObject result) {
		super.parse(result);
		goodsId = result.getString("goodsId");
		test = result.getString("test");

		return this;
	}

}
