/*
 * Drives a Timer that broadcasts the current download's progress once a second, reading the item
 * from DownloadManager. DownloadManager starts it when a download reaches status 200 and stops it
 * on reset or cancel. stop discards the timer and the task, so the next start creates fresh ones.
 */
package com.dalnovex.ls.support.download;

import android.content.Intent;

import com.dalnovex.app.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadNotifier {
    private Timer timer;
    private DownloadProgressNotifierTask task;
    private boolean isStart;

    public synchronized boolean isStart() {
        return isStart;
    }

    public DownloadNotifier() {
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, which is why stop sets both to
     * null.
     */
    public void start() {
        if (timer == null) timer = new Timer();
        if (task == null) task = new DownloadProgressNotifierTask(this);

        try {
            // isStart is set only if scheduling succeeds.
            timer.schedule(task, 0, 1000);
            isStart = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        try {
            // Exceptions here, including a null timer when it was never started, are ignored, so
            // the fields below are always reset.
            timer.cancel();
            task.cancel();
        } catch (Exception e) {
        }

        timer = null;
        task = null;
        isStart = false;


    }

    static class DownloadProgressNotifierTask extends TimerTask {
        final DownloadNotifier downloadNotifier;

        public DownloadProgressNotifierTask(DownloadNotifier downloadNotifier) {
            this.downloadNotifier = downloadNotifier;
        }

        @Override
        public void run() {
            // Runs on the timer thread; a null current item skips this tick.
            DownloadObj doing = DownloadManager.getInstance().currentDownloadObj;
            if (doing == null) {
                return;
            }
            Intent broadcastIntent = new Intent("com.dcitis.ls.ACTION_DOWNLOAD");
            broadcastIntent.putExtra("status", String.valueOf(DownloadManager.STATUS_PROCESS));
            broadcastIntent.putExtra("progress", String.valueOf(doing.downloadInfo.getProgress()));
            broadcastIntent.putExtra("progressText", String.valueOf(doing.downloadInfo.getProgressText()));

            broadcastIntent.putExtra("videoName", doing.downloadInfo.getVideoName());
            broadcastIntent.putExtra("title", doing.downloadInfo.getTitle());
            BaseApplication.getInstance().sendBroadcast(broadcastIntent);
        }
    }


}
