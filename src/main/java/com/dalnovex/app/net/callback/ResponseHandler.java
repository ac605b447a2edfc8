/*
 * Receives each reply object together with the request's type number.
 */
package com.dalnovex.app.net.callback;

/**
 * 请求的回调<p>
 *
 */
public interface ResponseHandler {
	public void onResponse(String url, Object tag, int requestType);
}
