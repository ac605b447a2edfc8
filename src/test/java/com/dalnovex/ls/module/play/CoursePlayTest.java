/*
 * Robolectric tests of video playback inside CourseDetail_At. They cover online play with its
 * controls and resume, a course limited to five plays, offline play of downloaded files, gesture
 * controls, and resuming after leaving the app. Media is faked by registering a duration with
 * ShadowMediaPlayer for each source URL the app will request. Network state is set through the
 * ConnectivityManager shadow. Robolectric's SurfaceView creates no surface, so waitFor and play
 * fire surfaceCreated once for each new player. The seenPlayer field carries that per-player state
 * between helper calls. stopServer clears the static VideoProgressStore data after each test.
 */
package com.dalnovex.ls.module.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.LearningProgressStore;
import com.dalnovex.ls.support.play.controller.PlayController;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Watch a course online, count-limited courses, play a downloaded video offline: all in CourseDetail_At. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest {

    BackendStandIn server;
    /**
     * The last player whose surface callbacks were fired; compared by identity, so each new player
     * object gets its surface once.
     */
    Object seenPlayer;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        ReflectionHelpers.setStaticField(VideoProgressStore.class, "data", null); // the next test starts with no downloads
    }

    @Test
    public void watchOnline_controls_nextLesson_secondVisitResumes() {
        // register adds media for definition levels 10 and 20 of each play id, so both lessons can
        // be played at either level.
        register("CC8001A", 60000);
        register("CC8001B", 30000);
        AppTestSupport.login("zhangsan", "abc123");
        // Mobile data makes the app ask before playing, which the dialogButton calls below answer
        // with the sure button.
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<CourseDetail_At> c = openCourse("C8001");
        CourseDetail_At at = c.get();
        PlayController pc = at.playController;

        // the play button on mobile data asks first
        at.findViewById(R.id.iv_class_detail_play).performClick();
        dialogButton("您正在使用非WiFi网络，继续播放将消耗流量", R.id.tv_mydialog_sure);
        // In these tests playingStatus 3 is what a play is waited on with and 4 what a pause is
        // waited on with.
        waitFor(at, () -> pc.playingStatus == 3 && !at.progressDialog.isShowing(), "the first lesson to play");
        // The first lesson is expected to start at definition level 10.
        assertEquals(source("CC8001A", 10), hostSource(pc));
        // 01:00 is the 60000 ms registered for CC8001A.
        assertEquals("01:00", text(at, R.id.videoDuration));
        SeekBar bar = (SeekBar) at.findViewById(R.id.skbProgress);
        waitFor(at, () -> bar.getProgress() > 0 && !"00:00".equals(text(at, R.id.playDuration)), "the progress");

        // pause and resume with the play button
        at.findViewById(R.id.btnPlay).performClick();
        waitFor(at, () -> pc.playingStatus == 4, "the pause");
        // The position is taken after the pause and compared after two simulated seconds, so a
        // player that kept advancing would fail.
        long paused = pc.player.getCurrentPosition();
        idle(2000);
        assertFalse(pc.player.isPlaying());
        assertEquals(paused, pc.player.getCurrentPosition());
        at.findViewById(R.id.btnPlay).performClick();
        waitFor(at, () -> pc.playingStatus == 3 && pc.player.isPlaying(), "the resume");

        // full screen: definition and speed controls show there
        at.findViewById(R.id.iv_fullscreen).performClick();
        // rotate first asserts the orientation the app requested, so the fullscreen click must
        // have asked for landscape.
        rotate(c, at, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue((at.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(at.findViewById(R.id.definitionBtn).isShown());
        at.findViewById(R.id.speedPlayBtn).performClick();
        ((View) ReflectionHelpers.getField(pc.speedController, "contentView")).findViewById(R.id.beishu3).performClick();
        assertEquals("1.5x", text(at, R.id.speedPlayBtn));
        // Read from the player's private field, so the rate is checked where it was applied and
        // not only on the label.
        float speed = ReflectionHelpers.getField(pc.player, "speed");
        assertEquals(1.5f, speed, 0f);

        long before = pc.player.getCurrentPosition();
        at.findViewById(R.id.definitionBtn).performClick();
        ListView definitions = (ListView) at.findViewById(R.id.definitionListView);
        assertEquals(2, definitions.getAdapter().getCount());
        // Row 1 picks the second definition; the wait expects the source to switch to level 20,
        // and the position check shows play went on rather than restarting.
        definitions.performItemClick(definitions.getAdapter().getView(1, null, definitions), 1, 1);
        waitFor(at, () -> pc.playingStatus == 3 && source("CC8001A", 20).equals(hostSource(pc)), "the high definition");
        assertEquals("高清", text(at, R.id.definitionBtn));
        assertTrue("resumed where it was", pc.player.getCurrentPosition() >= before);

        // and back
        at.findViewById(R.id.iv_fullscreen).performClick();
        rotate(c, at, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertTrue((at.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);

        // at the end the next lesson plays
        play(at, 60000);
        waitFor(at, () -> source("CC8001B", 10).equals(hostSource(pc)) && pc.playingStatus == 3, "the next lesson");
        assertTrue(ShadowToast.showedToast("上一节已经学完，正在进入下一节"));
        assertEquals(0, VideoProgressStore.getProgress("V8001A"));

        // a tap on the second lesson in the list keeps it as the course's current lesson
        ListView lessons = (ListView) at.findViewById(R.id.class_video_detail_list);
        // A tap on a lesson in the list asks a differently worded mobile data question than the
        // play button does.
        lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1);
        dialogButton("当前无WIFI，是否允许用手机流量播放？", R.id.tv_mydialog_sure);
        play(at, 4000);
        waitFor(at, () -> pc.playingStatus == 3 && pc.player.getCurrentPosition() >= 3000, "the second lesson");
        // The course progress names V8001B as the current video, which the second visit uses to
        // pick the lesson.
        assertEquals("V8001B", new LearningProgressStore().loadProgress("C8001").currentVideoId);
        // Leaving with back stores the position, which must be at least the 3000 ms waited for
        // above.
        at.onBackPressed();
        int saved = VideoProgressStore.getProgress("V8001B");
        assertTrue(saved >= 3000);

        // the second visit selects that lesson and plays it from the saved position
        CourseDetail_At again = openCourse("C8001").get();
        // A fresh CourseDetail_At opens for the same course, starting from the stored course and
        // video progress.
        again.findViewById(R.id.iv_class_detail_play).performClick();
        dialogButton("您正在使用非WiFi网络，继续播放将消耗流量", R.id.tv_mydialog_sure);
        waitFor(again, () -> again.playController.playingStatus == 3
                && again.playController.player.getCurrentPosition() >= saved, "the resume on the second visit");
        assertEquals(source("CC8001B", 10), hostSource(again.playController));

        // the video service out of reach: the SDK's network error shows, and its button closes the screen
        AppConfig.getInstance().setValue("video_api_url", "http://127.0.0.1:1/api/video/v2");
        // With the video API pointed at port 1 on localhost, the request for row 0 cannot reach a
        // server, which brings up the error dialog waited for below.
        ListView list = (ListView) again.findViewById(R.id.class_video_detail_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialogButton("当前无WIFI，是否允许用手机流量播放？", R.id.tv_mydialog_sure);
        AlertDialog[] error = new AlertDialog[1];
        waitFor(again, () -> (error[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && "无法播放此视频，请检查网络状态".equals(String.valueOf(shadowOf(error[0]).getMessage())), "the error");
        // The dialog's positive button is expected to finish the screen once the looper has run.
        error[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(again.isFinishing());
    }

    @Test
    public void countLimitedCourse_fivePlaysThenRefused() {
        // Only lesson A of the count-limited course CMJ01 is registered.
        register("CCMJ01A", 60000);
        CourseDetail_At at = openCourse("CMJ01").get();
        // The title bar's operate view is expected to be empty for this course.
        assertEquals("", ((TextView) at.getTitleBarManager().getOperateView()).getText().toString());
        ListView lessons = (ListView) at.findViewById(R.id.class_video_detail_list);

        // the checks before a play: logged out → the login screen; offline → told so
        at.findViewById(R.id.iv_class_detail_play).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("login://com.dalnovex.ls", login.getDataString());
        AppTestSupport.login("zhangsan", "abc123");
        // -1 makes network() report no active network.
        network(-1);
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        assertEquals("请检查网络是否可用！", ShadowToast.getTextOfLatestToast());
        // Offline, nothing starts, so playingStatus stays 0.
        assertEquals(0, (int) at.playController.playingStatus);

        network(ConnectivityManager.TYPE_WIFI);
        // System.currentTimeMillis is the wall clock, not the looper's simulated time, so this
        // wait lets real time pass.
        long tapped = System.currentTimeMillis();
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() - tapped > 1000, 5000, "a second (quicker taps are ignored)");
        at.findViewById(R.id.iv_class_detail_play).performClick();
        waitFor(at, () -> at.playController.playingStatus == 3, "the first counted play");
        // The first counted play leaves 4; the loop then expects 3, 2, 1 and 0 as row 0 is tapped
        // again, making five plays before the refusal.
        assertEquals("该视频只能播放5次。\n目前还能播放4次", ShadowToast.getTextOfLatestToast());
        for (int left = 3; left >= 0; left--) {
            String told = "该视频只能播放5次。\n目前还能播放" + left + "次";
            lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
            waitFor(at, () -> told.equals(ShadowToast.getTextOfLatestToast()) && at.playController.playingStatus == 3,
                    told);
        }
        // The player of the fifth play is kept, so the identity check after two seconds shows the
        // refused tap made no new player.
        Object fifth = at.playController.player;
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        waitFor(at, () -> "该视频播放次数已用完".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
        idle(2000);
        assertTrue("refused: no new play", fifth == at.playController.player);
    }

    @Test
    public void downloadedVideoPlaysOffline_missingFileIsTold() throws Exception {
        // a finished download of lesson A of C8001 (as the download engine leaves it), then no network
        File dir = new File(Environment.getExternalStorageDirectory(), "LeShuiDownload");
        // 3072 bytes make a non-empty file; the 8000 ms play length comes from the media info
        // registered next, not from the bytes.
        dir.mkdirs();
        File file = new File(dir, "CC8001A_V8001A.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[3072]);
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 300));
        AppTestSupport.login("zhangsan", "abc123");
        // Lesson B's record points at a file that is never written, which the lost-file toast at
        // the end relies on.
        DownloadInfo a = download("V8001A", "CC8001A", "第一讲 增值税概述", "1", file.getPath());
        DownloadInfo b = download("V8001B", "CC8001B", "第二讲 进项抵扣", "2",
                new File(dir, "CC8001B_V8001B.mp4").getPath());
        // With no network, lesson A can only play from its local file.
        network(-1);

        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        // The download detail screen gets both records, and a tap on its first row is expected to
        // start CourseDetail_At.
        Navigator.openMyDownloadDetail(main, Arrays.asList(a, b), "C8001");
        Activity detail = AppTestSupport.next(5000);
        ListView list = (ListView) detail.findViewById(R.id.list_video_had_download_size);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CourseDetail_At at = nextCourseDetail().get();
        // A downloaded video is expected to open in landscape straight away.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, at.getRequestedOrientation());
        waitFor(at, () -> at.playController.playingStatus == 3 && at.playController.player.getCurrentPosition() > 1000,
                "the local play");
        assertEquals(DataSource.toDataSource(file.getPath()), hostSource(at.playController));
        assertTrue(at.playController.currentPlayInfo.isLocalPlay);

        // at the end the next lesson is due, but its file is gone
        play(at, 8000);
        waitFor(at, () -> "您下载的视频文件已丢失，无法播放".equals(ShadowToast.getTextOfLatestToast()), "the lost file");
    }

    @Test
    public void playerControls_definitionLabels_brightnessAddsUp_volumeBar() {
        // lesson A of C8001 is offered in high definition only
        Object store = ReflectionHelpers.getField(server, "store");
        // Reflection reaches into the server's store for CC8001A, and removing definition key 10
        // leaves it only level 20.
        JSONObject lesson = ReflectionHelpers.callInstanceMethod(store, "video",
                ReflectionHelpers.ClassParameter.from(String.class, "CC8001A"));
        lesson.getJSONObject("definitions").remove("10");
        register("CC8001A", 60000);
        AppTestSupport.login("zhangsan", "abc123");
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<CourseDetail_At> c = openCourse("C8001");
        CourseDetail_At at = c.get();
        PlayController pc = at.playController;
        at.findViewById(R.id.iv_class_detail_play).performClick();
        waitFor(at, () -> pc.playingStatus == 3 && !at.progressDialog.isShowing(), "the play");
        at.findViewById(R.id.iv_fullscreen).performClick();
        rotate(c, at, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // the definition list names what the video has, and so does the button after the pick
        at.findViewById(R.id.definitionBtn).performClick();
        ListView definitions = (ListView) at.findViewById(R.id.definitionListView);
        // With level 10 removed, the first row of the list is the only definition left.
        View row = definitions.getAdapter().getView(0, null, definitions);
        assertEquals("高清", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        Object player = pc.player;
        definitions.performItemClick(row, 0, 0);
        // Picking a definition makes a new player, so comparing its identity with the earlier one
        // shows when the switch happened.
        waitFor(at, () -> pc.player != player && pc.playingStatus == 3, "the definition picked");
        assertEquals("高清", text(at, R.id.definitionBtn));

        // two drags up on the left: the second adds to the first
        View video = at.findViewById(R.id.playerContainer);
        // At x 50, on the left side, the finger moves up from 220 to 140; the second drag moves
        // only from 220 to 200, yet brightness must still end higher.
        drag(video, 50, 220, 140, true);
        float first = at.getWindow().getAttributes().screenBrightness;
        idle(500);
        drag(video, 50, 220, 200, true);
        assertTrue(at.getWindow().getAttributes().screenBrightness > first);

        // a drag on the right shows the volume bar while the finger stays; another finger pulls the bar down: no sound
        idle(500);
        // Not released, so the finger stays down and the volume bar stays up for the check.
        drag(video, 400, 220, 140, false);
        idle(100);
        SeekBar bar = (SeekBar) at.findViewById(R.id.volumeSeekBar);
        assertTrue(bar.isShown());
        // Dragging on the bar from its top to its full height pulls it to the bottom, and progress
        // 0 with stream volume 0 shows the bar drives the music stream.
        drag(bar, 5, 0, bar.getHeight(), true);
        AudioManager audio = (AudioManager) at.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0, bar.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void downloadedVideo_loggedOut_playButtonAfterComingBack() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "LeShuiDownload");
        dir.mkdirs();
        File file = new File(dir, "CC8001A_V8001A.mp4");
        // An empty file is enough because the 60000 ms length comes from the registered media
        // info.
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 300));
        DownloadInfo a = download("V8001A", "CC8001A", "第一讲 增值税概述", "1", file.getPath());
        network(-1);
        Navigator.openMyDownloadDetail(AppTestSupport.open("main://com.dalnovex.ls"), Arrays.asList(a), "C8001");
        ListView list = (ListView) AppTestSupport.next(5000).findViewById(R.id.list_video_had_download_size);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<CourseDetail_At> c = nextCourseDetail();
        CourseDetail_At at = c.get();
        waitFor(at, () -> at.playController.playingStatus == 3 && at.playController.player.getCurrentPosition() > 2000,
                "the local play");

        // a tap shows the controls; the user leaves the app and comes back, and presses play
        View video = at.findViewById(R.id.playerContainer);
        // Equal start and end y make this a tap, since drag sends no moves when y1 equals y0.
        drag(video, 50, 150, 150, true);
        idle(500);
        // Runs the activity through pause, stop, restart and resume, as leaving the app and coming
        // back would.
        c.pause().stop().restart().resume();
        idle(500);
        View play = at.findViewById(R.id.btnPlay);
        assertTrue(play.isShown());
        // The position stored under the current video's id on leaving; the play button must go on
        // from at least there.
        long left = VideoProgressStore.getProgress(at.playController.currentPlayInfo.video.videoId);
        assertTrue("the place it was left is kept", left > 2000);
        play.performClick();
        waitFor(at, () -> at.playController.playingStatus == 3 && at.playController.player.getCurrentPosition() >= left,
                "the play again from there");
    }

    /**
     * Builds a finished download record as JSON: videoId holds the play id, and the video id goes
     * only into title as playId_videoId, the same pattern as the file names.
     */
    DownloadInfo download(String videoId, String playId, String name, String position, String uri) {
        JSONObject j = new JSONObject();
        j.put("videoId", playId);
        j.put("title", playId + "_" + videoId);
        j.put("videoName", name);
        j.put("position", position);
        j.put("status", 400);
        j.put("uri", uri);
        j.put("size", "0.01");
        j.put("classId", "C8001");
        j.put("className", "增值税实务");
        DownloadInfo info = j.toJavaObject(DownloadInfo.class);
        // Committed to VideoProgressStore, whose static data stopServer clears after the test.
        VideoProgressStore.add(info);
        VideoProgressStore.commit();
        return info;
    }

    // ---- the host around the app: media the run registers, network, surface, rotation ----

    void register(String playId, int durationMs) {
        // Each play id gets the same duration at definition levels 10 and 20, with a preparation
        // delay of 500 ms.
        for (int level : new int[] {10, 20}) {
            ShadowMediaPlayer.addMediaInfo(source(playId, level), new ShadowMediaPlayer.MediaInfo(durationMs, 500));
        }
    }

    DataSource source(String playId, int level) {
        // The URL must match the app's request exactly, query order included, or the shadow has no
        // media for it.
        return DataSource.toDataSource(server.videoApiUrl() + "/file?videoid=" + playId + "&definition=" + level);
    }

    static DataSource hostSource(PlayController pc) {
        // The app's player keeps an Android MediaPlayer in its private field player, whose shadow
        // reports the data source set on it.
        MediaPlayer host = ReflectionHelpers.getField(pc.player, "player");
        return shadowOf(host).getDataSource();
    }

    /** The active network as a device reports it (with its type name), or none for -1. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // For -1, info stays null and the shadow is given no active network.
        NetworkInfo info = null;
        if (type != -1) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // mTypeName is set by reflection so the info reports WIFI or MOBILE as its type name.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Robolectric's SurfaceView makes no surface: the test creates it, as the window does, for each new player
     * (the app shows the view again for that).
     */
    boolean surface(CourseDetail_At at) {
        PlayController pc = at.playController;
        // Only a player not yet seen gets the callbacks, so a polling loop does not call
        // surfaceCreated again for the same player.
        if (pc != null && pc.player != null && pc.player != seenPlayer) {
            seenPlayer = pc.player;
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((ShadowSurfaceView) Shadow.extract(pc.surfaceView)).getFakeSurfaceHolder();
            // The callbacks are copied first, so a callback that changes the holder's list while
            // running cannot disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        // Always true, so it can lead the condition in waitFor without ever blocking it.
        return true;
    }

    void waitFor(CourseDetail_At at, BooleanSupplier done, String what) {
        // The limit of 30000 leaves room for preparation delays and player restarts.
        AppTestSupport.idleUntil(() -> surface(at) && done.getAsBoolean(), 30000, what);
    }

    /** Lets the time pass while the video plays (a new player gets its surface as it comes). */
    void play(CourseDetail_At at, long ms) {
        // Steps of 100 ms: a 60000 ms play is 600 idles, and each one looks for a new player, so a
        // lesson switch partway through still gets its surface.
        for (long t = 0; t < ms; t += 100) {
            surface(at);
            idle(100);
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger down at (x, y0), moved to y1 in steps, and lifted if release (the gestures need time apart). */
    static void drag(View v, float x, float y0, float y1, boolean release) {
        // All events share the down time t; event times t+20i and t+100 keep the moves and the up
        // in order.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Four moves of a quarter each: from 220 to 140 they land at 200, 180, 160 and 140.
        for (int i = 1; i <= 4 && y1 != y0; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
        }
        if (release) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
        }
    }

    /** The system turns the screen as the app asked. */
    static void rotate(ActivityController<CourseDetail_At> c, CourseDetail_At at, int orientation) {
        assertEquals(orientation, at.getRequestedOrientation());
        // The qualifiers change the resources' configuration, which configurationChange then
        // passes to the activity.
        RuntimeEnvironment.setQualifiers(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(100);
    }

    ActivityController<CourseDetail_At> openCourse(String courseId) {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        // The started intent is picked up by nextCourseDetail through the application's shadow.
        Navigator.openCourseDetailWithEval(main, courseId, "/static/course/" + courseId + ".png", true, false);
        ActivityController<CourseDetail_At> c = nextCourseDetail();
        // The course counts as open only once its info and its video list are both loaded.
        waitFor(c.get(), () -> c.get().getCurrentCourseInfo() != null && c.get().getVideos() != null, "the course");
        return c;
    }

    ActivityController<CourseDetail_At> nextCourseDetail() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000,
                "the course screen");
        assertEquals(CourseDetail_At.class.getName(), started[0].getComponent().getClassName());
        // Built from the captured intent with setup, which takes the activity through create,
        // start and resume, because Robolectric does not launch a started activity by itself.
        return Robolectric.buildActivity(CourseDetail_At.class, started[0]).setup();
    }

    static void dialogButton(String message, int button) {
        // The newest dialog's message is checked before the click, so a click on the wrong dialog
        // fails.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertEquals(message, ((TextView) d.findViewById(R.id.message)).getText().toString());
        d.findViewById(button).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
