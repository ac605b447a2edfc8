/*
 * Drives the hall screens through Robolectric against a server that each test starts and stops,
 * with zhangsan logged in during setup. Shared helpers reach a hall in one of two ways: from the
 * main screen's hall tab, or by id through Navigator, keeping the ActivityController. Before
 * clicking, they wait for list rows to be laid out. Tests read screen text by view id. Where a
 * click only records an intent, they check its target class and course id; where
 * AppTestSupport.next returns the opened activity, they go on into that screen.
 */
package com.dalnovex.ls.module.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.module.common.WebQuestion_At;
import com.dalnovex.ls.module.course.CourseActive_At;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.module.course.CoursePackage_Detail_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A hall from the hall tab, my study there, a questionnaire, a package, and my classes. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    /**
     * Assigned in startServer and stopped in stopServer, so each test talks to a server of its
     * own.
     */
    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Runs after the server is up, so the session is set up while this test's server is
        // running.
        AppTestSupport.login("zhangsan", "abc123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Main screen, tab 讲堂, wait for my halls, tap the first: the hall detail screen. */
    static HallDetail_At openFirstHall() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_hall).performClick();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_hall_my_class);
        // Position 0 is the first hall, which the tests expect to be H080.
        clickItem(grid, 0);
        // AppTestSupport.next waits up to 5000 for the activity the click started, and the cast
        // turns any other screen into a ClassCastException here.
        return (HallDetail_At) AppTestSupport.next(5000);
    }

    /** The row on screen once the list shows it (the app's grids take item clicks only when laid out). */
    static View row(AdapterView<?> list, int position) {
        // Waits until the list is visible and has more laid-out children than position; for
        // position 0 that means at least one child. The text names what was awaited.
        AppTestSupport.idleUntil(() -> list.isShown() && list.getChildCount() > position, 10000, "row " + position + " on screen");
        // getChildAt counts from the first visible child, so it matches the adapter position only
        // while the list is scrolled to its top.
        return list.getChildAt(position);
    }

    /** Opens the hall as the hall tab does, keeping the controller to pause and resume it. */
    static ActivityController<HallDetail_At> openHall(String hallId) {
        // A plain Activity is the caller Navigator starts from; its started intent is only
        // recorded, not run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openHallDetail(host, hallId, null);
        // The recorded intent becomes the hall screen's intent and setup() takes it through
        // create, start and resume; the controller is returned so a test can pause and resume it
        // later.
        return Robolectric.buildActivity(HallDetail_At.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // The position is passed again as the row id, so handlers that read the id see the same
        // number.
        list.performItemClick(row(list, position), position, position);
    }

    public static String text(View v, int id) {
        // A view that is missing or not a TextView fails here with NullPointerException or
        // ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches from the decor view, so views inside fragments are found as well as the
        // activity's own.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void hallDetail_showsHallAndPackages_titleFollowsName() {
        HallDetail_At hall = openFirstHall();
        // The first hall in the grid is expected to be H080.
        assertEquals("H080", hall.getHallId());
        // The title fills in after loading, so it is awaited; the three counts below are then read
        // without waiting.
        AppTestSupport.idleUntil(() -> text(hall, R.id.fw_topbar_title).equals("示例国税讲堂"), 10000, "the hall name in the title");
        assertEquals("示例国税讲堂", text(hall, R.id.tv_hall_detail_text));
        assertEquals("3", text(hall, R.id.tv_video_num_detail_class));
        assertEquals("2", text(hall, R.id.tv_video_num_detail_study));
        assertEquals("7", text(hall, R.id.tv_video_num_detail_video));
        // The introduction loads on its own, so it gets its own wait instead of relying on the
        // title.
        AppTestSupport.idleUntil(() -> text(hall, R.id.tv_content_hall_detail).contains("增值税与发票课程"), 10000, "the introduction");

        ViewGroup tabs = (ViewGroup) hall.findViewById(R.id.hall_titles);
        assertEquals(2, tabs.getChildCount());
        assertEquals("讲堂详情", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的学习", ((TextView) tabs.getChildAt(1)).getText().toString());

        AdapterView<?> packages = (AdapterView<?>) hall.findViewById(R.id.class_unit_detail_list);
        // Rows cannot be fetched until the package adapter has been filled.
        AppTestSupport.idleUntil(() -> packages.getAdapter().getCount() > 0, 10000, "the course packages");
        View pkg = row(packages, 0);
        // the embedded list takes no focus, so the ScrollView is not moved to it: the screen stays at its top
        assertFalse(packages.requestFocus());
        // Runs queued main-thread work, such as a posted scroll, before the scroll position is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hall.findViewById(R.id.sv_hall_detail).getScrollY());
        assertEquals("增值税实务课程包", text(pkg, R.id.public_course_list_label));
        AdapterView<?> courses = (AdapterView<?>) pkg.findViewById(R.id.public_course_list_gridview);
        // The first package holds two courses; clicking position 1 picks the second, which must be
        // C8002.
        assertEquals(2, courses.getAdapter().getCount());
        clickItem(courses, 1);
        // The detail screen is not created; only its recorded intent's class and COURSE_ID extra
        // are checked.
        Intent course = shadowOf(hall).getNextStartedActivity();
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        assertEquals("C8002", course.getStringExtra(AppConstants.COURSE_ID));
    }

    @Test
    public void coursePackage_fromTheHall_listsCourses_courseOpensDetail() {
        HallDetail_At hall = openFirstHall();
        AdapterView<?> packages = (AdapterView<?>) hall.findViewById(R.id.class_unit_detail_list);
        AppTestSupport.idleUntil(() -> packages.getAdapter().getCount() > 0, 10000, "the course packages");
        // The banner inside the first package row, not the row itself, opens the package screen.
        row(packages, 0).findViewById(R.id.pub_course_list_banner).performClick();
        Activity pkg = AppTestSupport.next(5000);
        assertTrue(pkg instanceof CoursePackage_Detail_At);
        AdapterView<?> list = (AdapterView<?>) pkg.findViewById(R.id.list_package_detail_course);
        // Waits for exactly two courses, matching what the package showed inside the hall.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2, 10000, "the package's courses");
        assertEquals("增值税实务课程包", text(pkg, R.id.tv_package_detail_name));
        assertEquals("示例国税讲堂", text(pkg, R.id.tv_package_detail_hall));
        View first = row(list, 0);
        assertEquals("增值税实务", text(first, R.id.tv_class_detail_introduce_text));
        assertEquals("李老师", text(first, R.id.tv_class_detail_introduce_teacher));
        // Clicking the row's background image opens the course, and row 0 maps to C8001.
        first.findViewById(R.id.iv_class_detail_list_background).performClick();
        Intent course = shadowOf(pkg).getNextStartedActivity();
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        assertEquals("C8001", course.getStringExtra(AppConstants.COURSE_ID));
    }

    @Test
    public void myStudy_countsAndQuestionnaires_rowOpensTheQuestionnaire() {
        HallDetail_At hall = openFirstHall();
        // The second tab is clicked only after the title shows the hall name.
        AppTestSupport.idleUntil(() -> text(hall, R.id.fw_topbar_title).equals("示例国税讲堂"), 10000, "the hall name in the title");
        ((ViewGroup) hall.findViewById(R.id.hall_titles)).getChildAt(1).performClick();
        // The full-width bracketed count reading (1) marks the questionnaires as loaded.
        AppTestSupport.idleUntil(() -> text(hall, R.id.dfkwjCount).equals("（1）"), 10000, "the questionnaires");
        assertEquals("1", text(hall, R.id.tv_hall_study_finish_num));
        // The finished count is read from the fragment's business object as well as from the view,
        // so both the model and the display are checked.
        assertEquals("1", ((HallDetail_MyStudy_Fg) hall.fgMyStudy).uCenterBusiness.finishedCourses.attachMsg.finishedKCS);
        assertEquals("1", text(hall, R.id.cywjfk));
        assertEquals("3", text(hall, R.id.ywclx));
        AdapterView<?> papers = (AdapterView<?>) hall.findViewById(R.id.listview);
        assertEquals(1, papers.getAdapter().getCount());
        View paper = row(papers, 0);
        assertEquals("增值税实务课程反馈问卷", text(paper, R.id.papername));
        // The click goes to the list with id 0 for row 0, which opens the questionnaire screen.
        papers.performItemClick(paper, 0, 0);

        Activity web = AppTestSupport.next(5000);
        assertTrue(web instanceof WebQuestion_At);
        assertEquals("反馈问卷", text(web, R.id.fw_topbar_title));
        // The logged-in user's token is expected inside the questionnaire address.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // User code, token, paper id and hall name must appear in this order as one run of query
        // text; passing url as the message prints it on failure.
        assertTrue(url, url.contains("userbm=U000001&token=" + user.token + "&paperId=PA01&hallName=示例国税讲堂"));
    }

    @Test
    public void myClasses_pickAHall_coursesOpen_activateNewCourse() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_hall).performClick();
        // btn_my_class on the hall tab opens the my-classes screen.
        main.findViewById(R.id.btn_my_class).performClick();
        Activity my = AppTestSupport.next(5000);
        assertTrue(my instanceof MyHall_At);
        AdapterView<?> halls = (AdapterView<?>) my.findViewById(R.id.hallCategoryListView);
        AdapterView<?> courses = (AdapterView<?>) my.findViewById(R.id.grid_myclass);
        // One hall and two courses must both be loaded before any click.
        AppTestSupport.idleUntil(() -> halls.getAdapter().getCount() == 1 && courses.getAdapter().getCount() == 2, 10000,
                "my halls and courses");
        // ivDrop opens the hall picker, whose categoryTitle becomes visible.
        my.findViewById(R.id.ivDrop).performClick();
        assertTrue(my.findViewById(R.id.categoryTitle).isShown());
        // Picking the only hall sets the title to its name with its kind in brackets and closes
        // the picker.
        halls.performItemClick(row(halls, 0), 0, 0);
        assertEquals("示例国税讲堂(国税)", text(my, R.id.myhall_title));
        assertFalse(my.findViewById(R.id.categoryTitle).isShown());

        clickItem(courses, 0);
        Intent course = shadowOf(my).getNextStartedActivity();
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        // Only the C800 prefix is checked, so either course at position 0 passes.
        assertTrue(course.getStringExtra(AppConstants.COURSE_ID).startsWith("C800"));

        // The top bar's right control opens course activation.
        my.findViewById(R.id.fw_topbar_right).performClick();
        assertTrue(AppTestSupport.next(5000) instanceof CourseActive_At);

        // offline: a course tap only tells so, and a new visit loads nothing
        shadowOf((ConnectivityManager) my.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, tapping the second course shows the network message and starts
        // nothing.
        clickItem(courses, 1);
        assertEquals("请检查网络是否可用！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(my).getNextStartedActivity());
        // A fresh MyHall_At created offline shows a different network message from the one the tap
        // gave.
        Robolectric.buildActivity(MyHall_At.class).setup();
        assertEquals("网络不可用，请检查网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myStudy_questionnaireArrivesAfterNone_listShown() {
        // H090 is opened by id, and the controller is kept so the hall can be paused and resumed.
        ActivityController<HallDetail_At> page = openHall("H090");
        HallDetail_At hall = page.get();
        // H090 starts with no questionnaire, so the list is hidden.
        AppTestSupport.idleUntil(() -> text(hall, R.id.dfkwjCount).equals("（0）"), 10000, "no questionnaire yet");
        assertEquals(View.GONE, hall.findViewById(R.id.listview).getVisibility());

        // the user activates the hall's package, then comes back to the hall
        page.pause();
        // The activation screen is built while the hall is paused, as when the user leaves it.
        CourseActive_At active = Robolectric.buildActivity(CourseActive_At.class).setup().get();
        // The code is entered only after pannel1 shows the loaded taxpayer record.
        AppTestSupport.idleUntil(() -> active.findViewById(R.id.pannel1).isShown(), 10000, "the taxpayer record");
        ((TextView) active.findViewById(R.id.ev_active_class_code)).setText("AAAA1111BBBB2222");
        // The right top-bar control submits the code, and the screen finishing marks the
        // activation as done.
        active.findViewById(R.id.fw_topbar_right).performClick();
        AppTestSupport.idleUntil(active::isFinishing, 10000, "the activation");
        // Resuming the hall is expected to refresh my study: the count moves from (0) to (1), the
        // list shows and the empty tip hides.
        page.resume();
        AppTestSupport.idleUntil(() -> text(hall, R.id.dfkwjCount).equals("（1）"), 10000, "the questionnaire");
        assertEquals(View.VISIBLE, hall.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, hall.findViewById(R.id.emptyTips).getVisibility());
    }
}
