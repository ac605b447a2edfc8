package com.dalnovex.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnovex.ls.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logged-in user survives a restart (it is rebuilt from the saved copy) and is gone after logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    @Test
    public void savedUserIsRestoredFromPreferences_logoutForgetsIt() {
        LoginUser user = new LoginUser();
        user.USERBM = "u1";
        user.token = "t1";
        user.MC = "张三";
        LoginSession.getInstance().saveUser(user);
        LoginSession.getInstance().user = null; // as after a restart: only the saved copy is left

        // getUser has to rebuild the user from the saved copy when the in-memory one is null;
        // loginTime is stamped and the token reaches TokenHolder.
        LoginUser restored = (LoginUser) LoginSession.getInstance().getUser();
        assertEquals("u1", restored.USERBM);
        assertEquals("张三", restored.MC);
        assertTrue(restored.loginTime > 0);
        assertTrue(LoginSession.getInstance().isLoggedIn());
        assertEquals("t1", TokenHolder.getToken());

        // After logout the saved copy is gone as well, and getUser gives an empty user rather than
        // null.
        LoginSession.getInstance().logout();
        LoginSession.getInstance().user = null;
        assertFalse(LoginSession.getInstance().isLoggedIn());
        assertNotNull("no user is an empty user", LoginSession.getInstance().getUser());
    }
}
