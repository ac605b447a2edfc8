/*
 * Base for requests that send through an AppQuery built from the given context and pass each reply
 * to the registered MessageListeners. createCallback binds a RequestCallback to this object, and
 * on completion that callback calls onResponse and then OnMessageResponse here.
 */
package com.dalnovex.app.net.callback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.query.AppQuery;

import java.util.ArrayList;

/**
 * 基础的请求封装
 *
 */
public abstract class BaseNetRequest implements ResponseHandler,MessageListener{
	
	protected Context context;

	protected AppQuery ajaxHelper;
	
	public BaseNetRequest(Context context) {
		this.ajaxHelper = new AppQuery(context);
		this.context = context;
	}
	
	/**
	 * 请求结果回调模块
	 */
	protected ArrayList callbacks = new ArrayList();
	/**
	 * 
	 * <p>Description:消息返回，遍历所有注册的Callback</p>
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject json,
			AjaxStatus status, int requestType) {
		// Listeners run in the order they were added.
		for (MessageListener listener : (ArrayList<MessageListener>)callbacks) {
			listener.OnMessageResponse(url, json, status, requestType);
		}

	}
	
	/**
	 * 添加监听此请求的MessageListener，已添加过的不重复添加
	 */
	public void addListener(MessageListener listener){		
		// contains compares with equals, so adding an equal listener a second time has no effect.
		if(!callbacks.contains(listener)){
			callbacks.add(listener);
		}
	}	
	
	public RequestCallback createCallback(){
		return new RequestCallback(this);
	}

}
