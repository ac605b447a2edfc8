/*
 * Drives downloads end to end under Robolectric: a lesson picker opened from a course page, the
 * records the engine keeps in VideoProgressStore, the status broadcasts, the files on the SD card
 * and the notification. Robolectric only records the services the engine asks to start, so
 * startRecordedServices delivers them, and every wait on a transfer calls it first. served reads
 * the expected bytes straight from the server so each downloaded file can be compared byte for
 * byte. The other download tests create an instance of this class just to use those two helpers,
 * setting its server field themselves.
 */
package com.dalnovex.ls.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.service.VideoDownloadService;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.VideoUtil;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Lessons picked on the download screen are fetched one at a time into files, with broadcasts and a notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    BackendStandIn server;
    /**
     * Built on the first recorded start and then kept, so later starts reach the same service
     * instance as further commands.
     */
    ServiceController<VideoDownloadService> service;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // a new process: the store and the engine start empty, the SD card is in
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().stop();
        server.stop();
    }

    /** Starts VideoDownloadService for every start the app recorded, as the system would. */
    static boolean startRecordedServices(DownloadTest t) {
        // Drains the starts Robolectric recorded; a start made while a command runs is picked up
        // by the same loop.
        Application app = RuntimeEnvironment.getApplication();
        Intent it;
        while ((it = shadowOf(app).getNextStartedService()) != null) {
            if (t.service == null) {
                // create() runs once, with the first intent, as onCreate would for the first start
                // of a service.
                t.service = Robolectric.buildService(VideoDownloadService.class, it).create();
            }
            // Each intent is delivered as its own command with start id 1.
            t.service.withIntent(it).startCommand(0, 1);
        }
        // Always true, so the call can lead a condition joined with && and leave the decision to
        // the rest of it.
        return true;
    }

    byte[] served(String playId, int level) throws Exception {
        // The URL asks the video API for playId at the given definition level; try-with-resources
        // closes the stream even when reading fails.
        try (InputStream in = new URL(server.videoApiUrl() + "/file?videoid=" + playId + "&definition=" + level).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void pickLessonsOnTheCourse_theyDownloadOneAtATimeIntoFiles() throws Exception {
        AppTestSupport.login("zhangsan", "abc123");
        // on mobile data (a network with its type name, as a device reports it)
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so it is set by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(mobile);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetail_At.class)
                .putExtra(AppConstants.COURSE_ID, "C8001").putExtra(AppConstants.COURSE_PACKAGE_ID, "")
                .putExtra("show_course_eval", true).putExtra("IS_FROM_TEXUN", false);
        Activity detail = AppTestSupport.show(open);
        // The course must be loaded before the top-bar button can act on it.
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(detail, "currentCourseInfo") != null, 10000, "the course");
        // Waits past the double-tap guard so the next click is not dropped.
        MyDownloadTest.later();
        // On mobile data this click shows a confirm dialog before the picker opens.
        detail.findViewById(R.id.fw_topbar_right).performClick();
        // on mobile data the app asks first
        TextView once = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_sure);
        assertEquals("允许一次", once.getText().toString());
        once.performClick();
        Activity picker = AppTestSupport.next(5000);
        assertTrue(picker instanceof Download_At);

        ListView list = (ListView) picker.findViewById(R.id.list_video_download_size);
        TextView total = (TextView) picker.findViewById(R.id.tv_video_download_size);
        TextView all = (TextView) picker.findViewById(R.id.tv_video_download_all);
        // Sizes come from the server one lesson at a time; the total can be checked only once
        // every one is set.
        AppTestSupport.idleUntil(() -> ((Download_At) picker).videos.stream()
                .allMatch(v -> ((com.dalnovex.ls.model.pub.Video) v).videoSize != null), 10000, "the lesson sizes");
        // "define" never set: 清晰 (level 10), as 设置 shows it: 3072 bytes for the first lesson
        assertEquals("0.00", ((com.dalnovex.ls.model.pub.Video) ((Download_At) picker).videos.get(0)).videoSize);
        // The first click ticks row 0 and the second unticks it; the total reads 0.00M both times
        // since the size rounds to zero.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("需占用0.00M，剩余"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(total.getText().toString().startsWith("需占用0.00M，剩余"));
        // Select all ticks every lesson and turns the button into its undo label.
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        MyDownloadTest.later();

        List<String> statuses = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress updates (4098) are left out so the list holds only each lesson's state
                // changes, in order.
                if (intent.getStringExtra("status") != null && !"4098".equals(intent.getStringExtra("status"))) {
                    statuses.add(intent.getStringExtra("title") + ":" + intent.getStringExtra("status"));
                }
            }
        }, new IntentFilter("com.dcitis.ls.ACTION_DOWNLOAD"));
        // Tapping download queues the ticked lessons and toasts.
        picker.findViewById(R.id.tv_video_download_download).performClick();
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // The records appear at 100 and stay there, since no service has been started yet.
        AppTestSupport.idleUntil(() -> VideoProgressStore.getAll().size() == 2, 5000, "the queue");
        assertEquals(100, VideoProgressStore.get("CC8001A_V8001A").getStatus());
        assertEquals(100, VideoProgressStore.get("CC8001B_V8001B").getStatus());

        // Both records must reach 400; each check first delivers whatever service starts the
        // engine has recorded.
        AppTestSupport.idleUntil(() -> startRecordedServices(this)
                && VideoProgressStore.getAll().stream().allMatch(i -> i.getStatus() == 400), 20000, "both downloads");
        // A starts and finishes before B starts, so the lessons run one at a time in list order.
        assertEquals(Arrays.asList("CC8001A_V8001A:200", "CC8001A_V8001A:400", "CC8001B_V8001B:200", "CC8001B_V8001B:400"), statuses);
        for (String[] lesson : new String[][] {{"CC8001A", "V8001A"}, {"CC8001B", "V8001B"}}) {
            // The file is named playId and videoId joined by an underscore, the same string as the
            // store key.
            File file = VideoUtil.getDownloadFile(lesson[0] + "_" + lesson[1]);
            // Each file must equal what the server sends at level 10, the definition used while
            // "define" is unset.
            assertArrayEquals(served(lesson[0], 10), Files.readAllBytes(file.toPath()));
            // The stored uri is the file's path.
            assertEquals(file.getPath(), VideoProgressStore.get(lesson[0] + "_" + lesson[1]).getUri());
        }

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 10 is left showing the last lesson finished, cancelled by a tap instead of
        // ongoing.
        Notification n = shadowOf(nm).getNotification(10);
        assertNotNull(n);
        assertEquals("《第二讲 进项抵扣》已完成下载", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);

        // Clearing the static data makes the next get read the store from disk, so the status and
        // course id must have been saved by the engine itself.
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null); // restart: the records come back from disk
        DownloadInfo back = VideoProgressStore.get("CC8001B_V8001B");
        assertEquals(400, back.getStatus());
        assertEquals("C8001", back.getClassId());
    }

    @Test
    public void aRowOnceShowingADownloadedLessonIsSelectableForTheNext() {
        // Lesson A is finished before the picker opens.
        VideoProgressStore.add(DownloadRulesTest.left("CC8001A", 400));
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openDownload(course, Arrays.asList(MyDownloadTest.video("C8001", "A", 0), MyDownloadTest.video("C8001", "B", 1)),
                MyDownloadTest.course("C8001", "增值税实务"));
        ListView list = (ListView) AppTestSupport.next(5000).findViewById(R.id.list_video_download_size);
        // A new row for the finished lesson has its tick disabled.
        View row = list.getAdapter().getView(0, null, list);
        assertFalse(row.findViewById(R.id.iv_video_download_other_chapters).isEnabled());
        // Passing the first row back as convertView checks that the adapter undoes the disabled
        // state and background it set for the finished lesson.
        row = list.getAdapter().getView(1, row, list); // the list reuses the row for the next lesson
        assertTrue(row.findViewById(R.id.iv_video_download_other_chapters).isEnabled());
        assertNull(row.findViewById(R.id.iv_video_download_other_chapters).getBackground());
    }

    @Test
    public void aFailedDownloadIsToldOnThePicker() {
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openDownload(course, Collections.singletonList(MyDownloadTest.video("C8001", "A", 0)),
                MyDownloadTest.course("C8001", "增值税实务"));
        Download_At picker = (Download_At) AppTestSupport.next(5000);
        // The row is ticked only once the size is known.
        AppTestSupport.idleUntil(() -> ((com.dalnovex.ls.model.pub.Video) picker.videos.get(0)).videoSize != null, 10000, "the size");
        MyDownloadTest.tap((ListView) picker.findViewById(R.id.list_video_download_size), 0);
        // Stopping the server before download makes the transfer's request fail.
        server.stop();
        picker.findViewById(R.id.tv_video_download_download).performClick();
        // The network failure must reach the picker as a toast once the recorded service has run.
        AppTestSupport.idleUntil(() -> startRecordedServices(this)
                && "网络异常，请检查".equals(ShadowToast.getTextOfLatestToast()), 10000, "the failure told");
    }
}
