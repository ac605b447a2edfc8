/*
 * Bridges pages in a WebView to native screens: pages call the annotated methods with JSON strings
 * to open login, course detail, the offline download list or a single-video view, and isInApp
 * hands back user and version data as JSON. A page can also open a remote file: appOpenFileFun
 * moves to the UI thread, download() saves the file under the external storage root using the
 * page-given name after a canonical path check, then launches a VIEW intent whose MIME type comes
 * from the name's ending. OnMessageResponse runs the same open-by-type step on results from the
 * BaseRequest this object listens to.
 */
package com.dalnovex.ls.support.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.qqtheme.framework.util.FileUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dalnovex.app.callback.ListenerBase;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.request.BaseRequest;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.widget.webview.JsHandler;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.WebClass;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;


public class LeShuiJavascriptInterface implements  ListenerBase<File>,JsHandler {

    // 实现网页js的回调接口

    private WebClass webClass = new WebClass();
    Activity activity;
    /**
     * Request helper bound to the activity with this object as its listener, so its results arrive
     * in OnMessageResponse.
     */
    BaseRequest downloadBusiness;

    public LeShuiJavascriptInterface(Activity activity) {
        this.activity = activity;
        downloadBusiness = new BaseRequest(activity);
        downloadBusiness.setListener(this);

    }

    /**
     * Acts only on status code 69888; other codes fall through to default and do nothing. A null
     * file is ignored silently, while a non-null file that does not exist gets a toast.
     */
    @Override
    public void OnMessageResponse(String url, File file, AjaxStatus status, int statusCode) {
        switch (statusCode) {
            case 69888:
                if (file != null) {
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);

                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        String type = FileUtils.getExtension(file.getName());
                        // Tests run in order on the extension: "docx" fails the "doc" test because
                        // it ends in "x" and reaches the later docx branch, while an extension
                        // matching none, such as "xls", leaves the intent with no data or type.
                        if (type.endsWith("xlsx")) {
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                        } else if (type.endsWith("doc")) {
                            intent.setDataAndType(uri, "application/msword");
                        } else if (type.endsWith("ppt")) {
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                        } else if (type.endsWith("txt")) {
                            intent.setDataAndType(uri, "text/plain");
                        } else if (type.endsWith("jpg")) {
                            intent.setDataAndType(uri, "image/*");
                        } else if (type.endsWith("pdf")) {
                            intent.setDataAndType(uri, "application/pdf");
                        } else if (type.endsWith("docx")) {
                            intent.setDataAndType(uri, "application/msword");
                        } else if (type.endsWith("png")) {
                            intent.setDataAndType(uri, "image/*");
                        }
                        // With no app able to handle the type, startActivity throws
                        // ActivityNotFoundException; catching it turns that into a toast instead
                        // of a crash.
                        try {
                            activity.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException e) {

                            ToastUtil.create(activity, "No Application Available to View WORD", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtil.create(activity, "文件不存在", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        
            default:
                break;
        }
    }


    /**
     * 与js交互时用到的方法，在js里直接调用的
     */

    @JavascriptInterface
    public void getHtmlTitle(String htmlTitle) {


    }

    /**
     * Returns null when the file is absent or decoding fails; any exception during the lookup is
     * swallowed and also yields null.
     */
    private Bitmap getDiskBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    public void jsCallWebView() {
        ToastUtil.create(activity, "JS Call Java!", Toast.LENGTH_SHORT).show();
    }

    public void jsCallWebView(String str) {
        ToastUtil.create(activity, "JS Call Java!" + str, Toast.LENGTH_SHORT).show();
    }


    /*无用*/
    @JavascriptInterface
    public void showTitle(String str) {

    }

    @JavascriptInterface
    public void backAppPer() {


    }


    /**
     * 跳转登陆界面
     *
     * @param jsonStr
     */
    @JavascriptInterface
    public void gotoLogin(String jsonStr) {
        Navigator.openLogin(activity);
    }

    /*    标识：JavascriptInterface.isInApp
        移动端提供方法。
        返回包含用户token与版本信息的JSON*/
    @JavascriptInterface
    public String isInApp() {
        // Falls back to the string "1" if building the JSON throws, for example when the package
        // lookup fails. With no logged-in user, USERBM and token are empty strings, so the page
        // still gets appName "mobile", terminal "Android" and the versionName.
        String strJson = "1";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            JSONObject jb = new JSONObject();
            LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
            jb.put("USERBM", user == null? "" : user.USERBM);
            jb.put("token", user == null? "" : user.token);
            jb.put("appName", "mobile");
            jb.put("version", String.valueOf(info.versionName));
            jb.put("terminal", "Android");
            strJson = jb.toString();
        } catch (Exception e) {

        }
        return strJson;

    }
    /*
        标识：JavascriptInterface.goAppVideo
        跳转课程详情页，参数为包含goodsId的JSON*/
    @JavascriptInterface
    public void goAppVideo(String str){

        // Expects a JSON object such as {"goodsId":"42"}, which opens course detail for goods 42;
        // unparseable input or any navigation error is swallowed, so the page gets no sign of
        // failure.
        try {
            JSONObject jb=JsonUtils.parseJsonObject(str);
            String goodsId = jb.getString("goodsId");
            Navigator.openCourseDetailWithEval(activity, goodsId,null,false,true);
            Log.e("JsBridge",goodsId);
        } catch (Exception e) {

        }
    }
    /*
        标识：JavascriptInterface.goAppVidDl
        跳转离线下载列表页，参数为课程及其视频列表的JSON*/
    @JavascriptInterface
    public void  goAppVidDl(String str){
        // Expects top-level courseImgUrl, goodsName, goodsId, enterpriseCode and QYMC plus a
        // goodsLecture array whose items carry videoName, videoSize, videoId and playId. If
        // goodsLecture is absent, getJSONArray returns null and size() throws; the catch swallows
        // it and no screen opens.
        try {
            JSONObject jb=JsonUtils.parseJsonObject(str);
            JSONArray jsonArray = jb.getJSONArray("goodsLecture");
            Course course=new Course();
            course.url=jb.getString("courseImgUrl");
            course.goodsName=jb.getString("goodsName");
            course.goodsId=jb.getString("goodsId");
            course.enterpriseCode=jb.getString("enterpriseCode");
            course.QYMC=jb.getString("QYMC");
            List videos = new ArrayList();
            for (int i=0;i<jsonArray.size();i++)
            {
                Video video=new Video();
                JSONObject item = (JSONObject)jsonArray.get(i);
                video.videoName=item.getString("videoName");
                video.videoSize=item.getString("videoSize");
                video.videoIndex=-1;
                video.videoId=item.getString("videoId");
                video.playId=item.getString("playId");
                videos.add(video);
            }
            Navigator.openDownload(activity,videos,course);
        } catch (Exception e) {

        }

    }
    /**
     * 单个视频跳转原生页面
     * @param str
     */
    @JavascriptInterface
    public void goAppSingleVideo(String str){

        // Takes the same JSON shape as goAppVidDl but opens course detail in
        // CourseDetail_At.SHOW_MODE_LOCAL instead of the download list. Each item's playId and
        // videoId are the pair that VideoUtil.getVideoKey joins to name a local download file.
        try {
            JSONObject jb=JsonUtils.parseJsonObject(str);
            JSONArray jsonArray = jb.getJSONArray("goodsLecture");
            Course course=new Course();
            List videos = new ArrayList();
            course.url=jb.getString("courseImgUrl");
            course.goodsName=jb.getString("goodsName");
            course.goodsId=jb.getString("goodsId");
            course.enterpriseCode=jb.getString("enterpriseCode");
            course.QYMC=jb.getString("QYMC");
            for (int i=0;i<jsonArray.size();i++)
            {
                Video video=new Video();
                JSONObject item = (JSONObject)jsonArray.get(i);
                video.videoName=item.getString("videoName");
                video.videoSize=item.getString("videoSize");
                video.videoIndex=-1;
                video.videoId=item.getString("videoId");
                video.playId=item.getString("playId");
                 videos.add(video);
            }
            Navigator.openCourseDetail(activity,course,videos,CourseDetail_At.SHOW_MODE_LOCAL,0,false);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the external storage root as a path string; download and isInSDPath both build on
     * it, so they compare against the same base.
     */
    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir.toString();
    }
    /**
     * 文件在线预览地址
     *
     * @param str
     */
    @JavascriptInterface
    public void appOpenFileFun(String str) {

        // Reads url and urlName from the page JSON; urlName alone decides both the saved file name
        // and, through its ending, the MIME type used to open it.
        JSONObject jb = JsonUtils.parseJsonObject(str);
        String fileType = jb.getString("fileName");
        String url = jb.getString("url");
        String name = jb.getString("urlName");
        // 页面在 JavaBridge 线程调用，进度框要在主线程创建
        activity.runOnUiThread(new Runnable() {
            public void run() {
                download(url, name);
            }
        });

    }

    /**
     * Saves to the storage root plus "/" plus urlName: with root /storage/emulated/0 and urlName
     * a.pdf, the target is /storage/emulated/0/a.pdf.
     */
    void download(String url, final String urlName) {
        FinalHttp finalHttp = new FinalHttp();
        final String filePath = getSDPath() + "/" + urlName;
        // A name that resolves outside the root, such as ../x.pdf, stops here before any dialog or
        // network work starts.
        if (!isInSDPath(filePath)) {
            return;
        }
        // The dialog is dismissed in both onFailure and onSuccess, so either outcome reported by
        // the callback clears it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "正在打开中....");
        progressDialog.setCancelable(true);
        finalHttp.download(url, filePath, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                System.out.println(current + "~~~");
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(activity, "下载失败,请检查你的网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(final File file) {
                super.onSuccess(file);
                progressDialog.dismiss();
                // Existence is checked on the computed filePath rather than on the file passed to
                // the callback.
                File file1 = new File(filePath);
                if (file1.exists()) {
                    Uri uri = Uri.fromFile(file1);

                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Matches on the whole urlName rather than an extracted extension, in the same
                    // order as OnMessageResponse: "a.docx" skips the doc branch and lands on docx,
                    // and an unmatched ending leaves the intent with no data or type.
                    if (urlName.endsWith("xlsx")) {
                        intent.setDataAndType(uri, "application/vnd.ms-excel");
                    } else if (urlName.endsWith("doc")) {
                        intent.setDataAndType(uri, "application/msword");
                    } else if (urlName.endsWith("ppt")) {
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    } else if (urlName.endsWith("txt")) {
                        intent.setDataAndType(uri, "text/plain");
                    } else if (urlName.endsWith("jpg")) {
                        intent.setDataAndType(uri, "image/*");
                    } else if (urlName.endsWith("pdf")) {
                        intent.setDataAndType(uri, "application/pdf");
                    } else if (urlName.endsWith("docx")) {
                        intent.setDataAndType(uri, "application/msword");
                    } else if (urlName.endsWith("png")) {
                        intent.setDataAndType(uri, "image/*");
                    }
                    try {
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {

                        Toast.makeText(activity, "No Application Available to View WORD", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Canonicalizes both paths, resolving ".." and links, then requires the target to start with
     * the base plus a trailing separator. With base /storage/emulated/0, /storage/emulated/0/a.pdf
     * passes, /storage/emulated/a.pdf fails, and /storage/emulated/0x/a.pdf fails because a
     * separator must follow the base. Any IOException counts as outside.
     */
    private boolean isInSDPath(String path) {
        try {
            String base = new File(getSDPath()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void knowGotoLogin(String knowledgeId, String state) {
        // States "0" and "1" both open login; any other state string does nothing.
        switch (state) {
            case "0":
                Navigator.openLogin(activity);
                break;
            case "1":
                Navigator.openLogin(activity);
                break;
            default:
                break;
        }
    }

}
