package com.dalnovex.ls.support.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.module.download.Download_At;
import com.dalnovex.ls.module.main.Main_At;
import com.dalnovex.ls.module.main.Main_Knowledge_Fg;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Pages call window.ls (the knowledge tab's bridge), and a page opens a document through it. */
@RunWith(RobolectricTestRunner.class)
public class LeShuiJavascriptInterfaceTest {

    /**
     * One course with a single lecture; the tests look for its goodsId, playId and videoId again
     * in the extras of the started intents.
     */
    static final String LECTURES = "{\"goodsId\":\"C8001\",\"goodsName\":\"增值税申报实务\",\"courseImgUrl\":\"/static/c.png\","
            + "\"enterpriseCode\":\"H080\",\"QYMC\":\"示例国税讲堂\",\"goodsLecture\":[{\"videoName\":\"第一讲\","
            + "\"videoSize\":\"2048\",\"videoId\":\"V8001A\",\"playId\":\"CC8001A\"}]}";

    BackendStandIn server;
    Activity main;
    /**
     * Set by openBridge and used by callAsPage; it stays null until openBridge runs.
     */
    Object bridge;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void openBridge() {
        main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_knowledge).performClick();
        // Taken by reflection because the test has no accessor for the fragment that holds the
        // WebView.
        Main_Knowledge_Fg knowledge = ReflectionHelpers.getField(main, "knowledgeFragment");
        // The object registered with the WebView under the name "ls", which pages see as
        // window.ls.
        bridge = shadowOf(knowledge.webView).getJavascriptInterface("ls");
    }

    /** Calls a method of window.ls as a page does: only an @JavascriptInterface method, on the WebView's bridge thread. */
    Object callAsPage(String name, Object... args) throws Exception {
        // Methods are matched only by name and argument count, and the last match found is kept.
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                method = m;
            }
        }
        // This fails any method that lacks the annotation, because a real page could not call such
        // a method.
        assertTrue(name + " is open to pages", method.isAnnotationPresent(JavascriptInterface.class));
        final Method call = method;
        // Single-element arrays carry the result and the error out of the lambda, which can only
        // capture effectively final locals.
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        Thread javaBridge = new Thread(() -> {
            try {
                // An exception thrown by the bridge method arrives wrapped in an
                // InvocationTargetException, which is kept as the cause of the failure.
                result[0] = call.invoke(bridge, args);
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "JavaBridge");
        javaBridge.start();
        // join gives up after 10 seconds whether or not the call has finished.
        javaBridge.join(10000);
        if (error[0] != null) {
            throw new AssertionError(name + " failed", error[0]);
        }
        // Running the queued main-looper tasks lets a startActivity or toast posted by the bridge
        // take effect before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    Intent next() {
        // Each call removes the intent it returns from the queue, so repeated calls return later
        // activities and then null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pageLearnsTheUser_sendsToLogin_opensCourseDownloadAndSingleVideo() throws Exception {
        // The login happens before openBridge, so isInApp reports this user's USERBM and token.
        AppTestSupport.login("zhangsan", "abc123");
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        openBridge();

        JSONObject inApp = JSON.parseObject((String) callAsPage("isInApp"));
        assertEquals(user.USERBM, inApp.getString("USERBM"));
        assertEquals(user.token, inApp.getString("token"));
        assertEquals("mobile", inApp.getString("appName"));
        assertEquals("Android", inApp.getString("terminal"));

        callAsPage("gotoLogin", "{}");
        assertEquals("login://com.dalnovex.ls", next().getDataString());
        // The second argument selects the case: "1" sends the page to login, while "2" starts
        // nothing.
        callAsPage("knowGotoLogin", "K0001", "1");
        assertEquals("login://com.dalnovex.ls", next().getDataString());
        callAsPage("knowGotoLogin", "K0001", "2");
        assertNull(next());

        callAsPage("goAppVideo", "{\"goodsId\":\"C8001\"}");
        Intent course = next();
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        assertEquals("C8001", course.getStringExtra(AppConstants.COURSE_ID));
        assertTrue(course.getBooleanExtra("IS_FROM_TEXUN", false));

        callAsPage("goAppVidDl", LECTURES);
        Intent download = next();
        assertEquals(Download_At.class.getName(), download.getComponent().getClassName());
        assertEquals("CC8001A", JSON.parseArray(download.getStringExtra("course_videos")).getJSONObject(0).getString("playId"));
        assertEquals("C8001", JSON.parseObject(download.getStringExtra("course_info")).getString("goodsId"));

        callAsPage("goAppSingleVideo", LECTURES);
        Intent single = next();
        assertEquals(CourseDetail_At.class.getName(), single.getComponent().getClassName());
        assertEquals(258, single.getIntExtra("show_mode", 0));
        assertEquals("V8001A", JSON.parseArray(single.getStringExtra("course_videos")).getJSONObject(0).getString("videoId"));

        callAsPage("getHtmlTitle", "标题");
        callAsPage("showTitle", "标题");
        callAsPage("backAppPer");
        // A single check covers all three calls, because any activity they started would still be
        // queued.
        assertNull("the empty methods open nothing", next());
    }

    @Test
    public void openFile_downloadsToTheCardAndHandsItToAViewer_failureAndEscapingPath() throws Exception {
        // The card is marked as mounted so that the download has external storage to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openBridge();
        File card = Environment.getExternalStorageDirectory();

        callAsPage("appOpenFileFun", "{\"fileName\":\"guide\",\"url\":\"" + server.baseUrl()
                + "/files/guide.txt\",\"urlName\":\"guide.txt\"}");
        Intent[] viewer = new Intent[1];
        // The download finishes asynchronously, so the queue is polled for up to 10 seconds; the
        // assignment inside the lambda keeps the intent that was found.
        AppTestSupport.idleUntil(() -> (viewer[0] = next()) != null, 10000, "the viewer");
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("text/plain", viewer[0].getType());
        // The file is saved in the card root under urlName, and the viewer receives a file URI to
        // that file.
        File saved = new File(card, "guide.txt");
        assertEquals(android.net.Uri.fromFile(saved), viewer[0].getData());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("学习应用使用指南"));

        callAsPage("appOpenFileFun", "{\"fileName\":\"x\",\"url\":\"" + server.baseUrl()
                + "/files/missing.pdf\",\"urlName\":\"missing.pdf\"}");
        // A missing file produces only this toast and opens no viewer.
        AppTestSupport.idleUntil(() -> "下载失败,请检查你的网络".equals(ShadowToast.getTextOfLatestToast()), 10000,
                "the download failure message");
        assertNull(next());

        // a name leading out of the card is not downloaded at all
        callAsPage("appOpenFileFun", "{\"fileName\":\"x\",\"url\":\"" + server.baseUrl()
                + "/files/guide.txt\",\"urlName\":\"../outside.txt\"}");
        // This is checked right after the call, and no viewer is expected either.
        assertTrue(!new File(card.getParentFile(), "outside.txt").exists());
        assertNull(next());
    }
}
