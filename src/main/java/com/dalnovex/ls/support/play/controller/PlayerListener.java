/*
 * Turns Vitamio player and surface callbacks into control-bar updates and PlayHandler messages for
 * the shared PlayController. surfaceCreated registers this object as the player's buffering,
 * prepared and completion listener, attaches the display and caches the activity's video list. The
 * error, info and size-change listeners are not registered here. onPrepared sets status to
 * PREPARED, starts the progress monitor and playback, and seeks to a saved position. The next
 * buffering update moves status to STARTED, which ProgressController.updateProgress requires.
 * onCompletion either moves to the next video in the cached list or reports that all are finished.
 */
package com.dalnovex.ls.support.play.controller;

import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.widget.Toast;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.support.play.command.FirstPlayCommand;
import com.dalnovex.ls.support.play.command.PlayVideoCommand;
import com.dalnovex.ls.util.ToastUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener;

import java.util.List;

/**
 * 对播放器中一些事件的监听提供默认实现
 * 
 */

public class PlayerListener implements Callback,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener,
		OnPreparedListener, OnVideoSizeChangedListener {

	PlayController controller;
	/**
	 * Filled in surfaceCreated; while it is still null, onCompletion does nothing.
	 */
	List videos;

	public PlayerListener(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		controller.progressController.moveSecondaryProgress(percent);
		// Only the first buffering update after onPrepared changes the state; later updates leave
		// STARTED or PAUSED as they are.
		if(controller.playingStatus==Status.STATUS_PREPARED){
			synchronized (controller.playingStatus) {
				controller.playingStatus = Status.STATUS_STARTED;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(videos!=null){
			// If the current video is not in the list, indexOf gives -1, the else branch runs and
			// the index becomes 0, so the first video plays next.
			int videoIndex = videos.indexOf(controller.currentPlayInfo.video);
			// On the last video, only a toast and MSG_PLAY_COMPLETION are sent; currentPlayInfo
			// stays unchanged.
			if(videoIndex==videos.size()-1){
				ToastUtil.create(controller.activity, "已全部学习完毕",Toast.LENGTH_SHORT).show();
				controller.activity.playHandler.obtainMessage(PlayHandler.MSG_PLAY_COMPLETION).sendToTarget();
			}else{
				ToastUtil.create(controller.activity, "上一节已经学完，正在进入下一节",Toast.LENGTH_SHORT).show();
				// Called while currentPlayInfo still refers to the video that just finished.
				controller.activity.endPlayMjdjtCourse();
				videoIndex++;
				Video nextVideo = (Video) videos.get(videoIndex);
				PlayInfo nextPlayInfo = PlayInfo.createPlayInfo(nextVideo, controller.activity.getCurrentCourseInfo());
				// Resets the finished video's stored progress, so onPrepared will not seek into it
				// if it is opened again.
				VideoProgressStore.saveProgress(controller.currentPlayInfo.video.videoId, 0L);
				// Swapped before MSG_CHANGE_VIDEO is sent, so the handler sees the next video's info.
				controller.currentPlayInfo = nextPlayInfo;
				controller.activity.playHandler.obtainMessage(PlayHandler.MSG_CHANGE_VIDEO).sendToTarget();
				// Keeps the background controller's list and title, and the course detail
				// fragment's list, on the same index as the new video.
				controller.backgroundController.selectVideo(videoIndex);
				controller.backgroundController.updateTitle(nextVideo.videoName);
				CourseDetail_At.videoListFragment.selectVideo(videoIndex);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The SDK's error code (extra) goes to the handler's error dialog, which handles the error,
		// so the player does not go on to onCompletion.
		controller.activity.playHandler.obtainMessage(PlayHandler.MSG_ERROR, extra).sendToTarget();
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// The buffering spinner appears only when a stall happens during active playback, not
			// during initial preparation or while paused.
			if (controller.player.isPlaying()) {
				controller.progressController.showLoading();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			controller.progressController.hideLoading();
			// Also clears any activity-level loading shown for the messages that open, start or
			// switch a video.
			controller.activity.hideLoading(FirstPlayCommand.MSG_FirstPlay, PlayHandler.MSG_OPEN_VIDEO,
					PlayVideoCommand.MSG_PLAY, PlayHandler.MSG_CHANGE_VIDEO);
			break;
		}
		// Returning false reports the info event as not handled.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(controller==null||controller.player==null)return ;
		controller.playingStatus = Status.STATUS_PREPARED;
		// The definition menu is rebuilt from the definitions the newly prepared player offers.
		controller.definitionController.initDefinitionPopMenu(controller.player.getDefinitions());
		
		controller.progressController.hideLoading();
		controller.setSurfaceViewLayout();
		controller.playingProgressMonitor.start();
		// Starts only if the player is not already running, so a prepare that is already playing
		// is not restarted.
		if(!controller.player.isPlaying())
			controller.player.start();
		controller.backgroundController.onPlayerPrepared();
		
		int savePosition = VideoProgressStore.getProgress(controller.currentPlayInfo.video.videoId);
		
		// 优先使用视频对象中记录的进度，否则使用本地保存的进度
		long videoRecordPosition = savePosition>0?savePosition:0;
		long mjdjtRecordPosition = controller.currentPlayInfo.video.progressPosition>0?
				controller.currentPlayInfo.video.progressPosition:0;
		
		// For example, progressPosition 0 with a stored 45000 seeks to 45000, while
		// progressPosition 30000 wins over any stored value.
		long seekTo = mjdjtRecordPosition>0?mjdjtRecordPosition:videoRecordPosition;

		// When both sources are zero no seek happens and playback starts from the beginning.
		if(seekTo>0)controller.player.seekTo((int)seekTo);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Sizes the surface buffer to the decoded video; a later surfaceChanged resizes it to the
		// surface's own dimensions.
		controller.surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		holder.setFixedSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			controller.player.setOnBufferingUpdateListener(this);
			controller.player.setOnPreparedListener(this);
			controller.player.setOnCompletionListener(this);
			controller.player.setDisplay(holder);
			controller.player.setScreenOnWhilePlaying(true);
			// onCompletion depends on this list for advancing; if any step above throws, it stays
			// unset.
			videos = controller.activity.getVideos();
			
		} catch (Exception e) {
			// Setup failures are only printed, so playback can go on without completion handling.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
