/*
 * Reads attachMsg in one conversion into a PicInfo of string fields holding storage access
 * settings: bucket name, access id and key, endpoint, cname, expiry, and a proxy flag with its
 * host and port.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class PicDot extends ApiResponse {
	public PicInfo attachMsg = new PicInfo();

	@Override
	public PicDot parseJson(JSONObject result) {
		super.parse(result);
		attachMsg = JsonUtils.toBean(result.getJSONObject("attachMsg"), PicInfo.class);
		return this;
	}

	public static class PicInfo {
		public String access_bucketName;
		public String access_id;
		public String access_key;
		public String bizCode;
		public String expireDate;
		public String isProxy;
		public String oss_cname;
		public String oss_endpoint;
		public String proxyHost;
		public String proxyPort;
	}
}
