/*
 * Checks the password change screen reached from the user profile, against a server started before
 * each test with zhangsan logged in. openFromProfile opens the profile and then the change screen,
 * and fill types all three fields and submits through the top bar. One test changes the password
 * and logs in again with the new one; the other walks the refusals, from the screen's own checks
 * to the server's.
 */
package com.dalnovex.ls.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.module.ucenter.UserProfile_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the profile: the server checks the old one, then the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("zhangsan", "abc123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Activity openFromProfile() {
        // The profile is shown straight from an explicit intent, without going through the main
        // screen.
        Activity profile = AppTestSupport.show(new Intent(RuntimeEnvironment.getApplication(), UserProfile_At.class));
        profile.findViewById(R.id.rl_update_pwd).performClick();
        Activity change = AppTestSupport.next(5000);
        assertTrue(change instanceof ChangePwd_At);
        return change;
    }

    static void fill(Activity a, String old, String pwd, String confirm) {
        AppTestSupport.type(a, R.id.ev_update_passwrod_old, old);
        AppTestSupport.type(a, R.id.ev_update_passwrod_new, pwd);
        AppTestSupport.type(a, R.id.ev_update_passwrod_new_confirm, confirm);
        // The top bar's right control submits; each call retypes all three fields.
        a.findViewById(R.id.fw_topbar_right).performClick();
    }

    @Test
    public void newPasswordIsSaved_andLogsIn() {
        Activity change = openFromProfile();
        fill(change, "abc123", "changed1", "changed1");
        // The screen closes only once the server has accepted the change.
        AppTestSupport.idleUntil(change::isFinishing, 10000, "the password change");
        assertEquals("修改成功请重新登录，建议您重新登录！", ShadowToast.getTextOfLatestToast());

        // Logging out and back in with the new password shows the server kept it.
        LoginSession.getInstance().logout();
        AppTestSupport.login("zhangsan", "changed1");
        assertTrue(LoginSession.getInstance().isLoggedIn());
    }

    @Test
    public void blankOldMismatchRuleAndWrongOldPassword() {
        Activity change = openFromProfile();
        // A blank old password, a mismatch and a malformed new password are refused on the screen
        // itself, so their messages are asserted right after the click without waiting.
        fill(change, "", "changed1", "changed1");
        assertEquals("请输入原密码！", ShadowToast.getTextOfLatestToast());
        fill(change, "abc123", "changed1", "changed2");
        assertEquals("新密码与确认密码不符，请重新输入！", ShadowToast.getTextOfLatestToast());
        // abc 12 has six characters, so it is refused for the space rather than for its length.
        fill(change, "abc123", "abc 12", "abc 12");
        assertEquals("密码6-18位，不能有汉字和空格", ShadowToast.getTextOfLatestToast());
        fill(change, "wrong99", "changed1", "changed1");
        // Only the wrong old password reaches the server, so its message is awaited.
        AppTestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000, "the server's refusal");
        // A refused change leaves the screen open.
        assertFalse(change.isFinishing());
    }
}
