/*
 * Collects the header and body parameters of one servlet call and turns them into a flat string
 * map for the network callback. The body JSON is nested in the header under requestJson, so
 * buildParams emits it as JSON text alongside the header strings.
 */
package com.dalnovex.ls.request;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.net.callback.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder implements ParamsProvider {
	JSONObject header;
	/**
	 * initialize replaces this object and the header keeps a reference to the new one, so body
	 * values added later still appear in requestJson.
	 */
	JSONObject body = new JSONObject();

	public static RequestBuilder create(){
		RequestBuilder rb = new RequestBuilder();
		rb.initialize();
		return rb;
	}

	public RequestBuilder putBodyParam(String key, String value){
		body.put(key, value);
		return this;
	}
	@Override
	public Map buildParams() {
		Map result = new HashMap();
		// Only String and JSONObject values pass. A JSONObject such as requestJson becomes its
		// JSON text, like {"goodsId":"7"}, and any other value type is dropped.
		if (header != null && header.size() > 0) {
			for (Map.Entry<String, Object> entry: header.entrySet()) {
				Object v = entry.getValue();
				if (v instanceof String) {
					result.put(entry.getKey(), v.toString());
				} else if (v instanceof JSONObject) {
					result.put(entry.getKey(), v.toString());
				}
			}
		}
		return result;
	}

	/**
	 * Works only after initialize, which create calls. A repeated key overwrites, so version
	 * "1.1.2" replaces the default "A1.0".
	 */
	public RequestBuilder putHeaderParam(String key, String value){
		header.put(key, value);
		return this;
	}
	void initialize(){
		header = new JSONObject();
		body = new JSONObject();
		header.put("appName", "mobile");
		header.put("version", "A1.0");
		header.put("terminal", "Android");
		header.put("meta_version", BaseApplication.getInstance().getVersionName());
		header.put("requestJson", body);
	}
}
