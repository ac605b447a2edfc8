/*
 * Upgrade service whose stop shows an already-latest-version toast before stopping itself.
 */
package com.dalnovex.ls.module.upgrade;

import android.widget.Toast;

import com.dalnovex.ls.util.ToastUtil;

public class AboutUpgradeServices extends UpgradeService  {

	@Override
	protected void stop() {
		ToastUtil.create(this, "您的应用为最新版本", Toast.LENGTH_SHORT).show();
		stopSelf();
	}
	
}
