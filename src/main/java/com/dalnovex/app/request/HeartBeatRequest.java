/*
 * Sends a heartbeat to the LoginService appHeartBeat path with the stored token and device id. It
 * goes through the base-URL ajax call with a callback that routes the reply back to this object.
 * Nothing is sent while the application name is blank.
 */
package com.dalnovex.app.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.callback.JsonAjaxCallback;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.prefs.TokenHolder;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 心跳请求
 */
public class HeartBeatRequest extends BaseNetRequest {

	public HeartBeatRequest(Context context) {
		super(context);
	}

	public void sendHeartBeat(){
		if(!StringUtils.isBlank(BaseApplication.getInstance().getAppName())){
			
			JsonAjaxCallback callback = createCallback();
	        callback.url("/service/LoginService/appHeartBeat").type(JSONObject.class).params(buildParams());
	        ajaxHelper.ajaxWithBaseUrl(callback);
		}
	}
	
	Map buildParams(){
		Map map = new HashMap();
		map.put("token", TokenHolder.getToken());
		map.put("imei", AndroidUtils.getDeviceId());
		return map;
	}
	
	@Override
	public void onResponse(String url, Object tag, int requestType) {
		JSONObject json = (JSONObject) tag;
		handleResponse(url, json, requestType);
	}
	
	/**
	 * The body is empty, so the reply reaches only the listeners added with addListener.
	 */
	public void handleResponse(String url, JSONObject json, int requestType){
		 
	}

	
}
