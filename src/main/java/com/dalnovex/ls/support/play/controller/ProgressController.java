/*
 * Binds the control-bar views: a buffering spinner, a vertical volume bar tied to the music
 * stream, and the video position seek bar. initControls must run before any other view method,
 * because the view fields are null until then. Dragging the position bar computes a target
 * position, which is posted to PlayHandler on release. updateProgress maps the player's position
 * back onto the bar, but only while status is STARTED.
 */
package com.dalnovex.ls.support.play.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.widget.cc.VerticalSeekBar;

import android.view.View;

/**
 * Player_Jt控制条控制类
 *
 */

@SuppressLint("NewApi")
public class ProgressController {

	private ProgressBar bufferProgressBar;
	VerticalSeekBar volumeSeekBar;
	private SeekBar skbProgress;
	/**
	 * The last value put on the position bar, used to skip redundant setProgress calls.
	 */
	int currentProgress = 0;
	int currentVolume;
	int maxVolume;
	/**
	 * Target position in the player's duration units, computed while dragging; it keeps its
	 * previous value when the drag conditions are not met.
	 */
	long progress = 0;
	CourseDetail_At activity;
	PlayController playController;
	AudioManager audioManager;
	
	public ProgressController(CourseDetail_At activity, PlayController playController) {
		super();
		this.activity = activity;
		this.playController = playController;
		
		audioManager = (AudioManager) activity 
		.getSystemService(Context.AUDIO_SERVICE); 
		// The stream's maximum index becomes the volume bar's max, so each bar step equals one
		// volume index.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
	}

	public int getMaxProgress(){
		return skbProgress.getMax();
	}
	
	public int getMaxVolume(){
		return maxVolume;
	}
	
	public void hideLoading(){
		bufferProgressBar.setVisibility(View.GONE);
	}

	public void initControls() {
		bufferProgressBar = (ProgressBar) activity
				.findViewById(R.id.bufferProgressBar);

		volumeSeekBar = (VerticalSeekBar) activity
				.findViewById(R.id.volumeSeekBar);
		skbProgress = (SeekBar) activity.findViewById(R.id.skbProgress);

		volumeSeekBar.setThumbOffset(2);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//音量拖动条响应
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// The auto-hide of the control bar is paused while the volume thumb is held and
            	// restarted on release.
            	playController.backgroundController.startBackgroundHideWork();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	playController.backgroundController.stopBackgroundHideWork();
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
            		boolean fromUser) {
                // The bar's value is the music stream's volume index, set as it changes.
                currentVolume = progress;
                volumeSeekBar.setProgress(currentVolume);
                // Flags 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        });

		skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Message msg = activity.playHandler.obtainMessage(PlayHandler.MSG_STOP_PROGRESS_TRACKING);
				// Autoboxed to Long; the handler for this message receives the last position computed
				// while dragging.
				msg.obj = progress;
				msg.sendToTarget();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				activity.playHandler.obtainMessage(PlayHandler.MSG_START_PROGRESS_TRACKING).sendToTarget();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				synchronized(playController.playingStatus){
					// Maps only when the player is past IDLE and not STOPPED, and either a network
					// is available or the video is local.
					if (playController.playingStatus > Status.STATUS_IDLE && playController.playingStatus!=Status.STATUS_STOP
							&& (AndroidUtils
							.isNetworkAvailable(activity) || playController.currentPlayInfo != null && playController.currentPlayInfo.isLocalPlay)) {
						// The qualified field name is needed because the parameter shadows it;
						// e.g. bar max 1000, progress 250, duration 600000 gives 150000.
						ProgressController.this.progress = progress * playController.player.getDuration() / seekBar.getMax();
					}
				}
			}
		});
	}

	public void moveSecondaryProgress(int percent) {
		skbProgress.setSecondaryProgress(percent);
	}

	public void moveVideoProgress(int currentProgress) {
		// Redundant updates are skipped, since this runs once per monitor tick.
		if (this.currentProgress != currentProgress) {
			this.currentProgress = currentProgress;
			skbProgress.setProgress(this.currentProgress);
		}
	}

	public void moveVolumeProgress(int currentVolume) {
		if (this.currentVolume != currentVolume) {
			this.currentVolume = currentVolume;
			volumeSeekBar.setProgress(this.currentVolume);
		}
	}
	
	public void showLoading(){
		bufferProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void updateProgress() {
		synchronized (playController.playingStatus) {
			if (playController.playingStatus == Status.STATUS_STARTED) {
				
				long currentDuration = playController.player.getCurrentPosition();
				// The position is recorded even when the duration check below aborts the bar
				// update.
				playController.currentPlayInfo.position = currentDuration;
				
				long totalDuration = playController.player.getDuration();
				// Guards the division below while the duration is still unknown.
				if(totalDuration<=0)return ;
				// For example, position 30000 with bar max 1000 and duration 600000 gives 50.
				long newProgressMS = currentDuration*playController.progressController.getMaxProgress()/totalDuration;

				playController.backgroundController.updateDuration(String
						.valueOf(StringUtils.formatDuration(playController.player
								.getCurrentPosition())));
				playController.progressController.moveVideoProgress((int) newProgressMS);
			}
		}
	}
}
