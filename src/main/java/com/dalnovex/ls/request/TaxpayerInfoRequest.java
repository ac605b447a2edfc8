/*
 * Posts the user's taxpayer details to the app servlet while a waiting dialog shows. When the
 * reply with request type 28673 arrives, it is parsed into relativeDto. The logged-in user's
 * USERBM and token go in the same body as the form fields.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.login.RelativeDto;
import com.dalnovex.ls.navigation.UrlConfig;

/**
 * 关联企业: saves the user's taxpayer info. The reply lands in relativeDto.
 */
public class TaxpayerInfoRequest extends BaseNetRequest {

    public RelativeDto relativeDto;

    public TaxpayerInfoRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        switch (requestType) {
            case 28673:
                // Each reply replaces the previous relativeDto.
                relativeDto = new RelativeDto().parseJson(response);
                break;
        }
    }

    /**
     * 保存纳税人信息
     *
     * @param nsrsbh   纳税人识别号
     * @param nsrmc    纳税人名称
     * @param landline 固定电话
     * @param mobile   手机号码
     * @param intro    企业简介
     */
    public void saveTaxpayerInfo(String nsrsbh, String nsrmc, String province, String area,
                                 String landline, String mobile, String email, String intro) {
        // Without a logged-in user, USERBM and token are sent as empty strings rather than left
        // out.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // The body keys are the server's field names: the code puts the landline in GDDH, the
        // mobile in SJHM, the email in YX and the introduction in QYJJ, alongside NSRSBH and
        // NSRMC.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", (user != null) ? user.USERBM : "")
                .putBodyParam("token", (user != null) ? user.token : "")
                .putBodyParam("NSRSBH", nsrsbh)
                .putBodyParam("NSRMC", nsrmc)
                .putBodyParam("province", province)
                .putBodyParam("area", area)
                .putBodyParam("GDDH", landline)
                .putBodyParam("SJHM", mobile)
                .putBodyParam("YX", email)
                .putBodyParam("QYJJ", intro)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appGryh")
                .putHeaderParam("methodName", "saveNsrxx");
        RequestCallback callback = createCallback();
        // 28673 links this call to its case in handleResponse.
        callback.setParams(builder).setRequestType(28673)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        // The dialog is handed to ajaxHelper.progress, which shows it while the request runs.
        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }
}
