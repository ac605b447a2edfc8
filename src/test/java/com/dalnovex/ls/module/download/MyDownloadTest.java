/*
 * Exercises the My downloads screens against real transfers: the in-progress page with its edit,
 * pause, start and delete buttons, the finished-courses page, and a course's lesson list with
 * playback and deletion. video and course build the models the engine takes, with playIds and
 * videoIds that match the keys the tests look up later. later waits out the one-second double-tap
 * guard between clicks. Transfers advance only where a wait calls
 * DownloadTest.startRecordedServices through the engine field, so a test can inspect or change a
 * lesson's state before its service runs. Each test first resets the static store and the engine
 * singleton and mounts the SD card.
 */
package com.dalnovex.ls.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.VideoUtil;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** My downloads, lessons in progress (start, pause, toggle, delete), finished courses and a course's lessons. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadTest {

    BackendStandIn server;
    final DownloadTest engine = new DownloadTest();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().stop();
        server.stop();
    }

    /**
     * Example: video("C8001", "A", 0) gives playId "CC8001A", videoId "V8001A", name "第1讲" and
     * size "0.01", so its store key and file name are "CC8001A_V8001A".
     */
    static Video video(String course, String letter, int index) {
        Video v = new Video();
        v.playId = "CC" + course.substring(1) + letter;
        v.videoId = "V" + course.substring(1) + letter;
        v.videoName = "第" + (index + 1) + "讲";
        v.videoIndex = index;
        v.videoSize = "0.01";
        return v;
    }

    /**
     * The id serves as goodsId and names the picture path, e.g. "/static/course/C8001.png".
     */
    static Course course(String id, String name) {
        Course c = new Course();
        c.goodsId = id;
        c.goodsName = name;
        c.url = "/static/course/" + id + ".png";
        return c;
    }

    /** The 1 s double-tap guard lets the next tap through. */
    static void later() {
        // Uses wall-clock time, so it truly waits; 1100 ms is 100 ms over the guard, within a 5 s
        // limit.
        long start = System.currentTimeMillis();
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() - start > 1100, 5000, "a second");
    }

    static void tap(ListView list, int row) {
        // The clicked view comes from the adapter, not the list's children, so it works even
        // before the list has laid out rows; idling the main looper then runs whatever the click
        // posted.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Activity openMyDownloads() {
        // Goes the way a user would: main screen, the Me tab, then the My downloads entry,
        // returning the activity that starts last.
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_user_my_download).performClick();
        return AppTestSupport.next(5000);
    }

    /**
     * Reads the status from the store on each call, so it reflects the latest change.
     */
    static int status(String key) {
        return VideoProgressStore.get(key).getStatus();
    }

    @Test
    public void aCourseFinishedWhileMyDownloadsIsOpen_deletedWithAllItsFiles() {
        MyDownload_At my = (MyDownload_At) openMyDownloads();
        MyDownload_Downloaded_Fg done = my.downloadedFragment;
        List<Video> lessons = new ArrayList<>();
        lessons.add(video("C8001", "A", 0));
        // One lesson is scheduled and started while the screen is open; the finished page must
        // pick the course up by itself.
        DownloadManager.getInstance().scheduleDownload(course("C8001", "增值税实务"), lessons);
        DownloadManager.getInstance().start();
        AppTestSupport.idleUntil(() -> DownloadTest.startRecordedServices(engine)
                && done.video_downloaded_list.getAdapter().getCount() == 1, 20000, "the finished course");

        // The title bar's right button enters edit mode, where select all and delete act.
        my.getTitleBarManager().getRightTextView().performClick();
        done.tv_video_downloaded_all.performClick();
        done.tv_video_downloaded_delete.performClick();
        ((TextView) ReflectionHelpers.getField(done, "tv_sure")).performClick();
        // The confirmed delete runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the store record and the file on the card are gone.
        assertFalse(VideoProgressStore.exists("CC8001A_V8001A"));
        assertFalse(VideoUtil.getDownloadFile("CC8001A_V8001A").exists());
    }

    @Test
    public void inProgressThenFinishedCourseThenItsLessons() throws Exception {
        List<Video> c8002 = new ArrayList<>();
        for (String l : new String[] {"A", "B", "C"}) {
            // c8002.size() before each add gives indexes 0, 1 and 2 to A, B and C.
            c8002.add(video("C8002", l, c8002.size()));
        }
        DownloadManager.getInstance().scheduleDownload(course("C8002", "企业所得税汇算"), c8002);
        List<Video> c8001 = new ArrayList<>();
        c8001.add(video("C8001", "A", 0));
        // C8002's three lessons come first, so the in-progress list has four rows with C8001's
        // lesson last.
        DownloadManager.getInstance().scheduleDownload(course("C8001", "增值税实务"), c8001);

        MyDownload_At my = (MyDownload_At) openMyDownloads();
        // indicator is static; child 1 opens the in-progress page and child 0 the finished page.
        MyDownload_At.indicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDownload_InDownloading_Fg doing = my.inDownloadingFragment;
        ListView rows = doing.video_downloading_list;
        assertEquals(4, rows.getAdapter().getCount());
        // Nothing has run yet, so the first row shows waiting.
        assertEquals("等待", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_video_downloading_seekbar)).getText().toString());

        // edit mode: nothing ticked, then the last lesson ticked and deleted
        TextView edit = my.getTitleBarManager().getRightTextView();
        edit.performClick();
        // In edit mode the pause button becomes delete, with the ticked count in brackets once
        // something is ticked.
        assertEquals("删除", doing.tvPauseDownload.getText().toString());
        later();
        doing.tvPauseDownload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择需要删除的视频", ShadowToast.getTextOfLatestToast());
        later();
        // Row 3 is C8001's only lesson.
        tap(rows, 3);
        assertEquals("删除(1)", doing.tvPauseDownload.getText().toString());
        later();
        doing.tvPauseDownload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting drops the record and ends edit mode, so both buttons get their normal labels
        // back.
        assertFalse(VideoProgressStore.exists("CC8001A_V8001A"));
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("编辑", edit.getText().toString());
        assertEquals("暂停", doing.tvPauseDownload.getText().toString());

        // a tap starts that lesson; 暂停 before it got going cancels it
        later();
        // Tapping a row toggles that lesson; nothing transfers until recorded service starts are
        // delivered.
        tap(rows, 0);
        Thread.sleep(1100); // past the double-tap guard; the main looper stays still, so no report of the transfer is handled yet
        // Pausing now, before any report of the transfer is handled, leaves A cancelled.
        doing.tvPauseDownload.performClick();
        assertEquals(DownloadManager.STATUS_CANCELED, status("CC8002A_V8002A"));

        // 开始: the engine takes the waiting lessons one after the other, the cancelled one stays
        later();
        // Start takes the waiting lessons and leaves the cancelled one.
        doing.tvBeginDownload.performClick();
        AppTestSupport.idleUntil(() -> DownloadTest.startRecordedServices(engine)
                && status("CC8002B_V8002B") == 400 && status("CC8002C_V8002C") == 400, 20000, "B and C");
        // A stays cancelled while B and C finish.
        assertEquals(DownloadManager.STATUS_CANCELED, status("CC8002A_V8002A"));
        // Only A remains in progress, labelled as failed.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("失败", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.tv_video_downloading_seekbar)).getText().toString());
        // toggling the cancelled one downloads it
        later();
        // Tapping a cancelled lesson toggles it back into a download.
        tap(rows, 0);
        AppTestSupport.idleUntil(() -> DownloadTest.startRecordedServices(engine)
                && status("CC8002A_V8002A") == 400, 20000, "A");
        // With A finished nothing is left in progress.
        assertEquals(0, rows.getAdapter().getCount());

        // the finished courses: one row for the course
        MyDownload_At.indicator.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView courses = my.downloadedFragment.video_downloaded_list;
        // C8001's only lesson was deleted, so only C8002 appears, as one row for its three
        // lessons.
        assertEquals(1, courses.getAdapter().getCount());
        tap(courses, 0);
        MyDownload_Detail_At lessons = (MyDownload_Detail_At) AppTestSupport.next(5000);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping My downloads here, then restarting, starting and resuming it later,
        // plays out leaving it for the lesson screen and coming back.
        system.callActivityOnPause(my);
        system.callActivityOnStop(my);

        // the course's lessons sorted, with sizes; a tap opens the offline player on that lesson
        ListView list = (ListView) lessons.findViewById(R.id.list_video_had_download_size);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are in lesson order, so the first shows 第01节 and the third 第03节.
        assertEquals("第01节", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_video_had_download_other_chapters_num)).getText().toString());
        assertEquals("第03节", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.tv_video_had_download_other_chapters_num)).getText().toString());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_video_had_download_other_chapters_size)).getText().toString().endsWith("M"));
        // Tapping the second lesson opens the course page on index 1 with the videos_down flag
        // set.
        tap(list, 1);
        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertEquals(CourseDetail_At.class.getName(), play.getComponent().getClassName());
        assertEquals(258, play.getIntExtra("show_mode", 0));
        assertEquals(1, play.getIntExtra("show_index", -1));
        assertTrue(play.getBooleanExtra("videos_down", false));

        // edit: nothing ticked, then the second lesson deleted with its file
        lessons.getTitleBarManager().getOperateView().performClick();
        // Delete with nothing ticked only toasts.
        lessons.findViewById(R.id.tv_video_had_download_delete).performClick();
        assertEquals("请先选择要删除选的文件", ShadowToast.getTextOfLatestToast());
        // Ticks B, the second lesson.
        tap(list, 1);
        lessons.findViewById(R.id.tv_video_had_download_delete).performClick();
        ((TextView) ReflectionHelpers.getField(lessons, "tv_sure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File second = VideoUtil.getDownloadFile("CC8002B_V8002B");
        // Confirming removes B's file and record, leaving two rows.
        assertFalse(second.exists());
        assertFalse(VideoProgressStore.exists("CC8002B_V8002B"));
        assertEquals(2, list.getAdapter().getCount());
        lessons.finish();

        // back on My downloads (it shows its pages anew), 编辑 gives the edit mode
        system.callActivityOnRestart(my);
        system.callActivityOnStart(my);
        system.callActivityOnResume(my);
        shadowOf(Looper.getMainLooper()).idle();
        later();
        my.getTitleBarManager().getRightTextView().performClick();
        // In edit mode the start button becomes select all and the pause button becomes delete.
        assertEquals("全选", my.inDownloadingFragment.tvBeginDownload.getText().toString());
        assertEquals("删除", my.inDownloadingFragment.tvPauseDownload.getText().toString());
        my.finish();
        // Idling lets the finish complete before the screen is opened again.
        shadowOf(Looper.getMainLooper()).idle();

        // a finished course deleted: the whole course and its files
        my = (MyDownload_At) openMyDownloads();
        // A new My downloads opens on the finished page.
        MyDownload_Downloaded_Fg done = my.downloadedFragment;
        my.getTitleBarManager().getRightTextView().performClick();
        // Ticking the course row selects the course as a whole.
        tap(done.video_downloaded_list, 0);
        done.tv_video_downloaded_delete.performClick();
        ((TextView) ReflectionHelpers.getField(done, "tv_sure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the course removes its remaining records, A and C, and their files.
        assertEquals(0, VideoProgressStore.getAll().size());
        assertFalse(VideoUtil.getDownloadFile("CC8002A_V8002A").exists());
        assertFalse(VideoUtil.getDownloadFile("CC8002C_V8002C").exists());
        // The finished page shows no rows after the delete.
        assertEquals(0, done.video_downloaded_list.getAdapter().getCount());
    }
}
