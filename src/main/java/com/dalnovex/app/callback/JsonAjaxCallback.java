/*
 * Extends the AndroidQuery AjaxCallback so that a reply requested as fastjson's JSONObject or
 * JSONArray is decoded from the raw bytes with the callback's encoding. Every other type, or a
 * missing body, is handed to the base transform. The url, type and params overrides only narrow
 * the return type, so chained calls keep this class.
 */
package com.dalnovex.app.callback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalnovex.app.util.JsonUtils;

import java.util.Map;

public class JsonAjaxCallback extends AjaxCallback {
    public JsonAjaxCallback() {
    }

    @Override
    public JsonAjaxCallback url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public JsonAjaxCallback type(Class type) {
        super.type(type);
        return this;
    }

    @Override
    public JsonAjaxCallback params(Map params) {
        super.params(params);
        return this;
    }

    /**
     * With no type set this returns null without calling the base transform. A parse failure is
     * swallowed, so the caller receives null rather than an exception; this includes text of the
     * other JSON kind, since the cast fails.
     */
    @Override
    protected Object transform(String url, byte[] data, AjaxStatus status) {
        Object object = null;
        Class clazz = this.getType();
        if (clazz != null) {
            if (data != null) {
                if (clazz.equals(JSONObject.class)) {
                    try {
                        object = JsonUtils.parseJsonObject(new String(data, this.getEncoding()));
                    } catch (Exception ex) {
                        ;
                    }

                    return object;
                }

                if (clazz.equals(JSONArray.class)) {
                    try {
                        object = JsonUtils.parseJsonArray(new String(data, this.getEncoding()));
                    } catch (Exception ex) {
                        ;
                    }

                    return object;
                }
            }

            object = super.transform(url, data, status);
        }

        return object;
    }
}
