package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

/**
 * Statuses 2 and 6 are ignored. For 0, 1 and 5 the current video is prepared; in 5 the released
 * player is built anew first, as ResumeCommand does.
 */
public class TogglePlayCommand extends AbstractCommand {
	
	public TogglePlayCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 0x1012;
	}

	@Override
	void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.playingStatus == Status.STATUS_EMPTY
					|| controller.playingStatus == Status.STATUS_IDLE
					|| controller.playingStatus == Status.STATUS_STOP) {
				if (controller.playingStatus == Status.STATUS_STOP) {
					reInitPlayer();
				}
				beginPlay(controller.currentPlayInfo);
			} else if (controller.playingStatus == Status.STATUS_PAUSED) {
				resumePause();
			} else if (controller.playingStatus == Status.STATUS_STARTED) {
				pausePlay();
			} else if (controller.playingStatus == Status.STATUS_PREPARED) {
			} else if (controller.playingStatus == Status.STATUS_DESTORY) {
			}
		}
	}
}
