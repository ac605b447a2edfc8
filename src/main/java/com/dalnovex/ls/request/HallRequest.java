/*
 * Issues the course-hall requests: public class lists, goods details, activation, evaluations and
 * replies, play start and end, and the user's joined halls and courses. Each method builds header
 * and body parameters, tags the callback with a request type and passes it to the helper. Calls
 * that submit or open something also show a loading dialog. Replies come back through onResponse
 * to handleResponse, whose switch parses each type into its own public field. The public class and
 * main hall lists are also cached as JSON text in file storage and read back by the constructor.
 */
package com.dalnovex.ls.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.FileStorage;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.BeginPlayMJDJTCourseModel;
import com.dalnovex.ls.model.EmptyResponse;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.CcDot;
import com.dalnovex.ls.model.hall.ClassActiveDto;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.model.hall.ClassEvaluateDto;
import com.dalnovex.ls.model.hall.ClassIsEvaluateDto;
import com.dalnovex.ls.model.hall.ClassUnitDetailDto;
import com.dalnovex.ls.model.hall.FanKuiDto;
import com.dalnovex.ls.model.hall.MyAllClassList;
import com.dalnovex.ls.model.hall.MyAllGriv;
import com.dalnovex.ls.model.hall.MyHallDto;
import com.dalnovex.ls.model.hall.Pingjia;
import com.dalnovex.ls.model.hall.PublicHallDto;
import com.dalnovex.ls.model.main.MainHallsDto;
import com.dalnovex.ls.navigation.UrlConfig;

public class HallRequest extends BaseNetRequest {

    /**
     * These three start as empty objects, not null, so callers can read them before any reply
     * arrives. The constructor may replace publicHall and mainHalls from the cache.
     */
    public PublicHallDto publicHall = new PublicHallDto();
    public MyHallDto myHall = new MyHallDto();
    public MainHallsDto mainHalls = new MainHallsDto();
    /**
     * The remaining fields stay null until their request type is answered, and each reply replaces
     * the old value.
     */
    public ClassDetailDto classDetail;
    public FanKuiDto feedback;
    public Pingjia evaluation;
    public ClassIsEvaluateDto evaluatedStatus;
    public ClassEvaluateDto classEvaluate;
    /**
     * Both assess fields hold only the parsed result of a submit call, from types 16392 and 16393.
     */
    public EmptyResponse assessContentResponse;
    public EmptyResponse assessReplyResponse;
    public ClassUnitDetailDto unitDetail;
    public MyAllClassList allClassList;
    public MyAllGriv allGrivList;
    public ClassActiveDto activeClass;
    public CcDot dot;
    public BeginPlayMJDJTCourseModel playCourse;

    public HallRequest(Context context) {
        super(context);
        // Reads the last cached public class reply. Blank or absent text leaves the empty default
        // in place.
        String publicClassString = FileStorage.readText("publicHallDto");
        if (!StringUtils.isBlank(publicClassString)) {
            publicHall = new PublicHallDto().parseJson(JsonUtils.parseJsonObject(publicClassString));
        }
        // Cache key classDto holds the reply of loadPublicClassPage (type 16387), which fills
        // mainHalls.
        String mainHallsString = FileStorage.readText("classDto");
        if (!StringUtils.isBlank(mainHallsString)) {
            mainHalls = new MainHallsDto().parseJson(JsonUtils.parseJsonObject(mainHallsString));
        }
    }

    /**
     * Sends no user or paging fields. The reply, type 16385, is cached under publicHallDto and
     * parsed into publicHall.
     */
    public void loadPublicClasses() {
        RequestBuilder builder = RequestBuilder.create()
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getFinePublicClass");
        RequestCallback callback = createCallback();
        callback.setParams(builder)
                .setRequestType(16385)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        ajaxHelper.send(callback);
        Log.e("lll",builder.toString());
    }

    /**
     * Asks service appSy, while loadPublicClasses asks appSwj for the same method name. The paged
     * reply fills mainHalls and is cached under classDto.
     */
    public void loadPublicClassPage(int pageNumber, int pageSize) {
        RequestBuilder builder = RequestBuilder.create()
                .putBodyParam("pageNumber", String.valueOf(pageNumber))
                .putBodyParam("pageSize", String.valueOf(pageSize)).putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSy")
                .putHeaderParam("methodName", "getFinePublicClass");
        RequestCallback callback = createCallback();
        callback.setParams(builder)
                .setRequestType(16387)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        ajaxHelper.send(callback);
    }

    //查询课程是否评价过
    public void queryEvaluated(String goodsId) {
        // Expects a logged-in user, as USERBM and token are read without a null check. The other
        // methods here that read user fields without checking for null expect the same.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token)
                .putBodyParam("goodsId", goodsId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "queryIsEvaluated");
        RequestCallback callback = createCallback();
        // Type 16389 makes handleResponse parse the reply as a Pingjia into evaluation.
        callback.setParams(builder).setRequestType(16389)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        ajaxHelper.send(callback);
    }

    //提交评价实际功能
    public void saveAssessContent(String goodsId, float score, String content, String orderId) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // grade keeps only the first character of the float's text. For example, 4.5f gives "4.5"
        // and then "4", and 5.0f gives "5". The result is the whole-number part only for scores
        // from 0 up to but not including 10.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token)
                .putBodyParam("goodsId", goodsId)
                .putBodyParam("grade", String.valueOf(score).substring(0, 1))
                .putBodyParam("experience", content)
                .putBodyParam("orderId", orderId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "saveAssessConent");
        // RequestBuilder has no toString, so this logs only its class name and hash, no field.
        Log.e("ljn", "" + builder);
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(16392)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        // Reply type 16392 is stored as an EmptyResponse in assessContentResponse.
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    /**
     * 商品评价详情
     * @param goodsId 商品ID
     * @param grade 评分等级
     */
    public void loadGoodsGrade(String goodsId,int grade){
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // The grade is sent as its decimal text under the upper-case keys GRADE and GOODSID, so 3
        // becomes "3". The reply fills classEvaluate.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM",user.USERBM)
                .putBodyParam("token",user.token)
                .putBodyParam("GRADE", String.valueOf(grade))
                .putBodyParam("GOODSID", goodsId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getGoodsGradeAndReply");

        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(16391).url(UrlConfig.appServletPath)
                .type(JSONObject.class);
        ajaxHelper.send(callback);
    }

    @Override
    public void onResponse(String what, Object response, int requestType) {
        // The cast relies on each callback being set up with type(JSONObject.class), as every
        // method here does.
        handleResponse(what, (JSONObject) response, requestType);
    }

    public void handleResponse(String what, JSONObject response, int requestType) {
        // Request types without a case, such as 16407 from endPlayCourse, fall through the switch
        // and are not stored.
        switch (requestType) {
            case 16385:
                // A null reply is not written, so the previous cached text survives. The field is
                // still replaced with what parseJson returns for it.
                if (response != null)
                    FileStorage.writeText("publicHallDto", response.toString());
                publicHall = new PublicHallDto().parseJson(response);
                break;
            // myHallDto is written here but the constructor does not read it back, so myHall
            // starts empty on each new instance.
            case 16386:
                if (response != null)
                    FileStorage.writeText("myHallDto", response.toString());
                myHall = new MyHallDto().parseJson(response);
                break;
            case 16387:
                if (response != null)
                    FileStorage.writeText("classDto", response.toString());
                mainHalls = new MainHallsDto().parseJson(response);
                break;
            // 16388 and 16900 both fill classDetail. 16900 comes from loadGoodsDetail with
            // fromCourse true and is read by parseJsonFromTeXun instead.
            case 16388:
                classDetail = new ClassDetailDto().parseJson(response);
                break;
            case 16900:
                classDetail = new ClassDetailDto().parseJsonFromTeXun(response);
                break;
            case 16389:
                evaluation = new Pingjia().parseJson(response);
                break;
            case 16390:
                evaluatedStatus = new ClassIsEvaluateDto().parseJson(response);
                break;
            case 16391:
                classEvaluate=new ClassEvaluateDto().parseJson(response);
                break;
            case 16392:
                assessContentResponse = new EmptyResponse().parseJson(response);
                break;
            case 16393:
                assessReplyResponse = new EmptyResponse().parseJson(response);
                break;
            case 16400:
                unitDetail = new ClassUnitDetailDto().parseJson(response);
                break;
            case 16401:
                feedback = new FanKuiDto().parseJson(response);
                break;
            case 16402:
                allClassList = new MyAllClassList().parseJson(response);
                break;
            case 16403:
                allGrivList = new MyAllGriv().parseJson(response);
                break;
            // Type 16404 is the reply of activeGoods.
            case 16404:
                activeClass = new ClassActiveDto().parseJson(response);
                break;
            case 16405:
                dot = new CcDot().parseJson(response);
                break;
            case 16406:
                playCourse = new BeginPlayMJDJTCourseModel().parseJson(response);
                break;
        }
    }

    //提交评价回复
    public void saveAssessReply(String assessmentId, String content) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // Reply type 16393 lands in assessReplyResponse.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token)
                .putBodyParam("assessmentId", assessmentId)
                .putBodyParam("content", content)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "saveAssessReply");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(16393)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    /**
     * 使用校验码激活商品
     * @param checkCode 校验码
     */
    public void activeGoods(String checkCode,String nsrsbh,String nsrmc) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // With no logged-in user nothing is sent, no dialog shows and activeClass keeps its value.
        // beginPlayCourse, loadJointHalls, loadActiveCourses and endPlayCourse follow the same
        // rule.
        if (user != null) {
            // The check code goes under the body key password, next to NSRSBH and NSRMC as given.
            RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                    .putBodyParam("token", user.token)
                    .putBodyParam("password", checkCode)
                    .putBodyParam("NSRSBH",nsrsbh)
                    .putBodyParam("NSRMC",nsrmc)
                    .putHeaderParam("version", "A1.0")
                    .putHeaderParam("serviceName", "appSwj")
                    .putHeaderParam("methodName", "activeGoodsUsePassword");
            RequestCallback callback = createCallback();
            callback.setParams(builder)
                    .setRequestType(16404)
                    .url(UrlConfig.appServletPath).type(JSONObject.class);

            LoadingDialog loading = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
            ajaxHelper.progress(loading.dialog).ajax(callback);
        }
    }

    /**
     * 开始播放课程
     * @param goodsId 商品ID
     * @param enterpriseCode 企业编码
     * @param parentGoodsId 父商品ID
     * @param videoId 视频ID
     */
    public void beginPlayCourse(String goodsId, String enterpriseCode, String parentGoodsId, String videoId){
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        if (user != null){
            // Sends the four ids as given. The reply, type 16406, is parsed into playCourse.
            RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                    .putBodyParam("token", user.token)
                    .putBodyParam("goodsId", goodsId)
                    .putBodyParam("enterpriseCode",enterpriseCode)
                    .putBodyParam("parentGoodsId",parentGoodsId)
                    .putBodyParam("videoId",videoId)
                    .putHeaderParam("version", "A1.0")
                    .putHeaderParam("serviceName", "appSwj")
                    .putHeaderParam("methodName", "beginPlayMjdjtCourse");
            RequestCallback callback = createCallback();
            callback.setParams(builder)
                    .setRequestType(16406)
                    .url(UrlConfig.appServletPath).type(JSONObject.class);
            LoadingDialog loading = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
            ajaxHelper.progress(loading.dialog).ajax(callback);
        }
    }

    //获取商品详情
    public void loadGoodsDetail(String goodsId,boolean fromCourse) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // Without a user, USERBM and token go out as empty strings, so the request is still made
        // before login.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", (user != null) ? user.USERBM : "")
                .putBodyParam("token", (user != null) ? user.token : "")
                .putBodyParam("goodsId", goodsId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("methodName", "getGoodsDetailByGoodsId");
        // serviceName is left out of the chain and set below because it depends on fromCourse.
        // True gives appCourse with type 16900; false gives appSwj with type 16388.
        int requestType = 16388;
        if (fromCourse){
            builder.putHeaderParam("serviceName", "appCourse");
            requestType = 16900;
        }else{
            builder.putHeaderParam("serviceName", "appSwj");
        }
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(requestType).url(UrlConfig.appServletPath)
                .type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    //查询我的课程
    public void loadActiveHalls() {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        // Reply type 16386 is parsed into myHall and cached under myHallDto.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token).putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "queryActiveDjtList");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(16386)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        ajaxHelper.send(callback);
    }

    //查询课程的评价列表
    public void loadCommentOrders(String goodsId) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token)
                .putBodyParam("goodsId", goodsId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "querycommentOrderList");
        RequestCallback callback = createCallback();
        // Type 16390 puts the reply into evaluatedStatus as a ClassIsEvaluateDto.
        callback.setParams(builder).setRequestType(16390)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        ajaxHelper.send(callback);
    }

    //获取课包商品详情
    public void loadPackageGoodsDetail(String goodsId) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                .putBodyParam("token", user.token)
                .putBodyParam("goodsId", goodsId)
                .putHeaderParam("version", "A1.0")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "getPackageGoodsDetailByGoodsId");
        RequestCallback callback = createCallback();
        // Reply type 16400 fills unitDetail.
        callback.setParams(builder).setRequestType(16400)
                .url(UrlConfig.appServletPath).type(JSONObject.class);

        LoadingDialog loading = new LoadingDialog(context, context.getResources()
                .getString(R.string.hold_on));
        ajaxHelper.progress(loading.dialog).ajax(callback);
    }

    //查询所有联合课堂
    public void loadJointHalls() {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        if (user != null) {
            // Uses service appGryh. The reply, type 16402, fills allClassList.
            RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                    .putBodyParam("token", user.token).putHeaderParam("version", "A1.0")
                    .putHeaderParam("serviceName", "appGryh")
                    .putHeaderParam("methodName", "getActivedJt");
            RequestCallback callback = createCallback();
            callback.setParams(builder).setRequestType(16402)
                    .url(UrlConfig.appServletPath).type(JSONObject.class);
            ajaxHelper.send(callback);
        }
    }

    //查询是否需要进行调查问卷
    public void checkQuestionnaire(String goodsId) {
        // Needs no user, and overrides the default header version A1.0 with 1.1.2. The reply, type
        // 16401, fills feedback.
        RequestBuilder builder = RequestBuilder.create().putBodyParam("goodsId", goodsId)
                .putHeaderParam("version", "1.1.2")
                .putHeaderParam("serviceName", "appSwj")
                .putHeaderParam("methodName", "checkQuestionnaireByGoodsId");
        RequestCallback callback = createCallback();
        callback.setParams(builder).setRequestType(16401)
                .url(UrlConfig.appServletPath).type(JSONObject.class);
        ajaxHelper.send(callback);
    }

    /**
     * 查询已购共享课件
     *
     * @param jt_id 课堂Id
     */
    public void loadActiveCourses(String jt_id) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        if (user != null) {
            RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                    .putBodyParam("token", user.token)
                    .putHeaderParam("version", "A1.0")
                    .putHeaderParam("serviceName", "appGryh")
                    .putHeaderParam("methodName", "getActivedKcOfJt");

            // qybm is added only for a non-blank id. For a null or blank id the request goes
            // without it.
            if (!StringUtils.isBlank(jt_id))
                builder.putBodyParam("qybm", jt_id);

            RequestCallback callback = createCallback();
            // Type 16403 fills allGrivList.
            callback.setParams(builder).setRequestType(16403)
                    .url(UrlConfig.appServletPath).type(JSONObject.class);
            ajaxHelper.send(callback);
        }
    }

    /**
     * 结束播放课程
     * @param playSerialNumber 播放序列号
     */
    public void endPlayCourse(String playSerialNumber){
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        if (user != null){
            RequestBuilder builder = RequestBuilder.create().putBodyParam("USERBM", user.USERBM)
                    .putBodyParam("token", user.token)
                    .putBodyParam("playSerialNumber", playSerialNumber)
                    .putHeaderParam("version", "A1.0")
                    .putHeaderParam("serviceName", "appSwj")
                    .putHeaderParam("methodName", "endPlayMjdjtCourse");
            RequestCallback callback = createCallback();
            // Type 16407 has no case in handleResponse, so the reply is not kept in any field.
            callback.setParams(builder)
                    .setRequestType(16407)
                    .url(UrlConfig.appServletPath).type(JSONObject.class);
            LoadingDialog loading = new LoadingDialog(context, context.getResources().getString(R.string.hold_on));
            ajaxHelper.progress(loading.dialog).ajax(callback);
        }
    }
}
