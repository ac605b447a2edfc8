/*
 * Plays the videos of one course, with the video list and the course arriving as JSON strings in
 * the launching intent. A list of the course's videos sits under the player, and tapping a row
 * switches the video. Playback itself goes through messages posted to playHandler (first play,
 * play, stop, change video, volume changed), while playController holds the current PlayInfo, the
 * playing status, the player and the overlay controllers. Portrait shows the title bar and the
 * info area below the player, and landscape switches to fullscreen. The title bar's operate button
 * starts a download, which depends on whether the course is free or purchased and on a Wi-Fi
 * prompt.
 */
package com.dalnovex.ls.module.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.Pub_VideoList_Ad;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.support.play.command.FirstPlayCommand;
import com.dalnovex.ls.support.play.command.PlayVideoCommand;
import com.dalnovex.ls.support.play.command.StopCommand;
import com.dalnovex.ls.support.play.controller.BackgroundController;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.PlayHandler;
import com.dalnovex.ls.support.play.controller.PlayInfo;
import com.dalnovex.ls.support.play.controller.Status;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;

import java.util.List;

public class Play_At extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TitleBarOperateListener {

    /**
     * Holds currentPlayInfo, playingStatus, the player and the background, definition and speed
     * controllers; this activity reads and replaces currentPlayInfo but starts and stops playback
     * only through messages on playHandler.
     */
    PlayController playController;

    ListView class_video_play_list;

    RelativeLayout rlBelow;

    public PlayHandler playHandler;

    Pub_VideoList_Ad classVideoListAdapter;

    /**
     * Raw list parsed from the intent, cast to Video at each use; its indexes match the list rows
     * because the same list is handed to the adapter.
     */
    List videos;
    Course currentCourseInfo;
    /**
     * Either SHOW_MODE_FULL, the default, or SHOW_MODE_LOCAL; any other value leaves the title bar
     * mode unset in _init_others_.
     */
    int showMode;
    /**
     * Row highlighted and video played first, default 0; when videos is non-empty it must be a
     * valid index, since _init_others_ calls videos.get(showIndex).
     */
    int showIndex;

    public static final int SHOW_MODE_FULL = 0x101;
    public static final int SHOW_MODE_LOCAL = 0x102;

    @Override
    public int getLayoutId() {
        return R.layout.play_at;
    }

    @Override
    public void _find_view_() {
        Intent intent = getIntent();
        videos = JsonUtils.parseList(intent.getStringExtra("course_videos"), Video.class);
        currentCourseInfo = JsonUtils.parseBean(intent.getStringExtra("course_info"), Course.class);
        showMode = intent.getIntExtra("show_mode", SHOW_MODE_FULL);
        showIndex = intent.getIntExtra("show_index", 0);
        class_video_play_list = (ListView) findViewById(R.id.class_video_play_list);
        rlBelow = (RelativeLayout) findViewById(R.id.rl_below_info);
    }

    @Override
    public void _init_view_() {
        // Depends on videos and currentCourseInfo, which _find_view_ fills, so _find_view_ must
        // have run first.
        classVideoListAdapter = new Pub_VideoList_Ad(this, currentCourseInfo, videos);
        classVideoListAdapter.setSelectItem(showIndex);
        class_video_play_list.setAdapter(classVideoListAdapter);
        class_video_play_list.setOnItemClickListener(this);
    }

    @Override
    public void _init_others_() {
        titleBarManager.setTitle("课程详情");
        titleBarManager.setBackground(R.color.pink);
        // title bar button mode depends on how the player was opened
        if (showMode == SHOW_MODE_FULL)
            titleBarManager.setMode(TitleBarManager.MODE_BACK_OPERATE);
        else if (showMode == SHOW_MODE_LOCAL)
            titleBarManager.setMode(TitleBarManager.MODE_BACK_ONLY);
        titleBarManager.setOperateText("下载");
        titleBarManager.setOperateListener(this);
        titleBarManager.setTitleBarListener(this);
        titleBarManager.setTitleBarListener(this);
        // The title bar only belongs to portrait; landscape is fullscreen playback, and
        // onConfigurationChanged keeps this in step when the device rotates.
        if (AndroidUtils.isPortrait()) {
            titleBarManager.show();
        } else {
            titleBarManager.hide();
        }
        playController.init();
        // With an empty list no PlayInfo is set and nothing plays.
        if (videos.size() > 0) {
            playController.backgroundController.updateTitle(((Video) videos.get(showIndex)).videoName);
            playController.backgroundController.selectVideo(showIndex);
            PlayInfo playInfo = PlayInfo.createPlayInfo((Video) videos.get(showIndex), currentCourseInfo);
            // The first-play message is obtained with no payload, so currentPlayInfo must be
            // assigned before it is posted; it is the only thing that says which video to play.
            playController.currentPlayInfo = playInfo;
            playHandler.obtainMessage(FirstPlayCommand.MSG()).sendToTarget();
        }
        // showLoading and hideLoading use progressDialog without a null check, so they must not be
        // called before this line has run.
        progressDialog = new LoadingDialog(this, getResources().getString(R.string.hold_on));
    }

    @Override
    public boolean beforeSetContentView() {
        return LibsChecker.checkVitamioLibs(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // The null checks and the catch mean that teardown of a partly set-up activity still
            // reaches super.onDestroy.
            if (playController != null) {
                playController.destory();
            }
            if (playHandler != null) {
                // Dropping every pending message stops queued commands from running after
                // teardown, and nulling playHandler makes the guards in onResume, onPause and
                // onStop skip their posts.
                playHandler.removeCallbacksAndMessages(null);
                playHandler = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; a second press in portrait releases the
        // player and leaves.
        if (AndroidUtils.isPortrait()) {
            playController.destory();
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClickTitleBarReturnBack(View view) {
        playController.destory();
        finish();
    }

    @Override
    public void onClickTitleBarOperate(View view) {
        // Download is allowed when the course is free or purchased. Any value other than "Y", null
        // included, counts as no, and the toast says the course must be activated before it can be
        // downloaded.
        if ("Y".equals(currentCourseInfo.isFree)) {
            downActivity();
        } else if ("Y".equals(currentCourseInfo.isPurchased)) {
            downActivity();
        } else {
            ToastUtil.create(this, "该课程需要激活后才能下载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backPlayList:
                // Same split as onBackPressed, but in portrait it finishes without calling destory
                // here, leaving that to onDestroy.
                if (AndroidUtils.isPortrait()) {
                    finish();
                } else {
                    titleBarManager.hide();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BackgroundController backgroundController = playController.backgroundController;
        super.onConfigurationChanged(newConfig);
        // Statuses strictly between STATUS_IDLE and STATUS_STOP count as an active session, and
        // for those the background overlay is hidden and shown again for the new screen size.
        synchronized (playController.playingStatus) {
            if (playController.playingStatus > Status.STATUS_IDLE && playController.playingStatus < Status.STATUS_STOP) {
                backgroundController.showOrHideBackground(View.GONE, false);
                backgroundController.showOrHideBackground(View.VISIBLE, true);
            }
        }
        // Portrait leaves fullscreen, brings back the info area and title bar, and closes the
        // definition, speed and fullscreen-list popups. Landscape does the reverse, and both then
        // resize the surface.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("ljn", "11");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlBelow.setVisibility(View.VISIBLE);
            backgroundController.updateFullScreenButtonImage(R.drawable.fullscreen_close);
            playController.definitionController.unShow();
            playController.speedController.unShowSpeed();
            backgroundController.fullscreenVideoList.dismiss();
            titleBarManager.show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rlBelow.setVisibility(View.GONE);
            Log.e("ljn", "22");
            backgroundController.updateFullScreenButtonImage(R.drawable.fullscreen_open);
            titleBarManager.hide();
        }
        playController.setSurfaceViewLayout();
    }

    public List getVideos() {
        return videos;
    }

    public Course getCurrentCourseInfo() {
        return currentCourseInfo;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 24 and 25 are KeyEvent's volume up and down codes; the event still goes to super, so the
        // system volume changes as usual and the handler only hears about it.
        if (event.getKeyCode() == 25 || event.getKeyCode() == 24) {
            playHandler.obtainMessage(PlayHandler.MSG_VOLUME_CHANGED).sendToTarget();
        }
        return super.dispatchKeyEvent(event);
    }

    public void downActivity() {
        if (AndroidUtils.isWifi()) {
            Navigator.openDownload(this, videos, currentCourseInfo);
        } else {
            // The "bool" preference remembers "always allow". The dialog asks whether to download
            // over mobile data when there is no Wi-Fi. "Allow once" downloads and stores false, so
            // the question comes back next time, while "Always allow" stores true, so later calls
            // skip the dialog.
            if (!Preferences.getBoolean("bool", false)) {
                new AlertDialog.Builder(this).setMessage("当前无WIFI，是否允许用手机流量下载？").setPositiveButton("允许一次",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Navigator.openDownload(Play_At.this, videos, currentCourseInfo);
                                Preferences.putBoolean("bool", false);
                            }
                        }).setNegativeButton("总是允许",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Navigator.openDownload(Play_At.this, videos, currentCourseInfo);
                                Preferences.putBoolean("bool", true);
                            }
                        }).show();
            } else {
                Navigator.openDownload(this, videos, currentCourseInfo);
            }
        }
    }

    @Override
    public void onResume() {
        if (playController != null && playHandler != null) {
            // Posts a play command on every resume; the guard skips it once onDestroy has cleared
            // the handler.
            playHandler.obtainMessage(PlayVideoCommand.MSG()).sendToTarget();
        }
        MobclickAgent.onResume(Play_At.this);
        classVideoListAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen forces portrait and posts a stop; onStop repeats both, so a normal
        // pause-then-stop posts two stop messages.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playController != null && playHandler != null) {
            playHandler.obtainMessage(StopCommand.MSG()).sendToTarget();
        }
        super.onPause();
        MobclickAgent.onPause(Play_At.this);
    }

    @Override
    protected void onStop() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playController != null && playHandler != null) {
            playHandler.obtainMessage(StopCommand.MSG()).sendToTarget();
        }
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == class_video_play_list) {
            Video video = (Video) videos.get(position);
            PlayInfo playInfo = PlayInfo.createPlayInfo(video, getCurrentCourseInfo());
            if (playController.currentPlayInfo != null) {
                // Carries the current definition over so switching videos keeps the chosen
                // quality.
                playInfo.definicationCode = playController.currentPlayInfo.definicationCode;
            }
            // Progress is saved before currentPlayInfo is replaced, so it is stored under the
            // outgoing video's id; swapping these lines would record it against the new video.
            saveVideoProgress();
            playController.currentPlayInfo = playInfo;
            playHandler.obtainMessage(PlayHandler.MSG_CHANGE_VIDEO).sendToTarget();
            playController.backgroundController.selectVideo(position);
            playController.backgroundController.updateTitle(video.videoName);
            selectVideo(position);
        }
    }

    public void saveVideoProgress() {
        long currentPosition = 0;
        // The player is asked for its position only while started or paused; any other status
        // records 0. For example, a stopped video saves 0 both on the Video and in
        // VideoProgressStore. currentPlayInfo must be non-null.
        if (playController.playingStatus == Status.STATUS_STARTED || playController.playingStatus == Status.STATUS_PAUSED) {
            currentPosition = playController.player.getCurrentPosition();
        }
        playController.currentPlayInfo.video.progressPosition = currentPosition;
        VideoProgressStore.saveProgress(playController.currentPlayInfo.video.videoId, currentPosition);
    }

    public void selectVideo(int position) {
        // Updates only the list's highlight; the overlay selection is set separately through
        // backgroundController.
        classVideoListAdapter.setSelectItem(position);
        classVideoListAdapter.notifyDataSetInvalidated();
    }

    // ############
    // ############ loading dialog
    // ############

    public LoadingDialog progressDialog;

    /**
     * A call while the dialog is open is ignored, so its level stays; shown at level 1,
     * showLoading(2) leaves level 1.
     */
    public void showLoading(int level) {
        if (!progressDialog.isShown())
            progressDialog.show(level);
    }

    /**
     * With no arguments it closes whatever is open. With levels it closes only on a match: at
     * level 2, hideLoading(1, 2) closes and hideLoading(1) leaves it open.
     */
    public void hideLoading(int... levels) {
        if (progressDialog.isShown()) {
            if (levels != null && levels.length > 0) {
                for (int i = 0; i < levels.length; i++) {
                    if (levels[i] == progressDialog.getLevel()) {
                        progressDialog.close();
                        break;
                    }
                }
            } else
                progressDialog.close();
        }
    }
}
