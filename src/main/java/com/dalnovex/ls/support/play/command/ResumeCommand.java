/*
 * Continues playback: from 4 it resumes the paused player, and from 5 it builds a new player and
 * prepares the current video again. Other statuses are left alone.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

public class ResumeCommand extends AbstractCommand {
	
	public ResumeCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 0x1004;
	}

	@Override
	void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.playingStatus == Status.STATUS_PAUSED) {
				resumePause();
			} else if (controller.playingStatus == Status.STATUS_STOP) {
				reInitPlayer();
				beginPlay(controller.currentPlayInfo);
			}
		}
	}
    
}
