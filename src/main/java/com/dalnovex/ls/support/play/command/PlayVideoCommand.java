/*
 * Plays the current video again after a stop: only in status 5 does it build a new player and
 * prepare currentPlayInfo through beginPlay. In any other status it does nothing.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

public class PlayVideoCommand extends AbstractCommand{

	public static final int MSG_PLAY = 0x2011;
	
	public PlayVideoCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return MSG_PLAY;
	}

	@Override
	public void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.playingStatus == Status.STATUS_STOP) {
				reInitPlayer();
				beginPlay(controller.currentPlayInfo);
			}
		}
	}
}
