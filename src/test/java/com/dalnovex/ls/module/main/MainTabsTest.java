/*
 * Robolectric tests of the main activity's tab switching, the double back press exit and the
 * forced upgrade path. clickTab and shown are shared with the other main screen tests. clickTab
 * clicks a tab's radio button, drains the main looper and returns the one fragment that is not
 * hidden. shown finds that fragment by reading four private Main_At fields by name. The exit test
 * swaps the JVM security manager so System.exit throws instead of ending the run. It then restores
 * that manager and resets the static Main_At.isExit flag, which the knowledge tab tests also set.
 */
package com.dalnovex.ls.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.module.upgrade.ForceUpgrade_At;
import com.dalnovex.ls.module.upgrade.StartUpgradeServices;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;

/** The main screen's four tabs, the back-twice exit that saves progress, the force-upgrade broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
     * Opens the main screen through its URI, as the other tests do.
     */
    static Main_At openMain() {
        return (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
    }

    /** Clicks the tab as a user would and returns the fragment the screen shows then (the only one not hidden). */
    static Fragment clickTab(Main_At main, int tabId) {
        main.findViewById(tabId).performClick();
        // Idling runs what the click posted to the main looper, such as the fragment switch,
        // before the hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(tabId)).isChecked());
        return shown(main);
    }

    static Fragment shown(Main_At main) {
        Fragment visible = null;
        // These names must match Main_At's fields; getField fails on a renamed field.
        for (String name : new String[] {"mainFragment", "hallFragment", "knowledgeFragment", "meFragment"}) {
            Fragment f = ReflectionHelpers.getField(main, name);
            if (!f.isHidden()) {
                // Fails when a second fragment is visible; the method returns null if none is.
                assertEquals("one fragment at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    static boolean pressBack(Activity a) {
        // Only ACTION_DOWN is sent; the result is what dispatchKeyEvent reports, true when the
        // press was handled.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitch_backTwiceSavesAndExits_forceUpgradeBroadcastClosesIt() throws Exception {
        Main_At main = openMain();
        assertTrue(shown(main) instanceof Main_HomePage_Fg);
        assertTrue(clickTab(main, R.id.tab_hall) instanceof Main_Hall_Fg);
        assertTrue(clickTab(main, R.id.tab_knowledge) instanceof Main_Knowledge_Fg);
        assertTrue(clickTab(main, R.id.tab_me) instanceof Main_Me_Fg);
        assertTrue(clickTab(main, R.id.tab_home) instanceof Main_HomePage_Fg);

        // back once: the prompt; back again within two seconds: progress saved, screen finished, process ended
        File progress = new File(BaseApplication.getInstance().getFilesDir(), "video_progress.json");
        // Deleting the file first means the exists check at the end proves that this exit wrote
        // it.
        progress.delete();
        assertTrue(pressBack(main));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Kept so the finally block can put back whatever manager was installed.
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        // Both checkPermission overrides allow everything, so only checkExit changes behaviour: it
        // records the status and throws, turning System.exit into an exception the try block
        // catches.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            pressBack(main);
            // Reached only if the second press does not call System.exit.
            fail("the second back press ends the process");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
            Main_At.isExit = false; // as the two-second timer would
        }
        // Status 0 shows a normal exit was asked for.
        assertEquals(0, exitStatus[0]);
        assertTrue(main.isFinishing());
        assertTrue("the progress store was written", progress.exists());

        // a forced upgrade found by the upgrade service while the main screen is open
        Main_At again = openMain();
        // The server reports version 99 with upgrade type 2, which the upgradeInfo check below
        // expects to see; the upgrade service is then started directly through Robolectric.
        server.setVersion(99, 2);
        Robolectric.buildService(StartUpgradeServices.class, new Intent().putExtra("appId", "DEVSNS")).create()
                .startCommand(0, 1);
        Intent[] started = new Intent[1];
        // Polls because the force upgrade screen starts only after the service has heard from the
        // server.
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null, 10000,
                "the force upgrade screen");
        assertEquals(ForceUpgrade_At.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("upgradeInfo").contains("\"upgradeType\":2"));
        // The main screen is expected to finish itself when the force upgrade screen opens.
        assertTrue(again.isFinishing());
    }

    @Test
    public void keysOtherThanBack_reachTheFocusedView() {
        Main_At main = openMain();
        View tab = main.findViewById(R.id.tab_hall);
        assertTrue(tab.requestFocus());
        // Both down and up are sent because a focused view performs its click for ENTER when the
        // key is released, not when it is pressed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof Main_Hall_Fg);
    }
}
