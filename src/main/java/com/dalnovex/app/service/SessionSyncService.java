/*
 * Runs a self-rescheduling task on the main looper. Each run sends a heartbeat only if the user is
 * logged in, then posts itself again after five minutes.
 */
package com.dalnovex.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.request.HeartBeatRequest;

/**
 * 会话同步: 应用启动后定时发送心跳, 只在用户已登录时发送
 */
public class SessionSyncService {
	/** 心跳间隔 */
	static final long INTERVAL = 5 * 60 * 1000;

	static Handler handler;
	static Runnable task;

	/**
	 * 开始定时心跳, 第一次在主线程空闲时发送; 再次调用时替换之前的定时
	 */
	public static void start(final Context context) {
		// Removes the earlier pending task, so calling start again leaves one loop running, not
		// two.
		if (handler != null) {
			handler.removeCallbacks(task);
		}
		handler = new Handler(Looper.getMainLooper());
		task = new Runnable() {
			@Override
			public void run() {
				if (LoginSession.getInstance().isLoggedIn()) {
					new HeartBeatRequest(context).sendHeartBeat();
				}
				// The task reschedules whether or not a heartbeat was sent, so a later login is
				// still picked up.
				handler.postDelayed(this, INTERVAL);
			}
		};
		handler.post(task);
	}
}
