/*
 * Ajax callback bound to one BaseNetRequest that carries a request type and optional params. When
 * the reply arrives it first runs the parent callback, then hands the reply to the owner.
 */
package com.dalnovex.app.net.callback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dalnovex.app.callback.JsonAjaxCallback;

/**
 * 处理tag的回调
 *
 */
public class RequestCallback extends JsonAjaxCallback{
	
	final BaseNetRequest owner;
	
	/**
	 * Stays 0 unless setRequestType is called, and is passed unchanged to both owner methods.
	 */
	int requestType = 0;
	
	
	public RequestCallback(BaseNetRequest owner) {
		super();
		this.owner = owner;
	}
	
	public RequestCallback setRequestType(int type){
		this.requestType = type;
		return this;
	}	
	

	public RequestCallback setParams(ParamsProvider provider){
		super.params(provider.buildParams());
		return this;
	}	


	/**
	 * 请求回调,分发给owner的ResponseHandler和MessageListener
	 */
	public void handleCallback(String url, JSONObject tag, AjaxStatus status) {
		super.callback(url, tag, status);
		//消息转发
		try {
			// onResponse runs first so the owner updates its own state before listeners see the
			// reply. A fastjson JSONException from either call skips the rest and is only printed.
			owner.onResponse(url, tag, requestType);
			owner.OnMessageResponse(url, tag, status, requestType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callback(String url, Object json, AjaxStatus status) {
        handleCallback(url, (JSONObject)json, status);
	}

}
