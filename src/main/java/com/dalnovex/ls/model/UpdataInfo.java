package com.dalnovex.ls.model;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

/**
 * 版本升级信息, parsed from the whole version-check reply:
 * {rtnCode, rtnMsg, attachMsg:{newVersion:{versionCode, versionName, upgradeDesc, upgradeType,
 * upgradeUrl, fileSize}}}. attachMsg or newVersion stay null when the reply has none.
 */
public class UpdataInfo extends ApiResponse {

    public AttachMsg attachMsg;

    @Override
    public UpdataInfo parseJson(JSONObject json) {
        super.parse(json);
        JSONObject attachMsgO = json.getJSONObject("attachMsg");
        if (attachMsgO != null) {
            // attachMsg is created even when newVersion is missing, so callers must check
            // newVersion on its own.
            attachMsg = new AttachMsg();
            JSONObject newVersionO = attachMsgO.getJSONObject("newVersion");
            if (newVersionO != null) {
                // Fields map by name. versionCode and upgradeType stay 0 when the reply leaves
                // them out.
                attachMsg.newVersion = JsonUtils.toBean(newVersionO, NewVersion.class);
            }
        }
        return this;
    }

    public static class AttachMsg {
        public NewVersion newVersion;
    }

    /**
     * upgradeType 2 is a forced upgrade; upgradeUrl is the APK to download.
     */
    public static class NewVersion {
        public int versionCode;
        public String versionName;
        public String upgradeDesc;
        public int upgradeType;
        public String upgradeUrl;
        /**
         * Kept as the server's string, not parsed to a number.
         */
        public String fileSize;
    }
}
