package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

/**
 * <p>
 * 课程税务信息
 * 
 */

public class ClassTaxInfoDto extends ApiResponse {

	/**
	 * Filled from attachMsg by bean conversion only.
	 */
	public TaxInfo attachMsg;

	public ClassTaxInfoDto() {
		super();

		this.attachMsg = new TaxInfo();
	}

	/**
	 * Reads the base response fields first, so callers can tell an error reply from success.
	 */
	@Override
	public ClassTaxInfoDto parseJson(JSONObject data) {
		super.parse(data);
		JSONObject attachMsgO = data.getJSONObject("attachMsg");
		this.attachMsg = JsonUtils.toBean(attachMsgO,
				TaxInfo.class);
		return this;
	}

	/**
	 * <p>
	 * 课程税务信息
	 * 
	 */
	public static class TaxInfo {
		// USERBM: 申请用户编码
		// NSRMC: 纳税人名称
		// NSRSBH: 纳税人识别号
		// SJHM: 手机号码
		// GDDH: 固定电话
		// DZ: 地址
		// YX: 邮箱
		// XZQH_DM: 申请人所在地行政区划代码
		// QYJJ: 企业简称
		public String USERBM, NSRMC, NSRSBH, SJHM, GDDH, DZ, YX, XZQH_DM, QYJJ;
	}

}
