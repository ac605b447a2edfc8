/*
 * Tears playback down once: unless the status is already 6, it drops every pending callback and
 * message on playHandler, stops the progress monitor, runs stopPlay, detaches the surface listener
 * and clears the player. A positive currentPlayInfo.position is then saved over what stopPlay
 * stored, and status 6 makes later calls do nothing.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

public class DestoryCommand extends AbstractCommand{

	public DestoryCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 6;
	}

	@Override
	void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.playingStatus != Status.STATUS_DESTORY) {
				controller.activity.playHandler.removeCallbacksAndMessages(null);
				controller.playingProgressMonitor.stop();
				stopPlay();
				controller.surfaceHolder.removeCallback(controller.playListener);
				controller.player = null;
				if (controller.currentPlayInfo != null
						&& controller.currentPlayInfo.position > 0) {
					VideoProgressStore.saveProgress(controller.currentPlayInfo.video.videoId, (int)controller.currentPlayInfo.position);
				}
				controller.playingStatus = Status.STATUS_DESTORY;
			}
		}
	}
    
}
