/*
 * Walks registration and password recovery screen by screen against a server started before each
 * test, with no one logged in. Each step types into the current screen, clicks its button and
 * takes the next activity from AppTestSupport.next. Verification codes are read back from the
 * server with issuedCode. The refusal test opens later screens directly with an explicit intent
 * carrying PHONE_NUMBER, so each check runs without the steps before it. The last test repeats two
 * steps with text set straight on the views.
 */
package com.dalnovex.ls.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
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

/** Register with a mobile and a code, recover a forgotten password (the account-name branch). */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoveryTest {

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
     * Waits for a latest toast with exactly this text; any other text keeps it waiting until the
     * limit.
     */
    static void waitToast(String text) {
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000, "the message " + text);
    }

    @Test
    public void registerFromTheLoginScreen_endsLoggedIn() {
        Activity login = AppTestSupport.open("login://com.dalnovex.ls");
        login.findViewById(R.id.fw_topbar_right).performClick(); // 注册
        Activity mobile = AppTestSupport.next(5000);
        assertTrue(mobile instanceof Regist_InputMobile_At);
        AppTestSupport.type(mobile, R.id.ev_registe_user_phone, "13600136000");
        // Asking for a code moves on to the code screen once the mobile is accepted.
        mobile.findViewById(R.id.bt_registe_user_code_button).performClick();

        Activity code = AppTestSupport.next(10000);
        assertTrue(code instanceof Regist_InputVerifyCode_At);
        // The code screen sends the code when it opens, and the toast confirms this before the
        // code is read.
        waitToast("验证码已发送");
        // issuedCode returns the code the server issued to this mobile.
        AppTestSupport.type(code, R.id.ev_registe_phone_vefify_code, server.issuedCode("13600136000"));
        code.findViewById(R.id.bt_registe_phone_vefify_button).performClick();

        Activity pwd = AppTestSupport.next(10000);
        assertTrue(pwd instanceof Regist_SetPassword_At);
        AppTestSupport.type(pwd, R.id.ev_registe_set_password, "newuser1");
        pwd.findViewById(R.id.bt_registe_set_new_button).performClick();
        // The password screen finishing marks the registration done, after which the stored user
        // carries the mobile as SJHM.
        AppTestSupport.idleUntil(pwd::isFinishing, 10000, "the registration to finish");
        assertEquals("13600136000", ((LoginUser) LoginSession.getInstance().getUser()).SJHM);
    }

    @Test
    public void forgottenPasswordOfASharedMobile_asksForTheAccount_thenTheNewPasswordLogsIn() {
        Activity login = AppTestSupport.open("login://com.dalnovex.ls");
        login.findViewById(R.id.tv_is_forget_password).performClick();
        Activity mobile = AppTestSupport.next(5000);
        assertTrue(mobile instanceof ForgetPwd_InputMobile_At);
        AppTestSupport.type(mobile, R.id.ev_forget_input_username, "13800138000"); // zhangsan and lisi share it
        mobile.findViewById(R.id.bt_pssword_verify_button).performClick();

        // Because two accounts share the mobile, the flow asks for the account before sending a
        // code.
        Activity account = AppTestSupport.next(10000);
        assertTrue(account instanceof ForgetPwd_Input_Mobile_Or_Account_At);
        AppTestSupport.type(account, R.id.et_pwd_username_verify, "zhangsan");
        account.findViewById(R.id.rl_username_verify_button).performClick();

        Activity code = AppTestSupport.next(10000);
        assertTrue(code instanceof ForgetPwd_InputVerifyCode_At);
        waitToast("验证码已发送");
        // The code is looked up by the shared mobile, not by the account name.
        AppTestSupport.type(code, R.id.et_pwd_phone_vefify_show, server.issuedCode("13800138000"));
        code.findViewById(R.id.bt_forget_user_code_button).performClick();

        Activity set = AppTestSupport.next(10000);
        assertTrue(set instanceof ForgetPwd_SetNewPwd_At);
        AppTestSupport.type(set, R.id.ev_forget_pwd_set_password, "reset123");
        set.findViewById(R.id.bt_forget_set_new_button).performClick();
        AppTestSupport.idleUntil(set::isFinishing, 10000, "the new password to be saved");
        // Success is compared with the app's string resource rather than literal text.
        assertEquals(set.getString(R.string.str_pwd_set_new_success), ShadowToast.getTextOfLatestToast());

        // Logging in as zhangsan with the new password gives U000001, so the reset reached that
        // account and not lisi.
        AppTestSupport.login("zhangsan", "reset123");
        assertEquals("U000001", ((LoginUser) LoginSession.getInstance().getUser()).USERBM);
    }

    /** Blank fields, a malformed or taken or unknown mobile, a code that was not issued and the password rule. */
    @Test
    public void eachRefusalShowsItsOwnMessage() {
        Activity reg = AppTestSupport.open("login://com.dalnovex.ls");
        reg.findViewById(R.id.fw_topbar_right).performClick();
        // reg now holds the registration mobile screen opened from the login top bar.
        reg = AppTestSupport.next(5000);
        reg.findViewById(R.id.bt_registe_user_code_button).performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        // 1380013 has only seven digits, which must give the format error.
        AppTestSupport.type(reg, R.id.ev_registe_user_phone, "1380013");
        reg.findViewById(R.id.bt_registe_user_code_button).performClick();
        assertEquals(reg.getString(R.string.mobile_fromat_error), ShadowToast.getTextOfLatestToast());
        // 13800138000 already has accounts, so the server refuses to register it again.
        AppTestSupport.type(reg, R.id.ev_registe_user_phone, "13800138000");
        reg.findViewById(R.id.bt_registe_user_code_button).performClick();
        waitToast("该手机号已注册");

        // Opened straight with the mobile in PHONE_NUMBER; opening it sends a code, which the
        // toast confirms.
        Activity code = AppTestSupport.show(new Intent(reg, Regist_InputVerifyCode_At.class)
                .putExtra(AppConstants.PHONE_NUMBER, "13600136000"));
        waitToast("验证码已发送");
        code.findViewById(R.id.bt_registe_phone_vefify_button).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        String issued = server.issuedCode("13600136000");
        // Picks a code sure to differ from the issued one: if the server issued 000000 it types
        // 000001, otherwise 000000.
        AppTestSupport.type(code, R.id.ev_registe_phone_vefify_code, issued.equals("000000") ? "000001" : "000000");
        code.findViewById(R.id.bt_registe_phone_vefify_button).performClick();
        waitToast("验证码错误");

        Activity pwd = AppTestSupport.show(new Intent(reg, Regist_SetPassword_At.class)
                .putExtra(AppConstants.PHONE_NUMBER, "13600136000"));
        // Each bad password breaks one rule: empty, five characters, a space, or Chinese
        // characters. Resetting the toast first stops a message from the previous round from
        // passing the check, and bad is the assertion message that names the failing case.
        for (String bad : new String[] {"", "abc12", "abc 1234", "密码abc123"}) {
            ShadowToast.reset();
            AppTestSupport.type(pwd, R.id.ev_registe_set_password, bad);
            pwd.findViewById(R.id.bt_registe_set_new_button).performClick();
            assertEquals(bad, "密码6-18位，不能有汉字和空格", ShadowToast.getTextOfLatestToast());
        }

        Activity forget = AppTestSupport.show(new Intent(reg, ForgetPwd_InputMobile_At.class));
        forget.findViewById(R.id.bt_pssword_verify_button).performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        // 13700137000 has no account, so recovery refuses it.
        AppTestSupport.type(forget, R.id.ev_forget_input_username, "13700137000");
        forget.findViewById(R.id.bt_pssword_verify_button).performClick();
        waitToast("该手机号未注册");

        // The set-password screen is opened for 13900139000 with no code step.
        Activity set = AppTestSupport.show(new Intent(reg, ForgetPwd_SetNewPwd_At.class)
                .putExtra(AppConstants.PHONE_NUMBER, "13900139000"));
        set.findViewById(R.id.bt_forget_set_new_button).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        // Five digits fall below the six-character minimum.
        AppTestSupport.type(set, R.id.ev_forget_pwd_set_password, "12345");
        set.findViewById(R.id.bt_forget_set_new_button).performClick();
        assertEquals("密码6-18位，不能有汉字和空格", ShadowToast.getTextOfLatestToast());
    }

    /** With no field focused, the mobile and code screens still move on and tear down. */
    @Test
    public void noFieldFocused_registerScreensMoveOnAndTearDown() {
        // The mobile is set with setText, leaving focus untouched, and the screen must still
        // finish after asking for a code.
        ActivityController<Regist_InputMobile_At> mobile = Robolectric.buildActivity(Regist_InputMobile_At.class).setup();
        ((TextView) mobile.get().findViewById(R.id.ev_registe_user_phone)).setText("13600136000");
        mobile.get().findViewById(R.id.bt_registe_user_code_button).performClick();
        AppTestSupport.idleUntil(mobile.get()::isFinishing, 10000, "the mobile screen to move on");
        mobile.pause().stop().destroy();

        // The code screen takes its mobile from the intent and sends a code on opening, so the
        // toast is awaited before the issued code is read.
        ActivityController<Regist_InputVerifyCode_At> code = Robolectric.buildActivity(Regist_InputVerifyCode_At.class,
                new Intent().putExtra(AppConstants.PHONE_NUMBER, "13600136000")).setup();
        waitToast("验证码已发送");
        ((TextView) code.get().findViewById(R.id.ev_registe_phone_vefify_code)).setText(server.issuedCode("13600136000"));
        code.get().findViewById(R.id.bt_registe_phone_vefify_button).performClick();
        AppTestSupport.idleUntil(code.get()::isFinishing, 10000, "the code screen to move on");
        // Tearing down after the screen has moved on must not throw.
        code.pause().stop().destroy();
    }
}
