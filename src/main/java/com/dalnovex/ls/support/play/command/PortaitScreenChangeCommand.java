/*
 * Returns the activity to portrait orientation, first showing its title bar when the activity is a
 * TitleBarActivity. It touches neither the player nor the status, though it runs under the status
 * lock.
 */
package com.dalnovex.ls.support.play.command;

import android.content.pm.ActivityInfo;

import com.dalnovex.app.activity.TitleBarActivity;
import com.dalnovex.ls.support.play.controller.PlayController;

public class PortaitScreenChangeCommand extends AbstractCommand {
	
	public PortaitScreenChangeCommand(PlayController controller) {
		super(controller);
	}

	public static Integer MSG() {
		return 0x0105;
	}

	@Override
	public void doexecute(Object ...params) {
		synchronized (controller.playingStatus) {
			if (controller.activity instanceof TitleBarActivity) {
				controller.activity.getTitleBarManager().showTitleBar();
			}
			controller.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
