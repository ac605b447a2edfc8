/*
 * Upgrade service whose stop ends the service without any message.
 */
package com.dalnovex.ls.module.upgrade;

public class StartUpgradeServices extends UpgradeService  {

	@Override
	protected void stop() {
		stopSelf();
	}
	
}
