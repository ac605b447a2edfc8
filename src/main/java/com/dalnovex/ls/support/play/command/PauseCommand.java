/*
 * Pauses through pausePlay, which acts only in status 3 and moves it to 4.
 */
package com.dalnovex.ls.support.play.command;

import com.dalnovex.ls.support.play.controller.PlayController;

public class PauseCommand extends AbstractCommand{
	
	public PauseCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 4;   //PAUSE
	}

	@Override
	void doexecute(Object ...params) {
		pausePlay();
	}
    
}
