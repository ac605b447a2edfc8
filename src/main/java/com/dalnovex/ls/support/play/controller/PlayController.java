/*
 * Builds and owns the playback parts for the course detail activity and exposes them as public
 * fields that the handler, gesture listener and sub-controllers read and write. init finds views
 * and system services, creates the command factory, progress monitor and sub-controllers, then
 * creates the player. Commands go through execute to the CommandFactory. playingStatus and
 * currentPlayInfo are shared state read by the handler and by destory. destory saves the position,
 * releases the player, stops the monitors and clears queued handler messages, then marks the
 * status destroyed. getScreenSizeParams fits the video into the display and applies one of four
 * size labels.
 */
package com.dalnovex.ls.support.play.controller;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.support.play.command.CommandFactory;
import com.dalnovex.ls.util.ToastUtil;

/**
 * 播放控制类
 * 初始化播放 初始化播放器
 */
public class PlayController {

    /**
     * Labels indexed by currentScreenSizeFlag; index 0 has no percent sign, so it takes the full
     * display branch in getScreenSizeParams, while the others are parsed as percentages.
     */
    static final String[] screenSizeArray = new String[]{"满屏", "100%", "75%", "50%"};

    public WindowManager windowManager;
    public AudioManager audioManager;

    public SensorController sensorController;
    public PlayerListener playListener;
    //播放器控制
    public DWSpeedMediaPlayer player;
    public Context context;
    public SurfaceHolder surfaceHolder;
    public BackgroundController backgroundController;
    public DefinitionController definitionController;
    public SpeedController speedController;
    public ProgressController progressController;
    public CommandFactory commandFactory;
    //父级
    public CourseDetail_At activity;
    public PlayingProgressMonitor playingProgressMonitor;
    //控件
    public SurfaceView surfaceView;
    //正在播放的视频
    public PlayInfo currentPlayInfo;
    // 表示当前所处的画面尺寸类型（参考常量数组）
    private int currentScreenSizeFlag = 0;

    /**
     * Current player state as a Status constant, starting at STATUS_EMPTY; PlayHandler reads it to
     * gate definition changes and seeks, and destory uses it to decide what to release and save.
     */
    public Integer playingStatus ;

    public PlayController(CourseDetail_At activity) {
        // Views, controllers and player stay null until init runs, so init must be called before
        // any other method here.
        this.playingStatus= Status.STATUS_EMPTY ;
        this.activity = activity;
    }

    void _find_views_() {
        surfaceView = (SurfaceView) activity.findViewById(R.id.playerSurfaceView);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    public void _init_view_() {
    }

    /**
     * 初始化
     */
    void _init_others_() {
        commandFactory = new CommandFactory(this);
        playingProgressMonitor = new PlayingProgressMonitor(this);
        // The decor view is passed as the root in which the definition and speed controllers find
        // their views.
        Window window = activity.getWindow();
        View rootView = window.getDecorView();
        //背景
        backgroundController = new BackgroundController(activity, this);
        backgroundController.initControls();
        //分辨率
        definitionController = new DefinitionController(activity, this);
        definitionController.initControls(rootView);
        //速度
        speedController = new SpeedController(activity, 0, this);
        speedController.initControls(rootView);
        //进度
        progressController = new ProgressController(activity, this);
        progressController.initControls();
        //传感器
        sensorController = new SensorController(activity, this);
    }

    /**
     * Needs surfaceView from _find_views_; one PlayerListener serves as the surface callback and
     * as the player's error, size change and info listener.
     */
    public void _init_player_() {
        playListener = new PlayerListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(playListener);

        player = new DWSpeedMediaPlayer(activity);
        player.reset();
        player.setOnErrorListener(playListener);
        player.setOnVideoSizeChangedListener(playListener);
        player.setOnInfoListener(playListener);
    }

    /**
     * Reads the current music stream volume, moves the volume bar to it and shows the control
     * background.
     */
    public void adjustVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressController.moveVolumeProgress(volume);
        backgroundController.showOrHideBackground(View.VISIBLE, true);
    }

    /**
     * Returns true and shows a short "hold on" toast while the activity's progress dialog is
     * visible; otherwise returns false without any message.
     */
    public boolean assertBusy() {
        if (activity.progressDialog.isShowing()) {
            ToastUtil.create(activity, activity.getResources().getString(R.string.hold_on), Toast.LENGTH_SHORT).show();
            return true;
        } else
            return false;
    }

    public void destory() {
        try {
            // The position is read only while started or paused; in any other state it stays 0.
            long seekTime = 0;
            if (playingStatus == Status.STATUS_STARTED || playingStatus == Status.STATUS_PAUSED) {
                seekTime = player.getCurrentPosition();
            }
            /****************************************************************
             * 释放播放器
             *****************************************************************/
            if (playingStatus == Status.STATUS_STARTED || playingStatus == Status.STATUS_PREPARED || playingStatus == Status.STATUS_PAUSED) {
                // The player is stopped, reset and released only in the started, prepared or
                // paused states; an exception here is logged and teardown goes on.
                try {
                    player.stop();
                    player.reset();
                    player.release();
                    if (playingProgressMonitor.isStart()) {
                        playingProgressMonitor.stop();
                    }
                    sensorController.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In the complete state seekTime was never read, so the saved progress is 0; for
            // example a finished video stores saveProgress(videoId, 0).
            if (playingStatus == Status.STATUS_STARTED || playingStatus == Status.STATUS_PAUSED || playingStatus == Status.STATUS_COMPLETE) {
                currentPlayInfo.video.progressPosition = seekTime;
                VideoProgressStore.saveProgress(currentPlayInfo.video.videoId, seekTime);
            }
            // Removing the callback stops surface events from reaching the listener once the
            // player field is cleared below.
            surfaceHolder.removeCallback(playListener);
            player = null;
            playingProgressMonitor.stop();
            // Drops every pending message and callback on the activity's PlayHandler, so none is
            // handled after the player has been set to null.
            activity.playHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even if the block above threw, so the status always ends as STATUS_DESTORY.
        synchronized (playingStatus) {
            playingStatus = Status.STATUS_DESTORY;
        }
    }


    /**
     * Resets the player if one exists; an exception from reset is logged and not rethrown.
     */
    public void handlePlayerError() {
        try {
            if (player != null)
                player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行指令
     */
    public void execute(int command) {
        commandFactory.execute(command);
    }

    /**
     * Passes a sequence of command codes to the factory, as PlayHandler does with execute(5,
     * PlayVideoCommand.MSG_PLAY).
     */
    public void execute(int... commands) {
        commandFactory.execute(commands);
    }

    public void globalCheck() {
    }


    /**
     * 初始化播放器
     */
    public void init() {
        // The order matters: surfaceView and windowManager come from _find_views_, and
        // _init_player_ uses surfaceView to get the holder.
        _find_views_();
        _init_view_();
        _init_others_();
        _init_player_();
    }

    /**
     * 根据画面尺寸类型计算播放区域的布局参数
     */
    RelativeLayout.LayoutParams getScreenSizeParams(int sizeFlag) {
        // The flag is stored so that setSurfaceViewLayout reapplies the same size type later.
        this.currentScreenSizeFlag = sizeFlag;
        int sizeLimitWidth = windowManager.getDefaultDisplay().getWidth();
        int sizeLimitHeight = windowManager.getDefaultDisplay().getHeight();
        int realVideoWidth;
        int realVideoHeight;
        try {
            // When stopped, or when the player reports 0, the video size falls back to 900 by 600.
            realVideoWidth = playingStatus == Status.STATUS_STOP ? 0 : player.getVideoWidth();
            realVideoWidth = (realVideoWidth == 0 ? 900 : realVideoWidth);

            realVideoHeight = playingStatus == Status.STATUS_STOP ? 0 : player.getVideoHeight();
            realVideoHeight = (realVideoHeight == 0 ? 600 : realVideoHeight);

            int mediaWidth = realVideoWidth;
            int mediaHeight = realVideoHeight;
            // A video larger than the display on either axis is shrunk by the larger ratio;
            // otherwise it is enlarged by the smaller ratio, and both keep the aspect. Example:
            // display 1080x1920 with the 900x600 fallback gives scale = min(1.2, 3.2) = 1.2, so
            // the limit becomes 1080x720.
            if (realVideoWidth > sizeLimitWidth || realVideoHeight > sizeLimitHeight) {
                float scale = Math.max(((float) realVideoWidth) / sizeLimitWidth, ((float) realVideoHeight) / sizeLimitHeight);
                sizeLimitWidth = (int) Math.ceil(realVideoWidth / scale);
                sizeLimitHeight = (int) Math.ceil(realVideoHeight / scale);
            } else {
                float scale = Math.min(((float) sizeLimitWidth) / realVideoWidth, ((float) sizeLimitHeight) / realVideoHeight);
                sizeLimitWidth = (int) Math.ceil(mediaWidth * scale);
                sizeLimitHeight = (int) Math.ceil(mediaHeight * scale);
            }
        } catch (Exception e) {
            // If a player call throws, for example after destory has set it to null, the limits
            // stay at the full display size.
            Log.e("PlayController", "lllll" + e);
        }
        String sScreenSize = screenSizeArray[sizeFlag];
        int width, height;
        // A percent label scales the fitted size: with "75%", 1080x720 becomes 810x540. Index 0
        // uses the raw display size and does not keep the aspect ratio.
        if (sScreenSize.indexOf("%") > 0) {
            int percentage = StringUtils.toInt(sScreenSize.substring(0, sScreenSize.indexOf("%")));
            width = sizeLimitWidth * percentage / 100;
            height = sizeLimitHeight * percentage / 100;
        } else {
            width = windowManager.getDefaultDisplay().getWidth();
            height = windowManager.getDefaultDisplay().getHeight();
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Recomputes the size for the stored flag and centres the surface in its parent.
     */
    public void setSurfaceViewLayout() {
        RelativeLayout.LayoutParams lp = getScreenSizeParams(this.currentScreenSizeFlag);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
    }
}
