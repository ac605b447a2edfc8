/*
 * Base of the player commands: each is a Runnable posted to the activity's playHandler, whose run
 * calls the subclass's doexecute and then, if a follow-up message was set, posts NextWork to send
 * it. The shared helpers drive controller.player and move controller.playingStatus between
 * statuses, mostly inside a block synchronized on that status. beginPlay ends at prepareAsync and
 * does not start playback itself.
 */
package com.dalnovex.ls.support.play.command;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.PlayInfo;
import com.dalnovex.ls.support.play.controller.Status;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.util.VideoUtil;

import java.io.File;
import java.io.IOException;

public abstract class AbstractCommand implements Runnable{
	
    protected PlayController controller ;
    
    /**
     * -1 means no follow-up; any other value is sent to playHandler after this command runs.
     */
    int afterMessage = -1;
    
    NextWork nextWork = new NextWork(this);
    
    public AbstractCommand(PlayController controller) {
    	this.controller = controller;
	}

    /**
     * Local play uses video.uri when it is not blank, else LeShuiDownload/<video key>.mp4 under
     * external storage when that is mounted; a missing file shows a toast and returns before
     * prepareAsync.
     */
    void beginPlay(PlayInfo info){
    	if (info.isLocalPlay) {
			// 说明是本地播放
			File file = null;
			if (!StringUtils.isBlank(info.video.uri)) {
				file = new File(info.video.uri);
			} else if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 未指定 uri 时使用默认下载目录下的文件
				String path = Environment.getExternalStorageDirectory()
						+ "/".concat("LeShuiDownload")
								.concat("/")
								.concat(VideoUtil.getVideoKey(info.video))
								.concat(".mp4");
				file = new File(path);
			}
			if (file != null && file.exists()) {
				try {
					controller.player.setDataSource(file.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.create(controller.activity, "您下载的视频文件已丢失，无法播放", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			controller.player.setVideoPlayInfo(info.video.playId, "YOUR_USER_ID",
					"YOUR_API_KEY", controller.activity);
			// Online play uses definicationCode unless it is -1, else normal definition; a failure
			// while setting it is swallowed so preparing goes on.
			if (info.definicationCode  != -1) {
				try {
					controller.player.setDefaultDefinition(info.definicationCode);
				} catch (Exception e) {
				}
			}else
				controller.player.setDefaultDefinition(DWSpeedMediaPlayer.NORMAL_DEFINITION);
		}
		controller.player.prepareAsync();
    }
    
    abstract void doexecute(Object ...params);
    
    void pausePlay(){
		synchronized (controller.playingStatus) {
			// 3: 播放中
			if (controller.playingStatus == Status.STATUS_STARTED) {
				controller.player.pause();
                controller.backgroundController.onPlayerPause();
                // 4: 暂停
                updateStatus(Status.STATUS_PAUSED);
			}
		}
	}
	
    void reInitPlayer(){
		// Used before playing from status 5, once the old player has been released; the new player
		// gets the error, size-change and info listeners again.
		controller.player = new DWSpeedMediaPlayer(controller.activity);
		controller.player.reset();
		controller.player.setOnErrorListener(controller.playListener);
		controller.player.setOnVideoSizeChangedListener(controller.playListener);
		controller.player.setOnInfoListener(controller.playListener);
		controller.surfaceView.setVisibility(View.GONE);
		controller.surfaceView.setVisibility(View.VISIBLE);
	}
	
	public void release() {
		afterMessage = -1;
	}
    
    void resumePause(){
		synchronized (controller.playingStatus) {
			if (controller.playingStatus == Status.STATUS_PAUSED) {
				controller.player.start();
				controller.backgroundController.onPlayerResume();
				updateStatus(Status.STATUS_STARTED);
			}
		}
	}
	
	@Override
	public void run() {
		try {
		   // doexecute gets no arguments here, so params is empty; an exception is printed and the
		   // follow-up is still posted.
		   doexecute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (-1 != afterMessage) {
			// Posting NextWork rather than sending at once puts the follow-up after this command
			// on the handler's queue.
			controller.activity.playHandler.postDelayed(nextWork, 0);
		}
	}
	
	public void setAfterMessage(int msg) {
		afterMessage = msg;
	}
    
	void stopController(){
		if (controller.playingProgressMonitor.isStart()) {
			controller.playingProgressMonitor.stop();
		}
		controller.progressController.moveVideoProgress(0);
		controller.sensorController.stop();
	}
    
    /**
     * Status 6 means destroyed and 5 already stopped (onStop after onPause), so nothing is done and
     * the progress the first stop saved stays. The position is read only while playing or paused
     * (3 or 4); in any other status 0 is saved.
     */
    void stopPlay(){
		synchronized (controller.playingStatus) {
			// 6: 已销毁, 5: 已停止
			if (controller.playingStatus != Status.STATUS_DESTORY && controller.playingStatus != Status.STATUS_STOP) {
				long progress = 0;
				if ((controller.playingStatus == Status.STATUS_STARTED) || (controller.playingStatus == Status.STATUS_PAUSED)) {
					progress = controller.player.getCurrentPosition();
				}
				// Teardown happens only in prepared, started or paused; afterwards the commands
				// here call reInitPlayer before playing from status 5.
				if ((controller.playingStatus == Status.STATUS_STARTED) || (controller.playingStatus == Status.STATUS_PREPARED) || (controller.playingStatus == Status.STATUS_PAUSED)){
					try {
						stopController();
						controller.player.stop();
						controller.player.reset();
						controller.player.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				controller.currentPlayInfo.video.progressPosition = progress;
		        // Progress is saved even when it is 0, so stopping from a status without a
		        // position clears the stored resume point.
		        VideoProgressStore.saveProgress(controller.currentPlayInfo.video.videoId, progress);
				// 5: 已停止
				updateStatus(Status.STATUS_STOP);
				controller.activity.endPlayMjdjtCourse();
			}
		}
	}	
	
	void updateStatus(int status){
		controller.playingStatus = status;
	}
    
}
