/*
 * Sends the three account steps that need no login: checking whether a phone number is registered,
 * requesting a verification code and checking a code the user entered. Each call shows a loading
 * dialog and tags its callback with its own request type. onResponse hands the JSON reply to
 * handleResponse, which parses it into the matching public field. No user or token is sent.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.login.ForgetPwdPhoneDto;
import com.dalnovex.ls.model.login.RegisteGetVerifyDto;
import com.dalnovex.ls.model.login.RegisteVerifyCodeDto;
import com.dalnovex.ls.navigation.UrlConfig;

/**
 * 账号相关请求
 */
public class RegisterRequest extends BaseNetRequest {

    /**
     * Each field stays null until its own type is answered, and is replaced by each later reply.
     */
    public ForgetPwdPhoneDto forgetPwdPhone;
    public RegisteGetVerifyDto verifyCodeResult;
    public RegisteVerifyCodeDto requestVerifyCodeResult;

    public RegisterRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        // 8194 comes from checkPhone, 8193 from verifyCode and 8195 from requestVerifyCode. Any
        // other type is ignored.
        switch (requestType) {
            case 8194:
                forgetPwdPhone = new ForgetPwdPhoneDto().parseJson(response);
                break;
            case 8193:
                verifyCodeResult = new RegisteGetVerifyDto().parseJson(response);
                break;
            case 8195:
                requestVerifyCodeResult = new RegisteVerifyCodeDto().parseJson(response);
                break;
        }
    }

    /**
     * 注册检测电话号码是否注册
     */
    public void checkPhone(String phone) {
        // Uses service zc with method yzYhm and sends only the phone number under SJHM. The reply
        // fills forgetPwdPhone.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("SJHM", phone)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "zc")
                .putHeaderParam("methodName", "yzYhm");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(8194)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    /**
     * 注册验证验证码是否有效
     */
    public void verifyCode(String phone, String xh, String yzm) {
        // Sends the phone, the xh value and the entered code yzm to service yzm. The reply fills
        // verifyCodeResult.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("SJHM", phone)
                .putBodyParam("XH", xh)
                .putBodyParam("YZM",yzm)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "yzm")
                .putHeaderParam("methodName", "yzYzm");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(8193)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode(String phone) {
        // Sends only the phone to service yzm, method getYzmXh. The reply fills
        // requestVerifyCodeResult.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("SJHM", phone)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "yzm")
                .putHeaderParam("methodName", "getYzmXh");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(8195)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }
}
