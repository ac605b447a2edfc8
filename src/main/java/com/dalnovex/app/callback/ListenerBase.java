package com.dalnovex.app.callback;

import com.androidquery.callback.AjaxStatus;

/**
 * Receives a reply of type T together with its url, request status and a caller-defined code.
 */
public interface ListenerBase<T> {
	void OnMessageResponse(String url, T data, AjaxStatus status, int code);
}
