/*
 * Holds one request's code, message, time, params and JSON reply, plus static pending and history
 * collections.
 */
package com.dalnovex.app.net.log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * 请求数据的Log
 *
 */
public class LogEntry {
	
	public static Stack pendingEntries = new Stack();
	
	public static ArrayList entryHistory = new ArrayList();
	
	
	public int code;
	public String message;
	public String time;
	public Map request;
	public JSONObject response;
	
	@Override
	public String toString() {
		String str = ("时间: "+time + "\n\n");
		str +=("消息："+message+ "\n\n");
		// request is read without a null check, so set it before toString.
		str +=("请求："+request.toString()+ "\n\n");
		if(response != null){
			str +=("响应:"+response.toString());
		}
		return str;
	}
	

}
