/*
 * Sends the profile calls to the app servlet. Each call is built on userBuilder, so it carries the
 * logged-in user's USERBM, token and version header, and post then attaches a request type and
 * sends it. Replies come back through onResponse to handleResponse, which parses the tax info
 * (24577) into classTaxInfo and the finished-course reply (24581) into finishedCourses. The
 * tax-info, avatar, name and email calls show a waiting dialog; the finished-course count is sent
 * without one.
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
import com.dalnovex.ls.model.hall.ClassTaxInfoDto;
import com.dalnovex.ls.model.hall.HallStudyDto;
import com.dalnovex.ls.navigation.UrlConfig;

/**
 * 个人中心请求: the user's taxpayer info, the finished courses in a hall, and the profile updates.
 * All calls send the logged-in user's USERBM and token.
 */
public class UserProfileRequest extends BaseNetRequest {

    public ClassTaxInfoDto classTaxInfo;
    public HallStudyDto finishedCourses;

    public UserProfileRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        // The reply is a JSONObject because post builds every callback with type JSONObject.class.
        handleResponse(what, (JSONObject) response, requestType);
    }

    /**
     * The profile updates (24578-24580) have no result field.
     */
    public void handleResponse(String what, JSONObject response, int requestType) {
        switch (requestType) {
            case 24577:
                // Each reply replaces the previous classTaxInfo or finishedCourses.
                classTaxInfo = new ClassTaxInfoDto().parseJson(response);
                break;
            case 24581:
                finishedCourses = new HallStudyDto().parseJson(response);
                break;
        }
    }

    /**
     * 获取我的纳税人信息
     */
    public void loadMyTaxInfo() {
        // getNsrxx needs only the user fields, so no body parameter is added.
        RequestBuilder builder = userBuilder()
                .putHeaderParam("serviceName", "appGryh")
                .putHeaderParam("methodName", "getNsrxx");
        post(builder, 24577, true);
    }

    /**
     * 获取讲堂中已完成的课程数
     *
     * @param hallId 讲堂编码 QYBM
     */
    public void loadFinishedCourseCount(String hallId) {
        RequestBuilder builder = userBuilder()
                .putBodyParam("QYBM", hallId)
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getFinishedKcs");
        // This call is sent without a dialog, unlike the other four.
        post(builder, 24581, false);
    }

    /**
     * 修改头像
     */
    public void updateAvatar(String url) {
        RequestBuilder builder = userBuilder()
                .putBodyParam("TX", url)
                .putHeaderParam("serviceName", "appGryh")
                .putHeaderParam("methodName", "updateTx");
        // The avatar is sent as a URL string in TX, not as image data.
        post(builder, 24578, true);
    }

    /**
     * 修改姓名
     */
    public void updateName(String xm) {
        RequestBuilder builder = userBuilder()
                .putBodyParam("MC", xm)
                .putHeaderParam("serviceName", "appGryh")
                .putHeaderParam("methodName", "updateMc");
        post(builder, 24579, true);
    }

    /**
     * 修改邮箱
     */
    public void updateEmail(String email) {
        RequestBuilder builder = userBuilder()
                .putBodyParam("YX", email)
                .putHeaderParam("serviceName", "appGryh")
                .putHeaderParam("methodName", "updateYx");
        post(builder, 24580, true);
    }

    /**
     * A missing user sends an empty USERBM and token. serviceName and methodName are left to each
     * caller.
     */
    RequestBuilder userBuilder() {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        return RequestBuilder.create().putBodyParam("USERBM", (user != null) ? user.USERBM : "")
                .putBodyParam("token", (user != null) ? user.token : "")
                .putHeaderParam("version", "A1.0");
    }

    void post(RequestBuilder builder, int requestType, boolean withLoading) {
        RequestCallback callback = createCallback();
        // The request type is what handleResponse switches on; for example, 24577 fills
        // classTaxInfo.
        callback.setParams(builder).setRequestType(requestType)
                .url(UrlConfig.appServletPath).type(JSONObject.class);
        // true wraps the call in a hold_on dialog through ajaxHelper.progress; false uses send
        // with no dialog.
        if (withLoading) {
            LoadingDialog loading = new LoadingDialog(context, context.getResources()
                    .getString(R.string.hold_on));
            ajaxHelper.progress(loading.dialog).ajax(callback);
        } else {
            ajaxHelper.send(callback);
        }
    }
}
