/*
 * Uploads one local file, with an optional extra text field, to the upfile path while a loading
 * dialog is shown. The reply becomes a BankCard kept in the public files list. The reply reaches
 * handleResponse through onResponse before any added MessageListener gets it, so listeners can
 * read files.
 */
package com.dalnovex.app.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dalnovex.app.StringRes;
import com.dalnovex.app.callback.JsonAjaxCallback;
import com.dalnovex.app.model.BankCard;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.ResponseHandler;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件请求
 */
public class UploadRequest extends BaseNetRequest implements ResponseHandler{
	
	/** 上传的文件集合，收到响应后换成这次上传的文件 */
	public List files;
	
	
	public UploadRequest(Context context) {
		super(context);
	}

	
	public void upload(String name, String extra){
		JsonAjaxCallback callback = createCallback();
        callback.url("/upfile").type(JSONObject.class).params(buildUploadParams(name, extra));	 
        LoadingDialog dialog = new LoadingDialog(context , context.getResources().getString(StringRes.hold_on));
        ajaxHelper.progress(dialog.dialog).ajax(callback);	
	}
	
	Map buildUploadParams(String name, String extra){
		Map map = new HashMap();
		 // Only the path is wrapped in a File; whether the file exists is not checked before
		 // sending.
		 File file = new File(name);
		 map.put("file1 ", file);
		 // A blank extra leaves that field out of the params.
		 if(!StringUtils.isBlank(extra)){
			 map.put("extra", extra);
		 }
		return map;
	}
	
	@Override
	public void onResponse(String url, Object tag, int requestType) {
		JSONObject json = (JSONObject) tag;
		handleResponse(url, json, requestType);
	}
	
	/**
	 * Clears the shared files list on every response, then puts in the file the reply names
	 * (attachMsg WJBS / YWJLJ_XD), before the listeners read it; a failure leaves it empty.
	 */
	public void handleResponse(String url, JSONObject json, int requestType){
		if(files != null){
			files.clear(); 
		}
		JSONObject attachMsg = (json != null) ? json.getJSONObject("attachMsg") : null;
		if(attachMsg != null && attachMsg.containsKey("WJBS")){
			files = (files != null) ? files : new ArrayList();
			// SupportNonPublicField lets fastjson fill BankCard's private fields, which have no
			// setters. For example, attachMsg {WJBS:"a1", YWJLJ_XD:"b2"} gives a card with file id
			// a1 and business code b2.
			files.add(JSON.parseObject(attachMsg.toJSONString(), BankCard.class, Feature.SupportNonPublicField));
		}
	}

	

}
