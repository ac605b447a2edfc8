/*
 * Stops the current video: in prepared, started or paused the controllers and player are stopped,
 * reset and released. Status becomes 5 in every case, so a play command rebuilds the player.
 * Unlike stopPlay, no progress is saved.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.Status;

public class ChangeVideoCommand extends AbstractCommand{

	
	public static final int STOP_CURRENT_VIDEO = 0x0901;
	
	public ChangeVideoCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return STOP_CURRENT_VIDEO;
	}

	@Override
	void doexecute(Object ...params) {
		synchronized(controller.playingStatus){
			if(controller.playingStatus == Status.STATUS_STARTED||controller.playingStatus == Status.STATUS_PREPARED||controller.playingStatus == Status.STATUS_PAUSED){
				try {
					stopController();
					controller.player.stop();
					controller.player.reset();
					controller.player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			updateStatus(Status.STATUS_STOP);
		}
	}
}
