/*
 * Closes the activity it was built with when an intent carries the boolean extra forceUpgrade set
 * to true. SystemSetting_At registers it in _init_others_ and unregisters it in onDestroy. The
 * activity is held weakly and skipped if already collected, and a failure reading the extra counts
 * as false.
 */
package com.dalnovex.ls.module.ucenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 强制升级
 */
class ForceUpgradeReceiver extends BroadcastReceiver {
	WeakReference reference = null;

	public ForceUpgradeReceiver(Activity activity) {
		reference = new WeakReference(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean forceUpgrade = false;
		try {
			forceUpgrade = intent.getBooleanExtra("forceUpgrade", false);
		} catch (Exception e) {
			// ignore it
		}
		if (forceUpgrade) {
			Activity activity = (Activity) reference.get();
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
