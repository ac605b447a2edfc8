/*
 * Drives the launcher through Robolectric against a BackendStandIn that each test starts before it
 * runs and stops after. The first test walks the splash, the version check, the guidance pager and
 * the main screen, then launches again to see the guidance step aside. The second test checks that
 * closing the splash early lets its Timer thread end. AppTestSupport.launch and next hand over
 * each activity in turn, and next waits up to the given milliseconds.
 */
package com.dalnovex.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalnovex.app.config.AppConfig;
import com.dalnovex.ls.module.main.Main_At;
import com.dalnovex.ls.module.start.Guidance_At;
import com.dalnovex.ls.module.start.Start_At;
import com.dalnovex.ls.request.UpgradeCheckRequest;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.stream.Collectors;

/** The launcher's splash checks the version with the server, then guidance (first run only), then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void splashThenGuidanceThenMainTabs_secondStartSkipsGuidance() {
        // a fresh install (AppConfig, a static, outlives a test in this JVM)
        AppConfig.getInstance().setValue("is_first_run", "true");
        Activity splash = AppTestSupport.launch();
        assertTrue(splash instanceof Start_At);

        // The splash moves on only after its version check, so this wait allows 30 seconds.
        Activity guidance = AppTestSupport.next(30000);
        assertTrue(guidance instanceof Guidance_At);
        // Read by reflection from the splash's field; a null upgradeInfo would mean the reply had
        // not arrived before the splash moved on.
        UpgradeCheckRequest check = ReflectionHelpers.getField(splash, "upgradeBusiness");
        assertNotNull("the version check got the server's reply", check.upgradeInfo);
        assertEquals(0, check.upgradeInfo.rtnCode);
        assertTrue(splash.isFinishing());

        ViewPager pager = (ViewPager) guidance.findViewById(R.id.guidance_pager);
        View enter = guidance.findViewById(R.id.guidance_enter);
        assertFalse(enter.isShown());
        // Jumps straight to the last page without smooth scrolling; idling the main looper
        // afterwards runs the queued page-change work that reveals the enter button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the enter button shows on the last page", enter.isShown());
        enter.performClick();
        assertMainWithTabs(AppTestSupport.next(15000));

        // second start: the splash goes on to the guidance, which opens the main screen at once
        AppTestSupport.launch();
        Activity guidanceAgain = AppTestSupport.next(30000);
        assertTrue(guidanceAgain instanceof Guidance_At);
        // The guidance is already finishing when handed over, which shows it passes straight
        // through on a later start.
        assertTrue(guidanceAgain.isFinishing());
        assertMainWithTabs(AppTestSupport.next(15000));
    }

    /** The splash left before it moves on: its timer's thread ends with it. */
    @Test
    public void leavingTheSplashEarly_endsItsTimer() {
        // Timer threads from earlier tests may still be alive, so only the threads that appear
        // across setup are counted as this splash's.
        Set<Thread> before = timerThreads();
        ActivityController<Start_At> splash = Robolectric.buildActivity(Start_At.class).setup();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // Calling finish() first makes isFinishing() true while the splash is then paused, stopped
        // and destroyed.
        splash.get().finish(); // the back key
        splash.pause().stop().destroy();
        // Waits up to 5 seconds for every thread found above to stop.
        AppTestSupport.idleUntil(() -> started.stream().noneMatch(Thread::isAlive), 5000, "the splash's timer to end");
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a serial number, which is how the splash's
     * timer is picked out of all live threads.
     */
    static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .collect(Collectors.toSet());
    }

    /**
     * A main screen counts as ready only when all four bottom tabs are visible, not merely
     * present.
     */
    static void assertMainWithTabs(Activity main) {
        assertTrue(main instanceof Main_At);
        for (int tab : new int[] {R.id.tab_home, R.id.tab_hall, R.id.tab_knowledge, R.id.tab_me}) {
            assertTrue(main.findViewById(tab).isShown());
        }
    }
}
