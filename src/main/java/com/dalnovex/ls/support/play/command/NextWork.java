/*
 * Sends the command's afterMessage to playHandler, reading it when this runs rather than when it
 * was created.
 */
package com.dalnovex.ls.support.play.command;

class NextWork implements Runnable {

	final AbstractCommand command;

	NextWork(AbstractCommand command) {
		this.command = command;
	}

	@Override
	public void run() {
		command.controller.activity.playHandler.obtainMessage(command.afterMessage).sendToTarget();
	}

}
