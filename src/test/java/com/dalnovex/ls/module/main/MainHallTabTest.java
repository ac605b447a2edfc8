/*
 * Robolectric tests of the main screen's hall tab, each run against a backend that is started
 * before the test and stopped after it. The logged-in test waits for both grids to fill. It then
 * clicks a hall, a public course and the two buttons, checking the intent each click starts. The
 * logged-out test checks that the personal grid never gets an adapter and that both buttons start
 * the login address instead. assertOpens and assertOpensLogin are shared with the Me tab tests.
 * Each takes one intent off Robolectric's queue of started activities, so every click needs its
 * own check, in click order.
 */
package com.dalnovex.ls.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.hall.MyHallDto;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.module.course.CourseActive_At;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.module.hall.HallDetail_At;
import com.dalnovex.ls.module.hall.MyHall_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hall tab, logged in (my halls, public courses, activation, my classes) and logged out (login). */
@RunWith(RobolectricTestRunner.class)
public class MainHallTabTest {

    /**
     * Set by startServer before every test and stopped by stopServer after it, so no backend
     * outlives its test.
     */
    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Compares the component class name of the next started intent; an earlier click left
     * unchecked would be the one compared here.
     */
    static void assertOpens(Main_At main, Class<?> screen) {
        Intent next = MainHomeTest.nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Login is reached through a URI rather than an activity class, so only the data string is
     * compared.
     */
    static void assertOpensLogin(Main_At main) {
        Intent next = MainHomeTest.nextStarted(main);
        assertEquals("login://com.dalnovex.ls", next.getDataString());
    }

    @Test
    public void loggedIn_myHallsAndPublicCourses_openDetailActivationAndMyClasses() {
        // Logs in before the main screen opens, so the tab loads with a user; the other test logs
        // out first for the opposite case.
        AppTestSupport.login("zhangsan", "abc123");
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Hall_Fg hall = (Main_Hall_Fg) MainTabsTest.clickTab(main, R.id.tab_hall);
        // The null check on the personal grid's adapter comes first because that grid may have no
        // adapter until its data arrives.
        AppTestSupport.idleUntil(() -> hall.grid_hall_my_course.getAdapter() != null
                && hall.grid_hall_my_course.getAdapter().getCount() > 0
                && hall.grid_hall_public_course.getAdapter().getCount() > 0, 10000, "my halls and the public courses");

        // The first hall is expected to be H080, which the hall id extra check below relies on.
        MyHallDto.Halls mine = (MyHallDto.Halls) hall.myHallAdapter.getItem(0);
        assertEquals("H080", mine.QYBM);
        MainHomeTest.clickItem(hall.grid_hall_my_course, 0);
        Intent detail = MainHomeTest.nextStarted(main);
        assertEquals(HallDetail_At.class.getName(), detail.getComponent().getClassName());
        // HallDetail_At reads the hall id and the hall picture it shows as its background
        assertEquals("H080", detail.getStringExtra(AppConstants.hallId));
        assertEquals(mine.TX, detail.getStringExtra(AppConstants.hallPic));

        MainHomeTest.clickItem(hall.grid_hall_public_course, 0);
        Intent course = MainHomeTest.nextStarted(main);
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        // The expected course id is read back from the first row of the public adapter rather than
        // fixed, so it follows whatever the server returns.
        assertEquals(((Course) hall.publicHallAdapter.getItem(0)).goodsId, course.getStringExtra(AppConstants.COURSE_ID));

        // No idling follows these clicks, so both screens are expected to start directly from the
        // click handlers.
        hall.btn_active_class.performClick();
        assertOpens(main, CourseActive_At.class);
        hall.btn_my_class.performClick();
        assertOpens(main, MyHall_At.class);
    }

    @Test
    public void loggedOut_publicCoursesOnly_entriesLeadToLogin() {
        LoginSession.getInstance().logout();
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Hall_Fg hall = (Main_Hall_Fg) MainTabsTest.clickTab(main, R.id.tab_hall);
        // Only the public grid is waited on here, because logged out the personal grid is expected
        // to stay without an adapter.
        AppTestSupport.idleUntil(() -> hall.grid_hall_public_course.getAdapter().getCount() > 0, 10000,
                "the public courses");
        assertNull("no hall grid without a user", hall.grid_hall_my_course.getAdapter());

        hall.btn_active_class.performClick();
        assertOpensLogin(main);
        hall.btn_my_class.performClick();
        assertOpensLogin(main);
    }
}
