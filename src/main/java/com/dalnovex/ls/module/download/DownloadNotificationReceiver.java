/*
 * Turns download broadcasts into one status-bar notification that has a custom progress layout. A
 * non-blank status chooses what to show: start, progress, finish or cancel. Otherwise a non-blank
 * errorCode clears the notice, and a toast is shown for PROCESS_FAIL. Each update builds a new
 * Notification through createNotify, which also stores the NotificationManager that cancelNotify
 * later uses.
 */
package com.dalnovex.ls.module.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.dcitis.ls.R;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.ToastUtil;

public class DownloadNotificationReceiver extends BroadcastReceiver {
	public static final String ACTION_DOWNLOAD = "com.dcitis.ls.ACTION_DOWNLOAD";
	/**
	 * All notices share this id, so each notify replaces the one before it and only one download
	 * notice is visible at a time.
	 */
	private final int NOTIFY_ID = 10;
	/**
	 * Assigned only in createNotify.
	 */
	private NotificationManager notificationManager;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String status = intent.getStringExtra("status");
		String errorCode = intent.getStringExtra("errorCode");
		String videoName = intent.getStringExtra("videoName");

		// Status takes precedence: when it is non-blank, errorCode is not read at all.
		if (!StringUtils.isBlank(status)) {
			switch (Integer.parseInt(status)) {
			// SDK开始处理下载
			case 200:
				beginDownloadNotify(videoName);
				break;
			// 取消下载
			case DownloadManager.STATUS_CANCELED:
				cancelNotify();
				break;
			// 下载进度
			case DownloadManager.STATUS_PROCESS:
				String progress = intent.getStringExtra("progress");
				String afterStr = intent.getStringExtra("progressText");

				// A missing or non-numeric progress is caught and leaves percent at 0, so the bar
				// is drawn empty rather than the broadcast being dropped.
				int percent = 0;
				try {
					percent = Integer.parseInt(progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
				processNotify(percent, videoName);
				break;
			// 下载结束
			case 400:
				downloadFinishNotify(videoName);
				break;
			}
			
		} else if (!StringUtils.isBlank(errorCode)) {
			try {
				// Only PROCESS_FAIL shows a toast; any other code, or a non-numeric one swallowed
				// by the empty catch, just clears the notice below.
				if (Integer.parseInt(errorCode) == ErrorCode.PROCESS_FAIL.Value()) {
					ToastUtil.create(context, "无法下载此视频，请检查视频状态", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				
			}
			
			cancelNotify();
		}
	}

	/*
	 * 通知管理
	 */
	void beginDownloadNotify(String videoName) {
		// Starts the bar at 0 of 100 with a "0%" label under the shared id.
		Notification n = createNotify("《" + videoName + "》下载中...");
		n.contentView.setTextViewText(R.id.progressRate, "0%");
		n.contentView.setProgressBar(R.id.progress, 100, 0, false);
		// Assigning flags replaces the whole field, which drops the auto-cancel flag the builder
		// set, so this notice cannot be swiped away.
		n.flags = Notification.FLAG_ONGOING_EVENT;// 不可清除
		notificationManager.notify(NOTIFY_ID, n);
	}

	void processNotify(int percent, String videoName) {
		Notification n = createNotify("《" + videoName + "》下载中...");
		n.contentView.setTextViewText(R.id.progressRate, percent + "%");
		// Flags are left as the builder set them (auto-cancel, not ongoing), so progress updates
		// do not carry the ongoing flag that the start notice has.
		n.contentView.setProgressBar(R.id.progress, 100, percent, false);
		notificationManager.notify(NOTIFY_ID, n);
	}

	void downloadFinishNotify(String videoName) {
		Notification n = createNotify("《" + videoName + "》已完成下载");
		n.contentView.setTextViewText(R.id.progressRate, "100%");
		n.contentView.setProgressBar(R.id.progress, 100, 100, false);
		// Again replaces the builder's flags, keeping only auto-cancel so the finished notice is
		// cleared when tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		notificationManager.notify(NOTIFY_ID, n);
	}

	void cancelNotify() {
		// If this instance has never built a notice, the manager is still null and there is
		// nothing to cancel.
		if (notificationManager != null)
			notificationManager.cancel(NOTIFY_ID);
	}

	/*
	 * 创建通知
	 */
	@SuppressLint("NewApi")
	Notification createNotify(String info) {
		// Looked up on every call and cached for cancelNotify.
		notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		RemoteViews views = new RemoteViews(BaseApplication.getInstance().getPackageName(),
				R.layout.pub_notification_layout);
		// The same text is used as the layout's file name line and as the notification title.
		views.setTextViewText(R.id.fileName, info);

		// create Notification object
		Notification.Builder builder = new Notification.Builder(BaseApplication.getInstance()).setContentTitle(info)
				.setSmallIcon(R.mipmap.ic_launcher).setContent(views).setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		// build() is only available from JELLY_BEAN (API 16), so older platforms use
		// getNotification().
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? builder.build() : builder.getNotification();
	}
}
