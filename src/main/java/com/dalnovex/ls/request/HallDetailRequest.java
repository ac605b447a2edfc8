/*
 * Fetches three things from the app servlet: a classroom's details, its unit list and the current
 * user's study info. Each call is tagged with its own request type. The reply lands in onResponse,
 * which casts it to a JSONObject. handleResponse's switch then parses it into hallDetail,
 * classUnit or myStudy for the screen to read afterwards. Only findHalls shows a loading dialog;
 * the other two send without one. With no logged-in user the calls still go out, carrying an empty
 * USERBM and token.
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
import com.dalnovex.ls.model.hall.ClassUnitDto;
import com.dalnovex.ls.model.hall.HallDetailDto;
import com.dalnovex.ls.model.hall.HallDetail_MyStudy;
import com.dalnovex.ls.navigation.UrlConfig;

public class HallDetailRequest extends BaseNetRequest {

    /**
     * Each field stays null until its own request type is answered, and is replaced on every later
     * reply.
     */
    public HallDetailDto hallDetail;
    public HallDetail_MyStudy myStudy;
    public ClassUnitDto classUnit;

    public HallDetailRequest(Context context) {
        super(context);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        // Request types with no case here are ignored and leave every field as it was.
        switch (requestType) {
            case 39169:
                hallDetail = new HallDetailDto().parseJson(response);
                break;
            case 39170:
                classUnit = new ClassUnitDto().parseJson(response);
                break;
            case 39171:
                myStudy = new HallDetail_MyStudy().parseJson(response);
                break;
        }
    }

    /**
     * 获取课堂信息
     *
     * @param qybm 课堂code
     */
    public void findHalls(String qybm, int pageNumber, int pageSize) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // Paging values are sent as text: pageNumber 1 and pageSize 20 become "1" and "20".
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", (user != null) ? user.USERBM : "")
                .putBodyParam("token", (user != null) ? user.token : "")
                .putBodyParam("QYBM", qybm)
                .putBodyParam("pageNumber", String.valueOf(pageNumber))
                .putBodyParam("pageSize", String.valueOf(pageSize))
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "findSwj");

        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(39169)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    /**
     * Sends the same body as findHalls with a different methodName and request type 39170, and
     * shows no dialog. Its reply fills classUnit.
     */
    public void findSpbAndSp(String qybm, int pageNumber, int pageSize) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", (user != null) ? user.USERBM : "")
                .putBodyParam("token", (user != null) ? user.token : "")
                .putBodyParam("QYBM", qybm)
                .putBodyParam("pageNumber", String.valueOf(pageNumber))
                .putBodyParam("pageSize", String.valueOf(pageSize))
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getSwjSpbAndsp");

        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(39170)
                .url(UrlConfig.appServletPath).type(JSONObject.class);
        ajaxHelper.send(callback);
    }

    /**
     * 获取我的课堂学习信息
     *
     * @param qybm 课堂code
     */
    public void queryMyInfo(String qybm) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // The user code goes under the key userCode, not USERBM, and no token or paging values are
        // sent. The reply, type 39171, fills myStudy.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("userCode", (user != null) ? user.USERBM : "")
                .putBodyParam("QYBM", qybm)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getWdxxInfo");

        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(39171)
                .url(UrlConfig.appServletPath).type(JSONObject.class);
        ajaxHelper.send(callback);
    }
}
