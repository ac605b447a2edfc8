/*
 * Tests a course's 评价 tab together with Eval_At, where an evaluation is written, and
 * Eval_Reply_At, where replies are read and posted, against a BackendStandIn started per test.
 * openEvaluations builds the course page through an ActivityController, so the test can pause and
 * resume it around writing an evaluation. It also waits until the counts and every list row are in
 * place. The first test writes one evaluation and follows how the counters, the list and the
 * evaluated flag catch up. The second test reads and posts replies, then checks the login and
 * activation rules for evaluating and replying.
 */
package com.dalnovex.ls.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The evaluations tab of a course, writing an evaluation, reading and writing replies. */
@RunWith(RobolectricTestRunner.class)
public class CourseEvalTest {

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
    public void evaluationsTab_countsAndFilter_writeOnce_thenCountsAndListShowIt() {
        AppTestSupport.login("zhangsan", "abc123");
        ActivityController<CourseDetail_At> page = openEvaluations("C8001");
        Activity detail = page.get();
        // The course starts with a single 5-star evaluation by lisi, so the counts read 1 good, 0
        // middle and 0 bad, with an average rating of 5.0.
        assertEquals("好评(1)", text(detail, R.id.tv_class_evaluate_good));
        assertEquals("中评(0)", text(detail, R.id.tv_class_evaluate_middle));
        assertEquals("差评(0)", text(detail, R.id.tv_class_evaluate_bad));
        assertEquals("(1份评价)", text(detail, R.id.tv_class_evaluate_num));
        assertEquals(5.0f, ((RatingBar) detail.findViewById(R.id.rb_class_evaluate_ratingBar)).getRating(), 0.01f);
        ListView list = (ListView) detail.findViewById(R.id.class_evaluate_list);
        assertEquals("lisi", text(row(list, 0), R.id.tv_class_evaluate_user_name));

        // Each filter reloads the list: 中评 empties it and 全部 brings back the one evaluation.
        detail.findViewById(R.id.tv_class_evaluate_middle).performClick();
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 0, 10000, "the middle ones");
        detail.findViewById(R.id.tv_class_evaluate_all).performClick();
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1, 10000, "all of them");

        // 我要评价 → Eval_At
        detail.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        Activity eval = AppTestSupport.next(5000);
        assertTrue(eval instanceof Eval_At);
        // Pausing the course page now lets the later resume run its reload, as on returning from
        // Eval_At.
        page.pause();
        eval.findViewById(R.id.fw_topbar_right).performClick();
        // Submitting with no text is refused with a toast.
        assertEquals("评价的内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) eval.findViewById(R.id.rb_class_my_evaluate_ratingBar)).setRating(3);
        AppTestSupport.type(eval, R.id.et_class_my_evaluate_content, "例题再多一些更好");
        // Eight characters typed leave 492, so the counter counts down from 500.
        assertEquals("还剩492字", text(eval, R.id.tv_class_my_evaluate_content));
        eval.findViewById(R.id.fw_topbar_right).performClick();
        // Eval_At closes itself once the server accepts the evaluation.
        AppTestSupport.idleUntil(eval::isFinishing, 10000, "the evaluation saved");
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // back on the tab: the counters at once, the list when the page comes back
        assertEquals("中评(1)", text(detail, R.id.tv_class_evaluate_middle));
        assertEquals("(2份评价)", text(detail, R.id.tv_class_evaluate_num));
        // Resuming reloads the list and asks the server again whether the user has evaluated.
        page.resume();
        // the page asks anew whether the user has evaluated; until it knows, 我要评价 waits
        detail.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        // The tap comes before the evaluated flag is known, so no activity starts.
        assertNull(shadowOf(detail).getNextStartedActivity());
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2, 10000, "the new evaluation in the list");
        // The newest evaluation is listed first, so row 0 is now zhangsan's.
        View mine = row(list, 0);
        assertEquals("zhangsan", text(mine, R.id.tv_class_evaluate_user_name));
        assertEquals("例题再多一些更好", text(mine, R.id.tv_class_evaluate_user_content));
        assertEquals(3.0f, ((RatingBar) mine.findViewById(R.id.rb_class_evaluate_user_star)).getRating(), 0.01f);

        // once only
        HallRequest requests = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "classEvaluateFragment"),
                "courseBusiness");
        AppTestSupport.idleUntil(() -> requests.evaluation != null && "Y".equals(requests.evaluation.attachMsg.isEvaluated),
                10000, "the evaluated flag");
        detail.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        // With isEvaluated set to "Y", a second evaluation is refused with a toast.
        assertEquals("您已评价，不能再次评价！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // nobody replies to their own evaluation
        Activity reply = openReplies(detail, list, 0);
        replyDialog(reply, "补充一句");
        assertEquals("很抱歉，自己不能回复自己的评价！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replies_readAndReply_evaluateAndReplyOnlyForWhoMay() {
        AppTestSupport.login("zhangsan", "abc123");
        ActivityController<CourseDetail_At> page = openEvaluations("C8001");
        Activity detail = page.get();
        ListView list = (ListView) detail.findViewById(R.id.class_evaluate_list);

        Activity reply = openReplies(detail, list, 0);
        assertEquals("lisi", text(reply, R.id.tv_class_evaluate_user_name));
        assertEquals("讲得很清楚，案例实用。", text(reply, R.id.tv_class_evaluate_user_content));
        // The reply screen repeats the evaluation's author, text, date and stars, with a count of
        // one reply.
        assertEquals("2024-03-12", text(reply, R.id.tv_class_evaluate_user_date));
        assertEquals(5.0f, ((RatingBar) reply.findViewById(R.id.rb_class_evaluate_user_star)).getRating(), 0.01f);
        assertEquals("(1)", text(reply, R.id.tv_class_evaluate_reply_num));
        ListView replies = (ListView) reply.findViewById(R.id.class_evaluate_reply_list);
        assertEquals("同感，受益匪浅。", text(row(replies, 0), R.id.tv_class_evaluate_reply_user_content_reply));

        // An empty reply is refused and the dialog stays open, so it is dismissed by hand before
        // the next attempt.
        Dialog dialog = replyDialog(reply, "");
        assertEquals("回复的内容不能为空！", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
        replyDialog(reply, "谢谢分享");
        // The reply count going from (1) to (2) marks the reply as accepted, and the new reply is
        // listed first.
        AppTestSupport.idleUntil(() -> "(2)".equals(text(reply, R.id.tv_class_evaluate_reply_num)), 10000, "the reply");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("谢谢分享", text(row(replies, 0), R.id.tv_class_evaluate_reply_user_content_reply));
        assertEquals("zhangsan", text(row(replies, 0), R.id.tv_class_evaluate_reply_user_name_reply));
        // the server keeps it: the course's list counts it too
        detail.findViewById(R.id.tv_class_evaluate_good).performClick();
        AppTestSupport.idleUntil(() -> list.getChildCount() == 1
                && "(2)".equals(text(row(list, 0), R.id.tv_class_evaluate_reply_num)), 10000, "the reply on the server");

        // logged out: evaluating and replying ask for the login
        LoginSession.getInstance().logout();
        detail.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        assertEquals("login://com.dalnovex.ls", shadowOf(detail).getNextStartedActivity().getDataString());
        reply.findViewById(R.id.ll_class_evaluate_reply).performClick();
        assertEquals("login://com.dalnovex.ls", shadowOf(reply).getNextStartedActivity().getDataString());

        // a user without the course may not evaluate it
        AppTestSupport.login("13900139000", "org123");
        Activity other = openEvaluations("C8001").get();
        other.findViewById(R.id.tv_class_evaluate_detail_text).performClick();
        assertEquals("您还没有激活该课程！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the course as the app's grids do and shows its 评价 tab once the counts and the list are in. */
    static ActivityController<CourseDetail_At> openEvaluations(String courseId) {
        // A plain host activity catches the intent that Navigator builds, and that intent then
        // starts the course page under test control.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCourseDetailWithEval(host, courseId, null, true, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<CourseDetail_At> page = Robolectric.buildActivity(CourseDetail_At.class, intent).setup();
        Activity detail = page.get();
        ((ViewGroup) detail.findViewById(R.id.tabs_title)).getChildAt(2).performClick();
        ListView list = (ListView) detail.findViewById(R.id.class_evaluate_list);
        // Waiting until the list's child count equals its adapter count makes every row a laid-out
        // view that row() can reach.
        AppTestSupport.idleUntil(() -> text(detail, R.id.tv_class_evaluate_num).length() > 0
                && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount(), 10000,
                "the evaluations of " + courseId);
        return page;
    }

    static Activity openReplies(Activity detail, ListView list, int position) {
        // Tapping a row's reply area opens Eval_Reply_At for that evaluation.
        row(list, position).findViewById(R.id.ll_class_evaluate_reply).performClick();
        Activity reply = AppTestSupport.next(5000);
        assertTrue(reply instanceof Eval_Reply_At);
        return reply;
    }

    /** Taps 回复, types the text into the dialog and submits it. */
    static Dialog replyDialog(Activity reply, String content) {
        reply.findViewById(R.id.ll_class_evaluate_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView field = (TextView) dialog.findViewById(R.id.et_class_my_evaluate_reply_content);
        field.requestFocus();
        field.setText(content);
        dialog.findViewById(R.id.tv_class_my_evaluate_reply_submit).performClick();
        return dialog;
    }

    /**
     * getChildAt counts visible children, so the index matches the list position only while the
     * list is scrolled to its top, as it is in these tests.
     */
    static View row(ListView list, int position) {
        return list.getChildAt(position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Like the Activity overload, but searches within a single row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
