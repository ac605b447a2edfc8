/*
 * Drives the periodic progress refresh. start schedules a fresh status-check task on a single
 * shared Timer, running every 1000 ms with no initial delay. stop cancels that task and purges the
 * Timer, so the same Timer can take a task from the next start.
 */
package com.dalnovex.ls.support.play.controller;

import java.util.Timer;

/**
 * 监视播放的进度
 * 
 */
public class PlayingProgressMonitor {
	
	boolean isStart = false;
	Timer timer;
	PlayingStatusCheckTimerTask task;
	
	PlayController controller;

	public PlayingProgressMonitor(PlayController controller) {
		this.controller = controller;
		timer=new Timer();
	}
	
	public boolean isStart(){
		return isStart;
	}

	public void start() {
		try {
			task = new PlayingStatusCheckTimerTask(this,controller);
			timer.schedule(task, 0, 1000);
			isStart = true;
		} catch (Exception e) {
		}
	}

	public void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		// Purging removes the cancelled task from the timer queue; the Timer thread itself stays
		// alive.
		timer.purge();
		isStart = false;
	}

}
