package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

/**
 * Handles the end of playback by rewinding and pausing: stored and in-memory progress for the
 * video become 0, the player seeks to 0, and the progress bar and duration text reset. Status
 * becomes 4, so resume or toggle continue from the start.
 */
public class CompletionCommand extends AbstractCommand {

	public CompletionCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 8;
	}

	@Override
	void doexecute(Object... params) {
		synchronized (controller.playingStatus) {
			controller.backgroundController.updateDuration("00:00");
			controller.currentPlayInfo.video.progressPosition = 0;
			VideoProgressStore.saveProgress(
					controller.currentPlayInfo.video.videoId, 0L);
			controller.player.seekTo(0L);
			controller.backgroundController.startBackgroundHideWork();
			controller.progressController.moveVideoProgress(0);
			controller.backgroundController.onPlayerPause();
			controller.playingStatus = Status.STATUS_PAUSED;
		}
	}
}
