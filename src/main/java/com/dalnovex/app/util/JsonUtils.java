/*
 * Static wrappers over fastjson for parsing text into JSON objects, arrays, beans and lists, and
 * for serialising objects to JSON text.
 */
package com.dalnovex.app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {
    public JsonUtils() {
    }

    public static final JSONArray parseJsonArray(String json) {
        // Because of the cast, text holding an object rather than an array throws
        // ClassCastException; parseJsonObject has the same rule in reverse.
        return (JSONArray) JSONArray.parse(json);
    }

    public static final <T> T toBean(JSONObject json, Class<T> clazz) {
        // Binds by serialising the object back to text and parsing that; null gives null.
        return json == null ? null : JSON.parseObject(json.toString(), clazz);
    }

    public static final <T> T parseBean(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static final String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static final List toList(JSONArray json, Class clazz) {
        return JSON.parseArray(json.toString(), clazz);
    }

    public static final JSONObject parseJsonObject(String json) {
        return (JSONObject) JSONObject.parse(json);
    }

    public static final List parseList(String json, Class clazz) {
        return JSON.parseArray(json, clazz);
    }
}
