package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.ls.model.UpdataInfo;
import com.dalnovex.ls.navigation.UrlConfig;

/**
 * 版本检查: posts the running version to the version-check path. Sent from the splash and from a
 * service, so it shows no dialog. The reply lands in upgradeInfo, which stays null for an empty
 * reply.
 */
public class UpgradeCheckRequest extends BaseNetRequest {

    public UpdataInfo upgradeInfo;

    public UpgradeCheckRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        switch (requestType) {
            case 12289:
                // A null reply sets upgradeInfo back to null, so callers must check it before
                // reading attachMsg.
                upgradeInfo = (response != null) ? new UpdataInfo().parseJson(response) : null;
                break;
        }
    }

    /**
     * 检查新版本
     */
    public void checkUpgrade() {
        RequestBuilder builder = RequestBuilder.create()
                .putHeaderParam("versionCode", String.valueOf(BaseApplication.getVersionCode()));
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(12289)
                .url(UrlConfig.versionCheckPath).type(JSONObject.class);
        // send shows no dialog, which suits the splash and service callers.
        ajaxHelper.send(callback);
    }
}
