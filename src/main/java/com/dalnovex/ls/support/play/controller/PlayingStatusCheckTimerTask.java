package com.dalnovex.ls.support.play.controller;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * 从播放器获得最新的播放状态，
 *
 */
class PlayingStatusCheckTimerTask extends TimerTask {

	/**
	 * Held but not read; run reaches the controller through monitor instead.
	 */
	WeakReference controllerRef;
	final PlayingProgressMonitor monitor;
	
	public PlayingStatusCheckTimerTask(PlayingProgressMonitor monitor,PlayController controller){
		super();
		this.monitor=monitor;
		this.controllerRef = new WeakReference(controller);
	}

	@Override
	public void run() {
		// Runs on the timer thread, so it only posts MSG_UPDATE_PROGRESS and leaves the UI work to
		// the handler's thread.
		monitor.controller.activity.playHandler.obtainMessage(PlayHandler.MSG_UPDATE_PROGRESS).sendToTarget();
	}

}
