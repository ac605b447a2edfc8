/*
 * Stops through stopPlay, which saves the position and sets status 5 unless already stopped or
 * destroyed.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;

public class StopCommand extends AbstractCommand {
	
	public StopCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 5;
	}

	@Override
	void doexecute(Object ...params) {
		stopPlay();
	}
}
