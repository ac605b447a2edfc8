/*
 * Broadcast receiver that acts only when the forceUpgrade extra is true and upgradeInfo is
 * non-blank. It then opens the force-upgrade screen with that info and finishes the activity it
 * was built with.
 */
package com.dalnovex.ls.module.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.navigation.Navigator;

import java.lang.ref.WeakReference;

public class ForceUpgradeReceiver extends BroadcastReceiver {

	/**
	 * Held weakly so the receiver does not keep the activity alive; if the activity has been
	 * collected, the broadcast does nothing.
	 */
	WeakReference<Activity> reference;
	
	public ForceUpgradeReceiver(Activity activity) {
		reference = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isFinish = false;
		try {
			isFinish = intent.getBooleanExtra("forceUpgrade", false);
		} catch (Exception e) {
		}
		if(isFinish){//强制升级
			Activity curActivity = reference.get();
			if(curActivity!= null){//强制升级
				String upgradeInfo= intent.getStringExtra("upgradeInfo");
				if(!StringUtils.isBlank(upgradeInfo)){
					Navigator.openForceUpgrade(curActivity,upgradeInfo); 
					curActivity.finish();
				}
			}
		}
	}

}
