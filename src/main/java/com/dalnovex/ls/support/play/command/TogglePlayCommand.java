package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;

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
			if (controller.playingStatus == 0
					|| controller.playingStatus == 1
					|| controller.playingStatus == 5) {
				if (controller.playingStatus == 5) {
					reInitPlayer();
				}
				beginPlay(controller.currentPlayInfo);
			} else if (controller.playingStatus == 4) {
				resumePause();
			} else if (controller.playingStatus == 3) {
				pausePlay();
			} else if (controller.playingStatus == 2) {
			} else if (controller.playingStatus == 6) {
			}
		}
	}
}
