/*
 * record pushes each ajax callback onto a shared pending stack and appends the same object to a
 * history list.
 */
package com.dalnovex.app.net.log;

import com.dalnovex.app.callback.JsonAjaxCallback;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 请求记录
 *
 */
public class RequestRecorder {
	
	/**
	 * 请求的集合
	 */
	public static Stack pendingRequests = new Stack();
	
	/**
	 * 存储请求
	 */
	public static ArrayList requestHistory = new ArrayList();
	
	
	public static void record(JsonAjaxCallback ajax){
		pendingRequests.push(ajax);
		requestHistory.add(ajax);
	}
	
	

}
