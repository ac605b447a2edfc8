/*
 * Integer playback states held in PlayController.playingStatus and compared by order; for example,
 * ProgressController treats any value above STATUS_IDLE except STATUS_STOP as seekable.
 */
package com.dalnovex.ls.support.play.controller;

/**
 * 播放器状态
 * 
 *
 */
public class Status {
	
	public static final int STATUS_EMPTY = 0;
	
	public static final int STATUS_IDLE = 1;
	
	/**执行到onPrepared方法时，进入prepared状态*/
	public static final int STATUS_PREPARED = 2;
	
	public static final int STATUS_STARTED = 3;
	
	public static final int STATUS_PAUSED = 4;
	
	public static final int STATUS_STOP = 5;
	
	public static final int STATUS_DESTORY = 6;
	
	public static final int STATUS_MENUAL_STOP_WITH_POSITION =7;
	
	public static final int STATUS_COMPLETE = 8;
}
