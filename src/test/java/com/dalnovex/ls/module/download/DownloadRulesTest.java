/*
 * Checks the download engine against states set up directly, not through the screens: records
 * saved to the store before a simulated restart, calls that must be refused with a toast, and the
 * notification driven by hand-made broadcasts. Each test first resets the static store and the
 * engine singleton and mounts the SD card, and afterwards stops the engine and then the server.
 * The engine field borrows DownloadTest's helpers. Service starts the engine records are delivered
 * through one shared VideoDownloadService controller. Expected file bytes are read from the same
 * server.
 */
package com.dalnovex.ls.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.VideoUtil;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The engine across a restart, its error paths, and the notification's states. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    BackendStandIn server;
    final DownloadTest engine = new DownloadTest();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        engine.server = server;
        // Clearing the static store data and the singleton instance makes each test start with
        // nothing loaded, so records or a running engine from an earlier test cannot carry over.
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Stopping the engine before the server keeps a transfer from running on into the next
        // test.
        DownloadManager.getInstance().stop();
        server.stop();
    }

    /**
     * Builds a stored record for a lesson left from an earlier run, with the given status. The key
     * is playId, then "_V", then playId without its first two characters, so "CC8002A" gives
     * "CC8002A_V8002A", the key the engine's records use; the path is the download file for that
     * key.
     */
    static DownloadInfo left(String playId, int status) {
        String key = playId + "_V" + playId.substring(2);
        return new DownloadInfo(playId, key, "讲" + playId, "第01节", 0, 0, null, status, new java.util.Date(),
                VideoUtil.getDownloadFile(key).getPath(), "0", "C8002", "企业所得税汇算", "", "H080", "讲堂");
    }

    @Test
    public void afterARestartInterruptedLessonsArePausedThenResumeFromTheirPartFile() throws Exception {
        Preferences.putBoolean("define", false); // 清晰 chosen in the settings: level 10
        // The bytes the server sends for this lesson at level 10 are the reference the downloaded
        // file must match.
        byte[] full = engine.served("CC8002A", 10);
        // A is left as a transfer cut off by the process ending (200), B as paused (300).
        VideoProgressStore.add(left("CC8002A", 200));
        VideoProgressStore.add(left("CC8002B", 300));
        // commit writes the records out, so clearing the static data below forces them to be read
        // back from disk.
        VideoProgressStore.commit();
        File part = VideoUtil.getDownloadFile("CC8002A_V8002A");
        // The part file holds the first 1000 bytes of the full content, as an interrupted transfer
        // would leave it.
        Files.write(part.toPath(), Arrays.copyOf(full, 1000));

        // a new process reads the records back: the running one counts as paused
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        DownloadManager.getInstance().start();
        // Right after start, before any service has run, the record left at 200 already reads 300.
        assertEquals(300, VideoProgressStore.get("CC8002A_V8002A").getStatus());
        // startRecordedServices always returns true and comes first, so every check also delivers
        // pending service starts; only B reaching 400 ends the wait, and A is then checked through
        // its file.
        AppTestSupport.idleUntil(() -> DownloadTest.startRecordedServices(engine)
                && VideoProgressStore.get("CC8002B_V8002B").getStatus() == 400, 20000, "both lessons");
        assertArrayEquals(full, Files.readAllBytes(part.toPath()));
        assertArrayEquals(engine.served("CC8002B", 10), Files.readAllBytes(VideoUtil.getDownloadFile("CC8002B_V8002B").toPath()));
    }

    @Test
    public void errorPathsAndTheNotificationStates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager dm = DownloadManager.getInstance();
        // A null course is refused with one toast, and an empty lesson list with another.
        dm.scheduleDownload(null, Collections.singletonList(new Video()));
        assertEquals("请重新进入", ShadowToast.getTextOfLatestToast());
        dm.scheduleDownload(MyDownloadTest.course("C8001", "增值税实务"), Collections.<Video>emptyList());
        assertEquals("请先选择视频", ShadowToast.getTextOfLatestToast());
        DownloadInfo done = left("CC8001A", 400);
        // Toggling a finished record (400), or one marked with the transfer error, does nothing
        // but toast.
        dm.toggle(done);
        assertEquals("该视频已下载完毕！", ShadowToast.getTextOfLatestToast());
        done.setStatus(DownloadManager.TRANSACTION_DOWNLOAD_ERROR);
        dm.toggle(done);
        assertEquals("视频下载失败，请删除后重新下载！", ShadowToast.getTextOfLatestToast());

        // a video the video service does not know: the error reaches the notification receiver
        Video unknown = MyDownloadTest.video("C0000", "X", 0);
        // video("C0000", "X", 0) gives playId "CC0000X", a lesson the server's video service does
        // not know.
        dm.scheduleDownload(MyDownloadTest.course("C8001", "增值税实务"), Collections.singletonList(unknown));
        dm.start();
        AppTestSupport.idleUntil(() -> DownloadTest.startRecordedServices(engine)
                && "无法下载此视频，请检查视频状态".equals(ShadowToast.getTextOfLatestToast()), 10000, "the failure");

        // no SD card: a queued lesson cannot get a file
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The failed lesson's record stays in the store under CC0000X_V0000X, so it can be
        // toggled; with the card removed the toggle ends in the SD card toast.
        dm.toggle(VideoProgressStore.get("CC0000X_V0000X"));
        assertEquals("无法创建视频文件，请检查您是否插入SD卡", ShadowToast.getTextOfLatestToast());

        // the notification as the engine's broadcasts drive it
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Status 200 with a name puts up notification 10 titled with that name, as an ongoing
        // event with no other flag set.
        app.sendBroadcast(new Intent(DownloadNotificationReceiver.ACTION_DOWNLOAD)
                .putExtra("status", "200").putExtra("videoName", "第一讲"));
        // The receiver runs only when the main looper does, so each broadcast is followed by idle.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("《第一讲》下载中...", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags);
        // Status 4098 carries a progress percentage, which goes into the notification's own
        // layout.
        app.sendBroadcast(new Intent(DownloadNotificationReceiver.ACTION_DOWNLOAD)
                .putExtra("status", "4098").putExtra("progress", "37").putExtra("videoName", "第一讲"));
        shadowOf(Looper.getMainLooper()).idle();
        // contentView is a RemoteViews; applying it inflates real views so the progress text can
        // be read.
        View shown = shadowOf(nm).getNotification(10).contentView.apply(app, new FrameLayout(app));
        assertEquals("37%", ((TextView) shown.findViewById(R.id.progressRate)).getText().toString());
        // Status 4097 with no other extras removes notification 10.
        app.sendBroadcast(new Intent(DownloadNotificationReceiver.ACTION_DOWNLOAD).putExtra("status", "4097"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(10));
    }
}
