/*
 * Checks the course detail page when it is reached from the home grid, from
 * Navigator.openCourseDetailWithEval and from the web bridge, against a BackendStandIn started per
 * test. It reads the introduction, the description, the cover and the tabs. It then follows start
 * study and download for a logged-out user, a logged-in user on a mobile network, a course of an
 * unactivated hall, a course opened from the web, and a device with no network. Most waits poll
 * with AppTestSupport.idleUntil, since data arrives after the page shows; waitOutFastClick
 * separates taps on one page, and clickInDialog answers the app's confirmation dialogs.
 */
package com.dalnovex.ls.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.VideoService;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.module.download.Download_At;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The course page loads its course from the server, shows its cover and tabs, and fills the introduction. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeGridOpensCourse_coverTabsIntro_loggedOutStudyAndDownloadAskForLogin() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // More than two courses must have arrived before the loop below searches for C8001.
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2, 10000,
                "the public courses");
        int position = 0;
        // Each grid item's goodsId is read by reflection, and the index found is the adapter
        // position of C8001.
        while (!"C8001".equals(ReflectionHelpers.getField(grid.getAdapter().getItem(position), "goodsId"))) {
            position++;
        }
        // getChildAt uses the same index, which matches the adapter position while the grid still
        // shows its first rows.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Activity detail = AppTestSupport.next(5000);
        assertTrue(detail instanceof CourseDetail_At);

        // 简介
        TextView name = (TextView) detail.findViewById(R.id.tv_class_introduce_text);
        AppTestSupport.idleUntil(() -> "增值税实务".equals(name.getText().toString()), 10000, "the course");
        assertEquals("讲师：李老师", text(detail, R.id.tv_class_introduce_teacher));
        // The same count of 2 appears on the study bar and on the video tab.
        assertEquals("2", text(detail, R.id.tv_video_num_detail_study));
        assertEquals("2", text(detail, R.id.tv_video_num_class_detail_video));
        assertEquals("示例国税讲堂", text(detail, R.id.tv_class_introduce_include));
        TextView description = (TextView) detail.findViewById(R.id.tv_class_introduce_detail);
        AppTestSupport.idleUntil(() -> description.getText().toString().contains("增值税计算与申报"), 10000,
                "the description");
        // The description holds one picture, which becomes a single ClickableSpan; clicking it
        // shows the enlarged picture in the intro fragment's popup.
        ClickableSpan[] pictures = ((Spanned) description.getText()).getSpans(0, description.length(),
                ClickableSpan.class);
        assertEquals(1, pictures.length);
        pictures[0].onClick(description);
        CourseDetail_Intro_Fg intro = ReflectionHelpers.getField(detail, "classIntroduceFragment");
        assertTrue("the picture opens enlarged", intro.mPopWindow.isShowing());
        intro.mPopWindow.dismiss();
        // show_more toggles the description between all lines (Integer.MAX_VALUE) and three lines.
        detail.findViewById(R.id.show_more).performClick();
        assertEquals("全文", Integer.MAX_VALUE, description.getMaxLines());
        detail.findViewById(R.id.show_more).performClick();
        assertEquals(3, description.getMaxLines());

        // the cover from the grid's picture, the tabs, 目录 first
        String cover = server.baseUrl() + "/static/course/C8001.png";
        assertEquals(cover, detail.getIntent().getStringExtra("class_pic"));
        // Memory cache keys are matched by prefix, since Universal Image Loader stores images
        // under the URI followed by a size suffix.
        AppTestSupport.idleUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(k -> k.startsWith(cover)), 10000, "the cover");
        assertEquals("[简介, 目录, 评价]", tabs(detail));
        // The indicator's child 1 is 目录 in the order 简介, 目录, 评价, so the page opens on its second
        // tab.
        assertTrue("目录 comes first", ((CourseDetail_At) detail).indicator.getChildAt(1).isSelected());

        // logged out: start study and download lead to the login screen
        detail.findViewById(R.id.tv_class_detail_start_study).performClick();
        assertEquals("login://com.dalnovex.ls", shadowOf(detail).getNextStartedActivity().getDataString());
        // Without this wait, the second tap would fall inside the throttle and be dropped.
        waitOutFastClick();
        detail.findViewById(R.id.fw_topbar_right).performClick();
        assertEquals("login://com.dalnovex.ls", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void loggedIn_downloadAndStudyLeadOn_notActivatedRefused_webBridgeHidesEvaluations() {
        // A mobile connection type makes both download and play ask before using data.
        AppTestSupport.network(android.net.ConnectivityManager.TYPE_MOBILE);
        AppTestSupport.login("zhangsan", "abc123");
        // A bare host activity gives Navigator a context whose started intents can be read back
        // through its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // showEval true and fromTexun false open the course as the app's grids do.
        Activity detail = openCourse(host, "C8001", true, false);
        detail.findViewById(R.id.fw_topbar_right).performClick();
        clickInDialog("当前无WIFI，是否允许用流量下载？", "允许一次");
        // The download screen is checked only as an intent; course_videos carries the course's
        // videos, here including CC8001A.
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(Download_At.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("course_videos").contains("CC8001A"));

        waitOutFastClick();
        // Robolectric's ShadowMediaPlayer must be given MediaInfo for a data source before it can
        // play it; levels 10 and 20 of CC8001A each get a 60000 ms duration and no preparation
        // delay.
        for (int level : new int[] {10, 20}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoService.fileUrl("CC8001A", level)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        detail.findViewById(R.id.tv_class_detail_start_study).performClick();
        clickInDialog("您正在使用非WiFi网络，继续播放将消耗流量", "继续播放");
        assertEquals("the cover gives way to the player", View.GONE,
                detail.findViewById(R.id.iv_class_detail_play).getVisibility());
        // The player's current video is V8001A, the video whose play id CC8001A was registered
        // above.
        assertEquals("V8001A", ((CourseDetail_At) detail).playController.currentPlayInfo.video.videoId);

        // a course of a hall the user has not activated
        Activity other = openCourse(host, "C9001", true, false);
        other.findViewById(R.id.fw_topbar_right).performClick();
        assertEquals("该课程需要激活后才能下载", ShadowToast.getTextOfLatestToast());

        // the web pages' goAppVideo: no evaluations tab, the course from the training service
        new com.dalnovex.ls.support.webview.LeShuiJavascriptInterface(host).goAppVideo("{\"goodsId\":\"C8002\"}");
        Activity fromWeb = AppTestSupport.show(shadowOf(host).getNextStartedActivity());
        TextView name = (TextView) fromWeb.findViewById(R.id.tv_class_introduce_text);
        AppTestSupport.idleUntil(() -> "发票管理".equals(name.getText().toString()), 10000, "the course from the web");
        // A course opened this way has no 评价 tab and hides the video area.
        assertEquals("[简介, 目录]", tabs(fromWeb));
        assertEquals(View.GONE, fromWeb.findViewById(R.id.rl_play_video).getVisibility());

        // no network: the page says so, and download has nothing to go on
        AppTestSupport.network(-1);
        // The page still opens, but with no network its course never loads, so the intro keeps its
        // 加载中... placeholder.
        Navigator.openCourseDetailWithEval(host, "C8001", null, true, false);
        Activity offline = AppTestSupport.show(shadowOf(host).getNextStartedActivity());
        assertEquals("请检查网络是否可用！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        offline.findViewById(R.id.fw_topbar_right).performClick();
        assertEquals("请检查网络是否可用！", ShadowToast.getTextOfLatestToast());
        assertEquals("加载中...", text(offline, R.id.tv_class_introduce_text));
        // nor 我要评价: it waits for the course
        offline.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        // While the course is missing, 我要评价 only asks the user to wait.
        assertEquals("请稍候…", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the intro text leaves its 加载中... placeholder, the sign that the course reply has
     * filled the page.
     */
    static Activity openCourse(Activity host, String courseId, boolean showEval, boolean fromTexun) {
        Navigator.openCourseDetailWithEval(host, courseId, null, showEval, fromTexun);
        Activity detail = AppTestSupport.show(shadowOf(host).getNextStartedActivity());
        AppTestSupport.idleUntil(() -> !"加载中...".equals(text(detail, R.id.tv_class_introduce_text)), 10000,
                "course " + courseId);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the tab titles in order as "[a, b]", so the set and order of tabs compare as one
     * string.
     */
    static String tabs(Activity detail) {
        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.tabs_title);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            s.append(i == 0 ? "" : ", ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        return "[" + s + "]";
    }

    /** The course page ignores a second tap within a second of the first. */
    static void waitOutFastClick() {
        // 1100 ms leaves 100 ms over the one-second throttle; the 5-second limit only bounds the
        // wait.
        long after = System.currentTimeMillis() + 1100;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > after, 5000, "the tap throttle");
    }

    /** Clicks the named button of the showing dialog with that message (ls.util.MyDialog). */
    static void clickInDialog(String message, String button) {
        // The most recent dialog Robolectric has seen is taken as the one showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Only the sure and cancel buttons are tried, matched by label, so one helper answers
        // dialogs whose buttons read differently.
        for (int id : new int[] {R.id.tv_mydialog_sure, R.id.tv_mydialog_cancle}) {
            TextView b = (TextView) dialog.findViewById(id);
            if (button.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        // Reached when neither label matches, failing with the label that was asked for.
        throw new AssertionError("no button " + button);
    }
}
