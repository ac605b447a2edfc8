/*
 * Runs the activity's download scheduling on this handler's thread when an EVENT_CONFIRM_DOWNLOAD
 * message arrives.
 */
package com.dalnovex.ls.module.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 * 确认下载的handler
 */
class DownloadConfirmHandler extends Handler {

	/**
	 * Held weakly so a queued message does not keep a closed activity alive; once the activity is
	 * collected, the message is ignored.
	 */
	WeakReference reference;

	public DownloadConfirmHandler(Download_At activity) {
		reference = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Download_At.EVENT_CONFIRM_DOWNLOAD:
			Download_At activity = (Download_At) (reference.get());
			if (activity != null) {

				try {
					activity.addToDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		}

		super.handleMessage(msg);
	}
}
