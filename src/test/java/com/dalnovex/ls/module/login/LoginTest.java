/*
 * Covers login from the Me tab, the heartbeat sent while logged in, and the login screen's own
 * checks. It also covers teardown with no field focused, and WindowToast when notifications are
 * blocked. Unlike the other suites, setup only starts the server and logs no one in, so each test
 * logs in itself where it needs to. Results are read from LoginSession, screen text, toasts, and
 * what the server recorded.
 */
package com.dalnovex.ls.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.module.ucenter.UserProfile_At;
import com.dalnovex.ls.util.WindowToast;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in from the Me tab, the heartbeat while logged in, and the login screen's own messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void meTabAvatarOpensLogin_theStoredUserIsWhatTheProfileReads() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_me).performClick();
        // With no user stored, tapping the avatar opens the login screen.
        main.findViewById(R.id.iv_user_center_photo).performClick();
        Activity login = AppTestSupport.next(5000);
        assertTrue(login instanceof Login_At);

        // an organisation account (SFLX_DM 50) by its mobile
        AppTestSupport.type(login, R.id.ev_login_username, "13900139000");
        AppTestSupport.type(login, R.id.ev_login_password, "org123");
        login.findViewById(R.id.rl_login_button).performClick();
        // The login screen closing marks a finished login.
        AppTestSupport.idleUntil(login::isFinishing, 10000, "the login screen to close");

        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        assertEquals("U000003", user.USERBM);
        assertEquals("示例税务师事务所", user.MC);
        assertEquals("50", user.SFLX_DM);

        // The same avatar, tapped once logged in, opens the profile instead.
        main.findViewById(R.id.iv_user_center_photo).performClick();
        Activity profile = AppTestSupport.next(5000);
        assertTrue(profile instanceof UserProfile_At);
        // For this organisation account the profile relabels the name field and disables it.
        assertEquals("名称", ((TextView) profile.findViewById(R.id.label_xm)).getText().toString());
        assertFalse(profile.findViewById(R.id.tv_xm).isEnabled());
    }

    @Test
    public void heartbeatCarriesTheTokenWhileLoggedIn() {
        AppTestSupport.login("zhangsan", "abc123");
        String token = ((LoginUser) LoginSession.getInstance().getUser()).token;
        // Advances the main looper's clock by five minutes so delayed heartbeat work runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The server records when it last saw a token, so a non-null value means a request carried
        // the current token.
        AppTestSupport.idleUntil(() -> server.lastSeen(token) != null, 10000, "the heartbeat");
    }

    @Test
    public void blankFieldsAndAWrongPasswordShowTheScreensMessages() {
        Login_At login = (Login_At) AppTestSupport.open("login://com.dalnovex.ls");
        TextView button = (TextView) login.findViewById(R.id.rl_login_button);

        // An empty form fails on the user name first; the password is checked only once a user
        // name is typed.
        button.performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        AppTestSupport.type(login, R.id.ev_login_username, "zhangsan");
        button.performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        AppTestSupport.type(login, R.id.ev_login_password, "wrong1");
        button.performClick();
        // The server refuses the wrong password, so the message arrives later and is awaited.
        AppTestSupport.idleUntil(() -> "用户名或者密码输入错误！".equals(ShadowToast.getTextOfLatestToast()), 10000,
                "the wrong-password message");
        // A refused login keeps the screen open and leaves no session.
        assertFalse(login.isFinishing());
        assertFalse(LoginSession.getInstance().isLoggedIn());
    }

    /** With no field focused, the back control, a login and the teardown each close the screen cleanly. */
    @Test
    public void noFieldFocused_backLoginAndTeardownStillWork() {
        // setup() creates, starts and resumes the screen, and nothing is clicked or typed before
        // the back control.
        ActivityController<Login_At> back = Robolectric.buildActivity(Login_At.class).setup();
        back.get().findViewById(R.id.fw_topbar_returnBack).performClick();
        assertTrue(back.get().isFinishing());
        // Full teardown after finishing must not throw.
        back.pause().stop().destroy();

        // Text is set on the views directly instead of through AppTestSupport.type, so nothing in
        // the test moves focus to a field.
        Login_At login = Robolectric.buildActivity(Login_At.class).setup().get();
        ((TextView) login.findViewById(R.id.ev_login_username)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.ev_login_password)).setText("abc123");
        login.findViewById(R.id.rl_login_button).performClick();
        AppTestSupport.idleUntil(login::isFinishing, 10000, "the login screen to close");
    }

    /** Notifications blocked: the messages go through WindowToast; one the platform gives no view neither crashes nor holds up the next. */
    @Test
    public void notificationsBlocked_windowToastsNeitherCrashNorStall() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the post-notification app op to ignored for this app's uid and package, the state
        // of blocked notifications.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity login = AppTestSupport.open("login://com.dalnovex.ls");
        login.findViewById(R.id.rl_login_button).performClick(); // 请输入用户名！

        TextView next = new TextView(login);
        // A second WindowToast with its own TextView is shown right after the first message.
        new WindowToast(login).setView(next).setDuration(Toast.LENGTH_SHORT).show();
        // The view gaining a parent shows it was added to a window, so the earlier message did not
        // hold it up.
        AppTestSupport.idleUntil(() -> next.getParent() != null, 10000, "the next toast to show");
    }
}
