/*
 * Drives the profile screen end to end under Robolectric against a backend server started fresh
 * for the test and stopped after it. The test logs in, opens the profile from the Me tab and
 * checks the shown user fields. It then edits the name and e-mail through the edit helper and
 * checks that a malformed address is refused. It waits until noDialogShowing holds, logs out
 * through the confirm dialog, and logs in again to read the saved edits back from the server.
 */
package com.dalnovex.ls.module.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile from the Me tab: shows the user, edits name and e-mail through the input dialogs, logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test keeps one test's saved edits from reaching another;
        // stopServer runs after every test, including one that fails.
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks a profile field, which must open a dialog holding ed_content, types the value and
     * presses the right-hand top-bar button; any check of the result is left to the caller.
     */
    static void edit(Activity profile, int field, String value) {
        profile.findViewById(field).performClick();
        // Idling the main looper runs the work the click posted, so the dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.ed_content)).setText(value);
        TextView ok = (TextView) d.findViewById(R.id.fw_topbar_right);
        // Guards that the button pressed is the confirm one, so a changed layout fails here rather
        // than silently cancelling.
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
    }

    /**
     * True when no dialog ever shown is still open, and also when none was shown at all.
     */
    static boolean noDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showEditNameAndMailThenLogOut() {
        AppTestSupport.login("zhangsan", "abc123");
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.iv_user_center_photo).performClick();
        Activity profile = AppTestSupport.next(5000);
        assertTrue(profile instanceof UserProfile_At);
        assertEquals("zhangsan", text(profile, R.id.tv_my_username));
        assertEquals("13800138000", text(profile, R.id.tv_my_phone));
        assertEquals("zhangsan@example.com", text(profile, R.id.tv_my_mail));
        assertEquals("张三", text(profile, R.id.tv_xm));

        edit(profile, R.id.tv_xm, "张小三");
        edit(profile, R.id.tv_my_mail, "zhangsan@mail");
        // The address has no dot after the @, and the screen answers it with this toast instead of
        // saving it.
        assertEquals("您输入的邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
        // The refused value must not reach the field, which still shows the old address.
        assertEquals("zhangsan@example.com", text(profile, R.id.tv_my_mail));
        edit(profile, R.id.tv_my_mail, "zs@new.cn");
        assertEquals("张小三", text(profile, R.id.tv_xm));
        assertEquals("zs@new.cn", text(profile, R.id.tv_my_mail));
        // Polls for up to 10000 ms, so logout does not begin while a dialog from the edits is
        // still open.
        AppTestSupport.idleUntil(UserProfileTest::noDialogShowing, 10000, "the updates to be sent");

        profile.findViewById(R.id.rl_my_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().startsWith("您确定退出"));
        confirm.findViewById(R.id.tv_mydialog_sure).performClick();
        // Confirming logout must both clear the session and close the profile screen.
        assertFalse(LoginSession.getInstance().isLoggedIn());
        assertTrue(profile.isFinishing());

        // the server kept the edits: the next login brings them back
        AppTestSupport.login("zhangsan", "abc123");
        // The session hands back its user untyped, so it is cast to LoginUser to read MC and YX.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        assertEquals("张小三", user.MC);
        assertEquals("zs@new.cn", user.YX);
    }
}
