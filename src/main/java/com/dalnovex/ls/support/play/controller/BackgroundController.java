/*
 * Drives the video player's overlay controls: initControls finds the bars, labels and buttons in
 * the activity and registers this object as their click and touch listener. Clicks become messages
 * on the activity's playHandler, or changes to orientation and the title bar. showOrHideBackground
 * shows or hides the bars together with the definition and speed controls, and while they are
 * shown a HideBackgroundMonitor stays posted on playHandler to hide them after 5000 ms. Touches on
 * the player container restart that timer and feed a GestureDetector, unless playingStatus is idle
 * or below or stopped. initControls must run first, since the other methods read the fields it
 * sets.
 */
package com.dalnovex.ls.support.play.controller;

import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.TitleBarActivity;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.CourseDetail_At;

import java.util.List;

public class BackgroundController implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set from activity.getVideos() in initControls; in local show mode, list item clicks look the
     * video up here, and other modes call getVideos() again.
     */
    List videoList;

    /**
     * Written only by showOrHideBackground; it is true after a call that showed the overlay.
     */
    boolean isBackgroundShow = false;

    LinearLayout playerTopLayout;
    TextView fullscreenTitle;
    LinearLayout playerBottomContainer;
    ImageView ivFullscreen;
    /**
     * Compared with activity.getShowMode(); local mode changes what the back and full-screen
     * buttons do and where list clicks read videos from.
     */
    public static final int SHOW_MODE_LOCAL = 0x102;
    public static final int SHOW_MODE_FULL = 0x101;
    LinearLayout volumeLayout;
    TextView tv_play_tip_text;
    /**
     * Popup list opened by btnShowVideoList; selectVideo and the popup's own item clicks keep its
     * highlighted row in step with the playing video.
     */
    public FullScreenVideoListPopMenu fullscreenVideoList;
    TextView playDuration;
    TextView videoDuration;
    ImageView playOp;
    RelativeLayout playerContainer;
    ImageView backPlayList;
    ImageView btnShowVideoList;
    GestureDetector detector;

    public BackgroundController(CourseDetail_At activity, PlayController playController) {
        this.activity = activity;
        this.playController = playController;
    }

    CourseDetail_At activity;
    PlayController playController;

    /**
     * Must be called once the activity's layout holds these ids, and before any other method here.
     * The popup list and videoList both take the activity's video list as it is at this point, and
     * both duration labels start at a formatted zero.
     */
    public void initControls() {
        videoList = activity.getVideos();
        fullscreenVideoList = new FullScreenVideoListPopMenu(activity, R.color.hall_title, 0, activity.getVideos());
        backPlayList = (ImageView) activity.findViewById(R.id.backPlayList);
        tv_play_tip_text = (TextView) activity.findViewById(R.id.tv_play_tip_text);
        playerTopLayout = (LinearLayout) activity.findViewById(R.id.playerTopLayout);
        volumeLayout = (LinearLayout) activity.findViewById(R.id.volumeLayout);
        playerBottomContainer = (LinearLayout) activity.findViewById(R.id.playerBottomLayout);
        playerContainer = (RelativeLayout) activity.findViewById(R.id.playerContainer);
        fullscreenTitle = (TextView) activity.findViewById(R.id.fullscreenTitle);
        playDuration = (TextView) activity.findViewById(R.id.playDuration);
        videoDuration = (TextView) activity.findViewById(R.id.videoDuration);
        ivFullscreen = (ImageView) activity.findViewById(R.id.iv_fullscreen);
        btnShowVideoList = (ImageView) activity.findViewById(R.id.btnShowVideoList);
        backPlayList.setOnClickListener(this);
        playOp = (ImageView) activity.findViewById(R.id.btnPlay);
        playDuration.setText(StringUtils.formatDuration(0L));
        videoDuration.setText(StringUtils.formatDuration(0L));
        playOp.setOnClickListener(this);//暂停开始
        playerContainer.setOnTouchListener(this);
        playerContainer.setClickable(true);
        playerContainer.setLongClickable(true);
        playerContainer.setFocusable(true);
        ivFullscreen.setOnClickListener(this);//全屏监听
        btnShowVideoList.setOnClickListener(this);
        detector = new GestureDetector(activity, new PlayerGesture(activity, playController));
        // Created here so that start and stop post and remove this same runnable, because
        // removeCallbacks only matches the instance that was posted.
        hideBackgroundWork = new HideBackgroundMonitor(this);
        initFullScreenVideoListView();
    }


    void initFullScreenVideoListView() {
        fullscreenVideoList.setOnItemClickListener(new FullScreenVideoListPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Video video;
                if (activity.getShowMode() == SHOW_MODE_LOCAL) {
                    video = (Video) videoList.get(position);
                } else {
                    video = (Video) activity.getVideos().get(position);
                }
                PlayInfo info = PlayInfo.createPlayInfo(video, activity.getCurrentCourseInfo());
                // With no video playing yet, the new info keeps whatever definition code
                // createPlayInfo gave it.
                if (playController.currentPlayInfo != null) {
                    info.definicationCode = playController.currentPlayInfo.definicationCode;
                }
                playController.activity.saveVideoProgress();
                playController.currentPlayInfo = info;
                playController.backgroundController.updateTitle(video.videoName);
                playController.activity.playHandler.obtainMessage(PlayHandler.MSG_CHANGE_VIDEO).sendToTarget();
                CourseDetail_At.videoListFragment.selectVideo(position);
            }
        });
    }


    public boolean isBackgroundShow() {
        return isBackgroundShow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShowVideoList:
                fullscreenVideoList.showAsDropDown(v);
                break;
            case R.id.btnPlay:
                // While the play controller reports busy, the click is dropped and no message is
                // posted.
                if (playController.assertBusy()) {
                    return;
                }
                playController.activity.playHandler.obtainMessage(PlayHandler.MSG_TOGGLE_PLAYING).sendToTarget();
                break;
            case R.id.iv_fullscreen:
                // In portrait this switches to landscape (orientation 0) and hides the title bar.
                // In landscape, local mode posts MSG_EXIST_PLAY and does not rotate back. Other
                // modes show the title bar again and return to portrait (orientation 1).
                if (AndroidUtils.isPortrait()) {
                    if (activity instanceof TitleBarActivity) {
                        activity.getTitleBarManager().hideTitleBar();
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (activity.getShowMode() == SHOW_MODE_LOCAL) {
                        playController.activity.playHandler.obtainMessage(PlayHandler.MSG_EXIST_PLAY).sendToTarget();
                        return;
                    } else {
                        if (activity instanceof TitleBarActivity) {
                            activity.getTitleBarManager().showTitleBar();
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case R.id.backPlayList:
                if (playController.assertBusy()) {
                    return;
                }
                // Only landscape in non-local mode posts MSG_CHANGE_SCREEN_TO_PORTRAIT; every other
                // case posts MSG_EXIST_PLAY, the same as the landscape full-screen button in local
                // mode.
                if (activity.getShowMode() == SHOW_MODE_LOCAL) {
                    playController.activity.playHandler.obtainMessage(PlayHandler.MSG_EXIST_PLAY).sendToTarget();
                } else {
                    if (AndroidUtils.isPortrait()) {
                        playController.activity.playHandler.obtainMessage(PlayHandler.MSG_EXIST_PLAY).sendToTarget();
                    } else {
                        playController.activity.playHandler.obtainMessage(PlayHandler.MSG_CHANGE_SCREEN_TO_PORTRAIT).sendToTarget();
                    }
                }
                break;
        }
    }

    public void hideVolumePannel() {

    }


    public void onPlayerPause() {
        playOp.setImageResource(R.drawable.btn_play);
    }

    /**
     * If reading the duration throws, the error is logged and the duration label keeps its old
     * text, but the button still switches to the pause image.
     */
    public void onPlayerPrepared() {
        try {
            videoDuration.setText(StringUtils.formatDuration(playController.player.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        playOp.setImageResource(R.drawable.btn_pause);
    }


    public void onPlayerResume() {
        playOp.setImageResource(R.drawable.btn_pause);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the player container is handled; returning false for other views leaves their
        // touches unconsumed.
        if (v == playerContainer) {
            synchronized (playController.playingStatus) {
                // Before playback starts or after it stops, touches are consumed, while the hide
                // timer and the gesture detector are left alone.
                if (playController.playingStatus <= Status.STATUS_IDLE || playController.playingStatus == Status.STATUS_STOP) {
                    return true;
                }
            }
            switch (event.getAction()) {
                // Lifting the finger closes the volume panel and the definition list. Every event,
                // including this one, then restarts the 5000 ms hide timer, so auto-hide fires
                // five seconds after the last touch.
                case MotionEvent.ACTION_UP:
                    volumeLayout.setVisibility(View.GONE);
                    playController.definitionController.hide();
                    break;
            }
            restartBackgroundHideWork();
            detector.onTouchEvent(event);
            return true;
        }
        return false;
    }


    public void showVolumePannel() {
        volumeLayout.setVisibility(View.VISIBLE);
    }


    HideBackgroundMonitor hideBackgroundWork;

    /**
     * removeCallbacks clears every pending run of the monitor before the one new post, so repeated
     * calls leave exactly one hide scheduled.
     */
    public void restartBackgroundHideWork() {
        stopBackgroundHideWork();
        startBackgroundHideWork();
    }

    public void selectVideo(int position) {
        fullscreenVideoList.classVideoListAdapter.setSelectItem(position);
        fullscreenVideoList.classVideoListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns without changes when there is no player, when playingStatus is idle or below or
     * stopped, or when the duration is zero or less; an IllegalStateException from getDuration is
     * only logged, and the method continues. Otherwise the hide timer is cleared and re-posted
     * only when show is true, the bottom bar takes visibility, and the other controls follow
     * visibility in landscape but are always hidden in portrait. Example: (View.VISIBLE, true) in
     * landscape shows every bar and button, and five seconds later the monitor calls (View.GONE,
     * false).
     */
    public void showOrHideBackground(int visibility, boolean show) {

        DWSpeedMediaPlayer player = playController.player;
        if (player == null) return;
        synchronized (playController.playingStatus) {
            if (playController.playingStatus <= Status.STATUS_IDLE || playController.playingStatus == Status.STATUS_STOP) {
                return;
            }
        }
        try {
            if (player.getDuration() <= 0) {
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        stopBackgroundHideWork();
        isBackgroundShow = show;
        if (isBackgroundShow) {
            startBackgroundHideWork();
        }
        playerBottomContainer.setVisibility(visibility);
        DefinitionController definitionController = playController.definitionController;
        if (AndroidUtils.isPortrait()) {
            playerTopLayout.setVisibility(View.GONE);
            btnShowVideoList.setVisibility(View.GONE);
            playController.definitionController.hide();
            playController.speedController.hide();
            definitionController.toggleDefinitionButton(View.GONE);
        } else {
            playerTopLayout.setVisibility(visibility);
            btnShowVideoList.setVisibility(visibility);
            playController.definitionController.toggle(visibility);
            playController.speedController.toggle(visibility);
            definitionController.toggleDefinitionButton(visibility);
        }
    }

    /**
     * The 5000 ms delay is how long the overlay stays up after being shown or last touched.
     */
    public void startBackgroundHideWork() {
        activity.playHandler.postDelayed(hideBackgroundWork, 5000);
    }

    public void stopBackgroundHideWork() {
        activity.playHandler.removeCallbacks(hideBackgroundWork);
    }

    public void updateTitle(String videoName) {
        fullscreenTitle.setText(videoName);
    }


    public void updateFullScreenButtonImage(int resId) {
        ivFullscreen.setImageResource(resId);
    }

    /**
     * Each call also sets the tip text colour to text_yellow.
     */
    public void updateTips(String str) {
        tv_play_tip_text.setTextColor(AndroidUtils.getColor(R.color.text_yellow));
        tv_play_tip_text.setText(str);
    }

    public void updateDuration(String duration) {
        playDuration.setText(duration);
    }


}
