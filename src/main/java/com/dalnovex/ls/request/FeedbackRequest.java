/*
 * Sends one user feedback submission to the app servlet under request type 33025, with a loading
 * dialog. The submission holds the feedback text, optional attachment URLs and the logged-in
 * user's name and phone. The reply comes back through onResponse into handleResponse, which parses
 * it into feedbackResult for the caller to read.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.YIJianDot;
import com.dalnovex.ls.navigation.UrlConfig;

public class FeedbackRequest extends BaseNetRequest {

    /**
     * Stays null until a 33025 reply has been handled, and each later reply replaces it.
     */
    public YIJianDot feedbackResult;

    public FeedbackRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        switch (requestType) {
            case 33025:
                feedbackResult = new YIJianDot().parseJson(response);
                break;
        }
    }

    /**
     * 保存意见反馈
     *
     * @param wtnr feedback
     */
    public void saveFeedback(String wtnr, String... url) {

        // Stays empty when no URL is given, so URL is sent as "". Several URLs are joined with
        // semicolons: "a.png" and "b.png" become "a.png;b.png".
        String urlJoined = "";
        // Expects a logged-in user, because MC and SJHM are read without a null check.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        if (url != null && url.length > 0) {
            urlJoined = StringUtils.join(url, ";");
        }
        RequestBuilder builder = RequestBuilder.create().putBodyParam("WTNR", wtnr)
                .putBodyParam("URL", urlJoined)
                .putBodyParam("LXR", user.MC)
                .putBodyParam("LXFS", user.SJHM)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appFk")
                .putHeaderParam("methodName", "saveFeedBack");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(33025)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }
}
