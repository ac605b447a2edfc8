/*
 * Sticky service that, when started with continueDownload true, waits one second and then resumes
 * the first waiting or paused video in the store, or puts the download manager into idle when none
 * is left. DownloadManager starts it after each finished download and after stall recovery, which
 * is how downloads chain one after another.
 */
package com.dalnovex.ls.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.support.download.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoDownloadService extends Service {
    MyHandler myHandler;
    ContinueDownloadTask downloadTask;
    boolean continueDownload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start command reads the flag again; the handler and the task are created once
            // and then reused.
            continueDownload = intent.getBooleanExtra("continueDownload", false);
            if (myHandler == null) myHandler = new MyHandler(this);
            if (downloadTask == null) downloadTask = new ContinueDownloadTask(this);

            if (continueDownload) {
                // Runs ContinueDownloadTask after 1000 ms on the handler's thread.
                myHandler.postDelayed(downloadTask, 1000);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The command is
        // then redelivered with a null intent, which does nothing here.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    static class ContinueDownloadTask implements Runnable {
        final VideoDownloadService service;

        ContinueDownloadTask(VideoDownloadService service) {
            this.service = service;
        }

        @Override
        public void run() {

            // Scans in store order, so the first match wins; for example, statuses [400, 300, 100]
            // pick the paused item.
            List<DownloadInfo> downloadInfos = VideoProgressStore.getAll();
            DownloadInfo waitToDownloadItem = null;
            // pick the first item that is waiting (100) or paused (300)
            for (DownloadInfo info : downloadInfos) {
                if (info.getStatus() == 100
                        ||
                        info.getStatus() == 300) {
                    waitToDownloadItem = info;
                    break;
                }
            }
            if (waitToDownloadItem != null) {
                DownloadManager.getInstance().start(waitToDownloadItem);
            } else {
                // With nothing left, goToIdle stops any current download and its progress timer.
                DownloadManager.getInstance().goToIdle();
            }

        }

    }

    static class MyHandler extends Handler {
        WeakReference reference;

        public MyHandler(VideoDownloadService service) {
            reference = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
