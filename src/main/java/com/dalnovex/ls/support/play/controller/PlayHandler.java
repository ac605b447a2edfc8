/*
 * Dispatches playback messages on the looper it was created on. Most codes become command
 * sequences passed to PlayController.execute. The others move the sub-controllers, seek the
 * player, or show toasts or an error dialog. The activity is held only through a WeakReference,
 * and only some branches check it for null; the rest go through playController.activity. Error
 * dialogs finish the activity through FinishOnClickListener, which reads the same reference.
 */
package com.dalnovex.ls.support.play.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.support.play.command.ChangeVideoCommand;
import com.dalnovex.ls.support.play.command.CompletionCommand;
import com.dalnovex.ls.support.play.command.FirstPlayCommand;
import com.dalnovex.ls.support.play.command.PlayVideoCommand;
import com.dalnovex.ls.util.ToastUtil;

import java.lang.ref.WeakReference;

/*
* 结束播放(MSG_EXIST_PLAY)------->执行指令(commandFactory.execute(6, CLOSE_ACTIVITY))
* 开始播放(MSG_OPEN_VIDEO)------->执行指令(commandFactory.execute(5, 8209))
* 改变当前播放视频(MSG_CHANGE_VIDEO)------->执行指令(commandFactory.execute(2305, 8209))
* 播放完成(MSG_PLAY_COMPLETION)------->播放完成操作Command.execute(CompletionCommand.MSG())
* */
public class PlayHandler extends Handler {

    /**
     * Several of these codes, such as MSG_TOGGLE_PLAYING, MSG_RESUME and
     * MSG_CHANGE_SCREEN_TO_PORTRAIT, are also passed unchanged as command codes, so their values
     * double as CommandFactory commands.
     */
    public final static int MSG_TOGGLE_PLAYING = 4114;
    public final static int MSG_OPEN_VIDEO = 262;
    public final static int MSG_CHANGE_VIDEO = 263;

    public final static int MSG_EXIST_PLAY = 4115;

    public final static int MSG_ERROR = 4098;
    public final static int MSG_ADJUST_DEFINITION = 4103;
    public final static int MSG_RESUME = 4100;
    public final static int MSG_VOLUME_CHANGED = 4102;
    public final static int MSG_START_PROGRESS_TRACKING = 4104;
    public final static int MSG_STOP_PROGRESS_TRACKING = 4105;
    public final static int MSG_UPDATE_PROGRESS = 4097;
    public final static int CLOSE_ACTIVITY = 260;
    public final static int MSG_CHANGE_SCREEN_TO_PORTRAIT = 261;
    public final static int MSG_PLAY_COMPLETION = 264;

    public final static int MSG_ACTIVITY_BACKPROCESS = 4099;

    /**
     * Raw weak reference to the activity; it is read here and in FinishOnClickListener, and it
     * returns null once the activity is collected.
     */
    WeakReference reference = null;
    PlayController playController;

    AlertDialog.Builder builder;
    /**
     * One listener instance is shared by every error dialog this handler builds.
     */
    DialogInterface.OnClickListener onClickListener = new FinishOnClickListener(this);

    public PlayHandler(CourseDetail_At playControlAT, PlayController playController) {
        this.reference = new WeakReference(playControlAT);
        this.playController = playController;
    }

    @Override
    public void handleMessage(Message msg) {
        // May be null after the activity is collected; only the seek, progress and error branches
        // check it.
        Activity activity = (Activity) reference.get();
        switch (msg.what) {
            case MSG_EXIST_PLAY :
                //结束播放
                playController.execute(6, CLOSE_ACTIVITY);
                break;
            case MSG_TOGGLE_PLAYING:
                playController.execute(MSG_TOGGLE_PLAYING);
                break;
            case CLOSE_ACTIVITY:
                // Finishes through playController.activity, a strong reference, not through the
                // weak one.
                playController.activity.finish();
                break;
            // The bare codes 4 and 5 are passed on unchanged as commands.
            case 4:
                playController.execute(4);
                break;
            case 5:
                playController.execute(5);
                break;
            case MSG_RESUME:
                playController.execute(MSG_RESUME);
                break;
            case MSG_VOLUME_CHANGED:
                playController.adjustVolume();
                break;
            case MSG_ADJUST_DEFINITION:
                // A definition change is accepted only while playing a non-local video; in any
                // other case a toast is shown and the message is dropped.
                if (playController.playingStatus != Status.STATUS_STARTED) {
                    ToastUtil.create(playController.activity, "请在播放开始后调节分辨率", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (playController.currentPlayInfo.isLocalPlay) {
                    ToastUtil.create(playController.activity, "本地视频无法调节分辨率", Toast.LENGTH_SHORT).show();
                    return;
                }
                playController.backgroundController.showOrHideBackground(View.GONE, false);
                playController.progressController.showLoading();
                // msg.obj must be an Integer definition code; it is stored on the current PlayInfo
                // before command 5 and PlayVideoCommand.MSG_PLAY run in sequence.
                int definitionCode = ((Integer) msg.obj).intValue();
                playController.currentPlayInfo.definicationCode = definitionCode;
                playController.execute(5, PlayVideoCommand.MSG_PLAY);
                break;
            case MSG_START_PROGRESS_TRACKING:

                synchronized (playController.playingStatus) {
                    if (playController.playingStatus <= Status.STATUS_IDLE || playController.playingStatus == Status.STATUS_STOP) {//当前视频暂不支持快进操作
                        return;
                    }
                }
                // While the user drags the progress bar, auto-hide of the controls is stopped; the
                // stop-tracking branch restarts it after seeking.
                playController.backgroundController.stopBackgroundHideWork();
                break;
            case MSG_STOP_PROGRESS_TRACKING:
                synchronized (playController.playingStatus) {
                    if (playController.playingStatus <= Status.STATUS_IDLE || playController.playingStatus == Status.STATUS_STOP) {//当前视频暂不支持快进操作
                        return;
                    }
                }
                // msg.obj must be a Long target position for the seek.
                Long dis = (Long) msg.obj;
                // The seek happens only if the activity is alive and the network is available or
                // the video is local; otherwise nothing happens and auto-hide is not restarted.
                if (activity != null && (AndroidUtils.isNetworkAvailable(activity) || playController.currentPlayInfo != null && playController.currentPlayInfo.isLocalPlay)) {
                    playController.player.seekTo(dis);
                    playController.backgroundController.startBackgroundHideWork();
                }
                break;
            case MSG_UPDATE_PROGRESS:
                // Progress refreshes are skipped once the activity has been collected.
                if (activity != null)
                    playController.progressController.updateProgress();
                break;
            case MSG_ERROR:
                // msg.obj is an Integer error code or null; null, INVALID_REQUEST, NETWORK_ERROR
                // and PROCESS_FAIL each set a message, and any other code leaves hasResolve true
                // so that no dialog is shown.
                Integer what = (Integer) msg.obj;
                String info = "";
                boolean hasResolve = true;
                if (what == null) {
                    info = "无法播放此视频，请检查视频状态";
                    hasResolve = false;
                } else if (ErrorCode.INVALID_REQUEST.Value() == what.intValue()) {
                    info = "无法播放此视频，请检查视频状态";
                    hasResolve = false;
                } else if (ErrorCode.NETWORK_ERROR.Value() == what.intValue()) {
                    info = "无法播放此视频，请检查网络状态";
                    hasResolve = false;
                } else if (ErrorCode.PROCESS_FAIL.Value() == what.intValue()) {
                    info = "无法播放此视频，请检查帐户信息";
                    hasResolve = false;
                }
                if (!hasResolve && activity != null) {
                    builder = new AlertDialog.Builder(activity);
                    // The dialog cannot be cancelled, so its only way out is the OK button, which
                    // finishes the activity.
                    builder.setTitle("提示").setMessage(info).setPositiveButton("确定", onClickListener).setCancelable(false).show().show();
                }
                break;
            case MSG_PLAY_COMPLETION:
                // The command code for completion comes from CompletionCommand.MSG().
                playController.execute(CompletionCommand.MSG().intValue());
                break;
            case MSG_OPEN_VIDEO:
                // A loading indicator tagged with the message code is shown before command 5 and
                // PlayVideoCommand.MSG_PLAY run.
                playController.activity.showLoading(MSG_OPEN_VIDEO);
                playController.execute(5, PlayVideoCommand.MSG_PLAY);
                break;
            case PlayVideoCommand.MSG_PLAY:
                playController.activity.showLoading(PlayVideoCommand.MSG_PLAY);
                playController.execute(PlayVideoCommand.MSG_PLAY);
                break;
            case FirstPlayCommand.MSG_FirstPlay:
                playController.activity.showLoading(FirstPlayCommand.MSG_FirstPlay);
                playController.execute(FirstPlayCommand.MSG_FirstPlay);
                // The status toasts appear only when isDownBool is false; which one appears
                // depends on isLocalPlay and AndroidUtils.isMobileNetwork.
                if (!playController.activity.isDownBool()) {
                    if (playController.currentPlayInfo.isLocalPlay)
                        ToastUtil.create(playController.activity, "正在播放已下载的视频", Toast.LENGTH_SHORT).show();
                    else if (!AndroidUtils.isMobileNetwork(playController.activity)) {
                        ToastUtil.create(playController.activity, "正在使用流量播放视频", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case MSG_CHANGE_VIDEO:
                playController.activity.showLoading(MSG_CHANGE_VIDEO);
                // The current video is stopped before play runs for the newly chosen one.
                playController.execute(ChangeVideoCommand.STOP_CURRENT_VIDEO, PlayVideoCommand.MSG_PLAY);
                // As for the first play, the toasts are skipped when isDownBool is true; here a
                // non-local video also gets a warning when no network is available.
                if (!playController.activity.isDownBool()) {
                    if (playController.currentPlayInfo.isLocalPlay)
                        ToastUtil.create(playController.activity, "正在播放已下载的视频", Toast.LENGTH_SHORT).show();
                    else {
                        //判断网络是否可用
                        if (!(AndroidUtils.isNetworkAvailable(playController.activity))) {
                            ToastUtil.create(playController.activity, "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else if (!AndroidUtils.isMobileNetwork(playController.activity)) {
                            ToastUtil.create(playController.activity, "正在使用流量播放视频", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case MSG_CHANGE_SCREEN_TO_PORTRAIT:
                // The portrait request is passed on as a command with the same code.
                playController.execute(MSG_CHANGE_SCREEN_TO_PORTRAIT);
                break;
        }
    }
}
