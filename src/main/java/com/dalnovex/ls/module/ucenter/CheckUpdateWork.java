/*
 * Runnable started on a new thread from SystemSetting_At that starts AboutUpgradeServices. It
 * holds the activity weakly, so it does nothing once the activity is collected and ignores any
 * exception.
 */
package com.dalnovex.ls.module.ucenter;

import android.content.Intent;

import com.dalnovex.ls.module.upgrade.AboutUpgradeServices;

import java.lang.ref.WeakReference;

class CheckUpdateWork implements Runnable {
	WeakReference reference = null;

	public CheckUpdateWork(SystemSetting_At activity) {
		reference = new WeakReference(activity);
	}

	public void run() {
		try {
			SystemSetting_At activity = (SystemSetting_At) reference.get();
			if (activity != null) {
				activity.startService(new Intent(activity,
						AboutUpgradeServices.class));
			}
		} catch (Exception e) {
			// 不处理
		}
	}
}
