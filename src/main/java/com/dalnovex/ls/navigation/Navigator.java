/*
 * Starts the app's screens from any Activity: each static method packs its arguments into Intent
 * extras and calls startActivity on the Activity it is given. The extras are plain strings,
 * numbers and flags, or JSON text made by JsonUtils. Most screens are named by class; the home
 * screen is reached through an ACTION_VIEW URI, and the login screen through a URI passed to
 * AndroidUtils.openUrl. Extra keys are partly literal strings and partly AppConstants values, so
 * each receiving screen must read exactly the same keys. The class holds no state, so its methods
 * can be called in any order.
 */
package com.dalnovex.ls.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.ls.AppConst;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.module.common.Pub_WebView_At;
import com.dalnovex.ls.module.common.WebQuestion_At;
import com.dalnovex.ls.module.course.CourseActive_At;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.module.course.CoursePackage_Detail_At;
import com.dalnovex.ls.module.download.Download_At;
import com.dalnovex.ls.module.download.MyDownload_At;
import com.dalnovex.ls.module.download.MyDownload_Detail_At;
import com.dalnovex.ls.module.hall.HallDetail_At;
import com.dalnovex.ls.module.hall.MyHall_At;
import com.dalnovex.ls.module.login.ChangePwd_At;
import com.dalnovex.ls.module.login.Regist_InputMobile_At;
import com.dalnovex.ls.module.ucenter.BindCompany_At;
import com.dalnovex.ls.module.ucenter.SystemSetting_At;
import com.dalnovex.ls.module.ucenter.TeXun_At;
import com.dalnovex.ls.module.ucenter.UserProfile_At;
import com.dalnovex.ls.module.upgrade.ForceUpgrade_At;

import java.util.List;

public class Navigator {

    /**
     * Sends a view intent for the main URI instead of naming a class, so the activity whose intent
     * filter matches that URI opens; FLAG_ACTIVITY_SINGLE_TOP reuses it when it already sits on
     * top of the task instead of stacking another copy.
     */
    public static void openHome(Activity cxt) {
        Uri mainUri = Uri.parse("main://com.dalnovex.ls");
        Intent mainIntent = new Intent(Intent.ACTION_VIEW, mainUri);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        cxt.startActivity(mainIntent);
    }

    /**
     * attachMsg must not be null, because its toString() text is what BindCompany_At receives
     * under AppConstants.ATTACH_MSG.
     */
    public static void openBindCompany(Activity cxt, JSONObject attachMsg) {
        Intent t = new Intent();
        t.putExtra(AppConstants.ATTACH_MSG, attachMsg.toString());
        t.setClass(cxt, BindCompany_At.class);
        cxt.startActivity(t);
    }

    /**
     * Appends category.getVal(), userbm and token to the page address as query parameters and
     * passes the result as proweb_url; the enum constant's name() goes separately as category, so
     * TeXun_At receives both the value and the constant.
     */
    public static void openTexun(Activity cxt, AppConst.TexunCategory category,
                                 String userbm, String token) {

        String urlString = "https://portal.example/work/ls/app/trainApp/index.html?category="
                + category.getVal() + "&userbm=" + userbm + "&token=" + token;

        Intent texunIntent = new Intent();
        texunIntent.putExtra("proweb_url", urlString);
        texunIntent.putExtra("category", category.name());
        texunIntent.setClass(cxt, TeXun_At.class);
        cxt.startActivity(texunIntent);

    }

    /**
     * Sends the ACTION_PLAY_MANUAL_STOP broadcast through the application context before starting
     * the screen. A null course is allowed and just leaves out course_info, while the video list
     * is always serialized to JSON.
     */
    public static void openCourseDetail(Activity cxt, final Course course,
                                        final List courseVideos, final int showMode,
                                        final int showIndex, final boolean videosDown) {
        Intent intent = new Intent("com.dcitis.ls.ACTION_PLAY_MANUAL_STOP");
        BaseApplication.getInstance().sendBroadcast(intent);

        Intent t = new Intent();
        if (course != null) {
            t.putExtra("course_info", JsonUtils.toJsonString(course));
        }
        t.putExtra("videos_down", videosDown);
        t.putExtra("course_videos", JsonUtils.toJsonString(courseVideos));
        t.putExtra("show_mode", showMode);
        t.putExtra("show_index", showIndex);
        t.setClass(cxt, CourseDetail_At.class);
        cxt.startActivity(t);
    }

    public static void openKnowledge(Activity cxt, String url) {
        // Turns a page key into a full address: passing abc gives UrlConfig.lawBaseUrl followed by
        // abc.html, which then opens in the shared web view under a fixed title.
        url = UrlConfig.lawBaseUrl + url + ".html";
        openWebView(cxt, url, "知识库");
    }

    public static void openWebView(Activity cxt, String url, String pageTitle) {
        Intent t = new Intent();
        t.setClass(cxt, Pub_WebView_At.class);
        t.putExtra("web_title", pageTitle);
        t.putExtra("web_url", url);
        cxt.startActivity(t);
    }

    /**
     * coursesCount is stored as a String extra, so the receiving screen must read it with
     * getStringExtra; getIntExtra would return its default instead.
     */
    public static void openCoursePackageDetail(Activity cxt, String packageId, String packageName, String coursesCount) {
        Intent t = new Intent();
        t.setClass(cxt, CoursePackage_Detail_At.class);
        t.putExtra(AppConstants.PACKAGE_ID, packageId);
        t.putExtra(AppConstants.PACKAGE_NAME, packageName);
        t.putExtra(AppConstants.COURSE_PACKAGE_COURSES_COUNT, coursesCount);
        cxt.startActivity(t);
    }

    /**
     * Opens the same CourseDetail_At as openCourseDetail, but passes only the two ids and two
     * booleans, not the serialized course and video list.
     */
    public static void openCourseDetailWithEval(Activity cxt, String courseId, String coursePackId,
                                                boolean showEval, boolean isFromTexun) {
        Intent intent = new Intent();
        intent.setClass(cxt, CourseDetail_At.class);
        intent.putExtra(AppConstants.COURSE_ID, courseId);
        intent.putExtra(AppConstants.COURSE_PACKAGE_ID, coursePackId);
        intent.putExtra("show_course_eval", showEval);
        intent.putExtra("IS_FROM_TEXUN", isFromTexun);
        cxt.startActivity(intent);
    }

    public static void openDownload(Activity cxt, final List courseVideos, Course course) {
        Intent downloadIntent = new Intent();
        downloadIntent.putExtra("course_videos", JsonUtils.toJsonString(courseVideos));
        downloadIntent.putExtra("course_info", JsonUtils.toJsonString(course));
        downloadIntent.setClass(cxt, Download_At.class);
        cxt.startActivity(downloadIntent);
    }

    /**
     * The video list goes under AppConstants.LIST here, not under course_videos as in
     * openCourseDetail and openDownload.
     */
    public static void openMyDownloadDetail(Activity cxt, List courseVideos, String courseId) {
        Intent i = new Intent();
        i.putExtra(AppConstants.LIST, JsonUtils.toJsonString(courseVideos));
        i.putExtra(AppConstants.COURSE_ID, courseId);
        i.setClass(cxt, MyDownload_Detail_At.class);
        cxt.startActivity(i);
    }

    public static void openCourseActive(Activity cxt) {
        Intent i = new Intent();
        i.setClass(cxt, CourseActive_At.class);
        cxt.startActivity(i);
    }

    /**
     * setFlags replaces all flags with FLAG_ACTIVITY_CLEAR_TOP, so when ForceUpgrade_At is already
     * in the task, the activities above it are finished; content is passed as upgradeInfo.
     */
    public static void openForceUpgrade(Activity context, String content) {
        Intent intent = new Intent();
        intent.setClass(context, ForceUpgrade_At.class);
        intent.putExtra("upgradeInfo", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openHallDetail(Activity cxt, String kszbm, String ksmc) {
        Intent intent = new Intent();
        intent.setClass(cxt, HallDetail_At.class);
        intent.putExtra(AppConstants.HALL_KSZBM, kszbm);
        intent.putExtra(AppConstants.HALL_KSMC, ksmc);
        cxt.startActivity(intent);
    }

    /**
     * The arguments are renamed on the way: kcml becomes paperId, kcmc becomes paperName and
     * seriesName becomes hallName, and WebQuestion_At must read those keys.
     */
    public static void openWebQuestion(Activity cxt, String kcml, String kcmc, String seriesName) {
        Intent intent = new Intent(cxt, WebQuestion_At.class);
        intent.putExtra("paperId", kcml);
        intent.putExtra("paperName", kcmc);
        intent.putExtra("hallName", seriesName);
        cxt.startActivity(intent);
    }

    public static void openMyHall(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, MyHall_At.class);
        cxt.startActivity(intent);
    }

    /**
     * Login is not started by class; the login URI goes to AndroidUtils.openUrl, which decides how
     * it is opened.
     */
    public static void openLogin(Activity cxt) {
        AndroidUtils.openUrl(cxt, "login://com.dalnovex.ls");
    }

    public static void openMyDownload(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, MyDownload_At.class);
        cxt.startActivity(intent);
    }

    public static void openUserProfile(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, UserProfile_At.class);
        cxt.startActivity(intent);
    }

    public static void openSystemSetting(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, SystemSetting_At.class);
        cxt.startActivity(intent);
    }

    public static void openRegister(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, Regist_InputMobile_At.class);
        cxt.startActivity(intent);
    }

    public static void openChangePassword(Activity cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, ChangePwd_At.class);
        cxt.startActivity(intent);
    }
}
