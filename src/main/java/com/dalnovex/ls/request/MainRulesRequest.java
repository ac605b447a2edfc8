/*
 * Sends the latest-articles query to the app servlet. When the reply with request type 20481
 * arrives, it stores the reply's raw JSON text under the key "rulesDto" and parses it into
 * rulesDto for the caller to read.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.FileStorage;
import com.dalnovex.ls.model.main.MainRulesDto;
import com.dalnovex.ls.navigation.UrlConfig;

/**
 * 最新文章 (the home page's rules list). The reply lands in rulesDto and is cached under "rulesDto",
 * the key VideoRequest restores.
 */
public class MainRulesRequest extends BaseNetRequest {

    public MainRulesDto rulesDto;

    public MainRulesRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        // The callback was built with type JSONObject.class, so the reply arrives as a JSONObject.
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        switch (requestType) {
            // 20481 is the type that loadLatestArticles sets on its callback.
            case 20481:
                // Only a non-null reply overwrites the cached text, so a call without a reply
                // keeps the previous copy.
                if (response != null)
                    FileStorage.writeText("rulesDto", response.toString());
                rulesDto = new MainRulesDto().parseJson(response);
                break;
        }
    }

    /**
     * 获取最新文章
     *
     * @param category 文章分类, e.g. "001"
     */
    public void loadLatestArticles(int pageNumber, int pageSize, String category) {
        // All values are sent as strings, and the headers name the service and method the servlet
        // runs.
        RequestBuilder builder = RequestBuilder.create()
                .putBodyParam("pageNumber", String.valueOf(pageNumber))
                .putBodyParam("pageSize", String.valueOf(pageSize))
                .putBodyParam("category", category)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSy")
                .putHeaderParam("methodName", "getLatestArticles");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(20481)
                .url(UrlConfig.appServletPath).type(JSONObject.class);
        ajaxHelper.send(callback);
    }
}
