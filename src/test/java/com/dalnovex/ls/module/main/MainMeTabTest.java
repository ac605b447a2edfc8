/*
 * Robolectric tests of the Me tab. Logged in, it shows the user's name and the session user's MC
 * field, and each entry starts its own screen. Logged out, the name slot shows the login string
 * and the MC line turns invisible. Six entries then start the login address, while downloads and
 * settings still open their screens. Checks reuse MainHallTabTest.assertOpens and
 * assertOpensLogin, each of which takes one started intent per click.
 */
package com.dalnovex.ls.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.module.download.MyDownload_At;
import com.dalnovex.ls.module.hall.MyHall_At;
import com.dalnovex.ls.module.ucenter.BindCompany_At;
import com.dalnovex.ls.module.ucenter.SystemSetting_At;
import com.dalnovex.ls.module.ucenter.TeXun_At;
import com.dalnovex.ls.module.ucenter.UserProfile_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab shows the logged-in user and opens each entry's screen; logged out, the entries lead to login. */
@RunWith(RobolectricTestRunner.class)
public class MainMeTabTest {

    /**
     * Started before and stopped after every test.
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
     * Reads the text of a view under root; an id that is not a TextView fails with a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedIn_showsTheUser_entriesOpenTheirScreens() {
        AppTestSupport.login("zhangsan", "abc123");
        // The session user is read after login, so the checks compare against the fields the app
        // stored rather than literals.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Me_Fg me = (Main_Me_Fg) MainTabsTest.clickTab(main, R.id.tab_me);
        View root = me.getView();
        assertEquals("zhangsan", text(root, R.id.tv_user_nike_name));
        assertEquals(user.MC, text(root, R.id.tv_user_center_name));
        // Logged in, the MC line is VISIBLE; the logged-out test expects INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_user_center_name).getVisibility());

        root.findViewById(R.id.iv_user_center_photo).performClick();
        MainHallTabTest.assertOpens(main, UserProfile_At.class);
        root.findViewById(R.id.rl_user_my_download).performClick();
        MainHallTabTest.assertOpens(main, MyDownload_At.class);
        root.findViewById(R.id.rl_my_class).performClick();
        MainHallTabTest.assertOpens(main, MyHall_At.class);
        root.findViewById(R.id.rl_user_settings).performClick();
        MainHallTabTest.assertOpens(main, SystemSetting_At.class);
        root.findViewById(R.id.rl_user_my_texun).performClick();
        Intent texun = MainHomeTest.nextStarted(main);
        assertEquals(TeXun_At.class.getName(), texun.getComponent().getClassName());
        // The TeXun screen is told its category through an extra, SWS for this entry.
        assertEquals("SWS", texun.getStringExtra("category"));
        // The URL extra must end with the user's USERBM and token as query parameters, in that
        // order.
        assertTrue(texun.getStringExtra("proweb_url").endsWith("&userbm=" + user.USERBM + "&token=" + user.token));
        root.findViewById(R.id.tvZjkjs).performClick();
        assertEquals("ZJKJ", MainHomeTest.nextStarted(main).getStringExtra("category"));

        // 关联企业 asks the server for the taxpayer record first
        root.findViewById(R.id.rl_relate_group).performClick();
        // A one-slot array lets the lambda hand back the intent it found, since a lambda can only
        // capture effectively final locals; polling is needed because the screen starts only after
        // the server replies.
        Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(() -> (next[0] = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null,
                10000, "the company screen");
        assertEquals(BindCompany_At.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void loggedOut_asksToLogIn_downloadsAndSettingsStillOpen() {
        LoginSession.getInstance().logout();
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Me_Fg me = (Main_Me_Fg) MainTabsTest.clickTab(main, R.id.tab_me);
        View root = me.getView();
        assertEquals(main.getString(R.string.str_login), text(root, R.id.tv_user_nike_name));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tv_user_center_name).getVisibility());

        // Each of the six clicks is followed by its own login check, so an entry that started
        // nothing fails at that id, through nextStarted's null assertion.
        for (int id : new int[] {R.id.tv_user_nike_name, R.id.iv_user_center_photo, R.id.rl_my_class,
                R.id.rl_user_my_texun, R.id.tvZjkjs, R.id.rl_relate_group}) {
            root.findViewById(id).performClick();
            MainHallTabTest.assertOpensLogin(main);
        }
        // Downloads and settings need no user, so they open their own screens even when logged
        // out.
        root.findViewById(R.id.rl_user_my_download).performClick();
        MainHallTabTest.assertOpens(main, MyDownload_At.class);
        root.findViewById(R.id.rl_user_settings).performClick();
        MainHallTabTest.assertOpens(main, SystemSetting_At.class);
    }
}
