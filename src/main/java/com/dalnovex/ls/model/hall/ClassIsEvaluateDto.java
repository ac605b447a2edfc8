/*
 * Parses whether a course can be evaluated. Base fields go through ApiResponse.parse, then
 * attachMsg is mapped into a ClassInfo.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

/**
 * <p>
 * 解析课程是否可以评价返回数据
 * <p>
 * 
 */

public class ClassIsEvaluateDto extends ApiResponse {
	public ClassInfo attachMsg;

	public ClassIsEvaluateDto() {
		super();
		this.attachMsg = new ClassInfo();

	}

	@Override
	public ClassIsEvaluateDto parseJson(JSONObject data) {
		super.parse(data);
		JSONObject info = data.getJSONObject("attachMsg");
		// This replaces the ClassInfo made by the constructor with whatever JsonUtils.toBean
		// returns for the attachMsg object.
		this.attachMsg = JsonUtils.toBean(info,
				ClassInfo.class);
		return this;
	}

	/**
	 * <p>
	 * 课程简介-评价返回信息
	 * <p>
	 * 
	 */
	public static class ClassInfo {
		// "bizCode": "30",
		// "goodsId": "2000091", // 评价必须的课程ID
		// "orderId": "1000000007",// 评价必须的订单Id
		// "isAssessed": "0", //「字段无用」
		// "ErrorMsg": "查询订单成功！",
		// "isExist": "0" //「字段无用」,是否可以评价标识，1-可以评价，0-不能评价
		public String bizCode, goodsId, orderId, isAssessed, ErrorMsg, isExist;

	}

}
