/*
 * Walks the course activation screen end to end against a BackendStandIn started per test. Each
 * case logs in, opens the hall tab's activation button, types a code, and checks the toasts and
 * screens that follow. openActivation waits until the screen has fetched the user's taxpayer
 * record, which decides whether the taxpayer fields are shown. activate resets ShadowToast before
 * tapping, so the latest toast belongs to that attempt. Server state, such as a spent code or a
 * taxpayer stored by an earlier activation, carries over within a test.
 */
package com.dalnovex.ls.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.module.hall.HallDetail_At;
import com.dalnovex.ls.module.hall.HallTest;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Activate a course with a code, from the hall tab to the success page and on to the hall. */
@RunWith(RobolectricTestRunner.class)
public class CourseActiveTest {

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Main screen, tab 讲堂, button 激活课程: the activation screen once it knows the user's taxpayer record. */
    static CourseActive_At openActivation() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_hall).performClick();
        main.findViewById(R.id.btn_active_class).performClick();
        CourseActive_At active = (CourseActive_At) AppTestSupport.next(5000);
        // pannel1 becomes visible only after the taxpayer reply, so checking the taxpayer fields
        // before this would read an unfinished screen.
        AppTestSupport.idleUntil(() -> active.findViewById(R.id.pannel1).isShown(), 10000, "the taxpayer record");
        return active;
    }

    /** Types the code one character at a time, as on a keyboard, then taps 确定. */
    static void activate(CourseActive_At active, String code) {
        EditText field = (EditText) active.findViewById(R.id.ev_active_class_code);
        // Cleared first, so a second call on the same screen does not add to the previous code.
        field.setText("");
        for (char c : code.toCharArray()) {
            // Appending one character at a time lets the field regroup the code as it grows: the
            // sixteen characters "AAAA1111BBBB2222" end up as "AAAA 1111 BBBB 2222 ", with a space
            // after each block of four.
            field.append(String.valueOf(c));
        }
        ShadowToast.reset();
        active.findViewById(R.id.fw_topbar_right).performClick();
    }

    static void waitForToast(String text) {
        // Polls for up to 10 seconds because the toast follows a network reply rather than the tap
        // itself.
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000, "the message " + text);
    }

    @Test
    public void activateWithStoredTaxpayer_successPageOpensTheHall() {
        AppTestSupport.login("zhangsan", "abc123");
        CourseActive_At active = openActivation();
        assertFalse("the taxpayer is known, so its fields are hidden", active.findViewById(R.id.rl_active_tax_code).isShown());

        activate(active, "AAAA1111BBBB2222");
        assertEquals("AAAA 1111 BBBB 2222 ", ((EditText) active.findViewById(R.id.ev_active_class_code)).getText().toString());
        // The success page is the next activity, and the activation screen finishes behind it.
        Activity success = AppTestSupport.next(10000);
        assertTrue(success instanceof CourseActive_Success_At);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(active.isFinishing());
        // The success page names the hall the code belongs to, and its button opens that hall,
        // H090.
        assertEquals("示例地税讲堂", HallTest.text(success, R.id.tv_class_evaluate_success_hall));

        success.findViewById(R.id.bt_class_active_success).performClick();
        HallDetail_At hall = (HallDetail_At) AppTestSupport.next(5000);
        assertEquals("H090", hall.getHallId());
        assertTrue(success.isFinishing());
        AppTestSupport.idleUntil(() -> HallTest.text(hall, R.id.fw_topbar_title).equals("示例地税讲堂"), 10000, "the hall");
    }

    @Test
    public void taxpayerRecordWithoutItsNumber_theTypedOneIsSent() {
        // Reaches the server's store by reflection to blank the taxpayer number of record U000001,
        // so the same login now has a record without a number.
        Map<String, JSONObject> records = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "taxInfo");
        records.get("U000001").put("NSRSBH", "");
        AppTestSupport.login("zhangsan", "abc123");
        CourseActive_At active = openActivation();
        assertTrue("no taxpayer number on record: the fields are asked for", active.findViewById(R.id.rl_active_tax_code).isShown());

        ((EditText) active.findViewById(R.id.ev_active_tax_code)).setText("91110000MA0000001X");
        activate(active, "AAAA1111BBBB2222");
        waitForToast("激活成功");
    }

    @Test
    public void codesAndTaxpayer_checkedInOrder_serverMessagesShown_codeUsedOnce() {
        AppTestSupport.login("13900139000", "org123");
        CourseActive_At active = openActivation();
        assertTrue("no taxpayer record yet: the fields are asked for", active.findViewById(R.id.rl_active_tax_code).isShown());

        // Tapping 确定 with an empty field: the code is checked before the taxpayer, so the first
        // message asks for the code.
        active.findViewById(R.id.fw_topbar_right).performClick();
        assertEquals("请输入激活码！", ShadowToast.getTextOfLatestToast());
        activate(active, "GGGG7777HHHH8888");
        // With a code but no taxpayer number, the taxpayer message follows.
        assertEquals("请输入纳税人识别号！", ShadowToast.getTextOfLatestToast());

        ((EditText) active.findViewById(R.id.ev_active_tax_code)).setText("91440300MA0000003Y");
        ((EditText) active.findViewById(R.id.ev_active_tax_username)).setText("示例税务师事务所");
        // An unknown code and then a used one are each refused with the server's message, and
        // neither closes the screen.
        activate(active, "ZZZZ0000ZZZZ0000");
        waitForToast("激活码无效");
        activate(active, "USED0000USED0000");
        waitForToast("激活码已被使用");
        assertFalse(active.isFinishing());

        activate(active, "EEEE5555FFFF6666");
        waitForToast("激活成功");
        // This code unlocks a single course, so no success page opens, unlike the first test.
        assertTrue("a single course: no hall to show, the screen closes", active.isFinishing());
        assertNull(shadowOf(active).getNextStartedActivity());

        // the taxpayer typed with the first activation is now the user's record; the code is spent
        CourseActive_At again = openActivation();
        assertFalse(again.findViewById(R.id.rl_active_tax_code).isShown());
        activate(again, "EEEE5555FFFF6666");
        waitForToast("激活码已被使用");
    }

    @Test
    public void expiredLogin_theErrorReplyIsRead_screenStays() {
        AppTestSupport.login("zhangsan", "abc123");
        CourseActive_At active = openActivation();
        // meanwhile the server no longer knows the login
        ((LoginUser) LoginSession.getInstance().getUser()).token = "expired";
        activate(active, "AAAA1111BBBB2222");
        // The reply object is polled instead of a toast; its rtnMsg carries the server's message
        // about the lost login.
        AppTestSupport.idleUntil(() -> active.courseBusiness.activeClass != null, 10000, "the reply");
        assertEquals("登录已失效，请重新登录", active.courseBusiness.activeClass.rtnMsg);
        assertFalse(active.isFinishing());
    }
}
