/*
 * Callback interface receiving a JSON reply with its url, status and code.
 */
package com.dalnovex.app.callback;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;

public interface MessageListener<T> {
    void OnMessageResponse(String url, JSONObject json, AjaxStatus status, int code);
}
