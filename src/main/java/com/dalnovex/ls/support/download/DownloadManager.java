/*
 * Lazily created singleton that runs one video download at a time through the Bokecc SDK
 * Downloader and keeps each item's state in VideoProgressStore. scheduleDownload queues new items
 * as waiting. start wraps an item in a DownloadObj, stops whatever was current and starts the SDK
 * downloader, whose listener records progress, status and errors. On finish it records the file
 * size, commits the store, clears the current item and starts VideoDownloadService to pick the
 * next item; DownloadLog forces the same restart when progress stalls. currentDownloadObj is the
 * state shared by the listener callbacks, DownloadNotifier's timer and the broadcasts.
 */
package com.dalnovex.ls.support.download;

import android.content.Intent;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.OnProcessDefinitionListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.DecimalUtils;
import com.dalnovex.app.util.LogUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.AppApplication;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.service.VideoDownloadService;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.util.VideoUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {

    /**
     * Status that toggle checks for failed downloads.
     */
    public static final int TRANSACTION_DOWNLOAD_ERROR = 40962;

    public static final int STATUS_CANCELED = 4097;
    public static final int STATUS_PROCESS = 4098;

    /**
     * Created and initialized by the first getInstance call.
     */
    static DownloadManager instance;
    DownloadObj currentDownloadObj;
    DownloadLog downloadLog = new DownloadLog(this);
    DownloadNotifier downloadNotifier;
    /**
     * Last definition map reported by the SDK; a null report keeps the previous map.
     */
    HashMap definitionMap;

    // -------CONSTRUCT --------
    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            instance.init();
        }
        return instance;
    }

    public DownloadNotifier getDownloadNotifier() {
        return downloadNotifier;
    }

    /**
     * Nothing is downloading at startup, so any item stored as running (200) is demoted to paused
     * (300) and toggle can resume it; paused items are written back unchanged.
     */
    void init() {
        downloadNotifier = new DownloadNotifier();
        List<DownloadInfo> models = VideoProgressStore.getAll();
        if (models != null) {
            // downloads left running (200) or paused (300) are marked paused
            for (DownloadInfo info : models) {
                if (info.getStatus() == 200
                        ||
                        info.getStatus() == 300
                        ) {
                    info.setStatus(300);
                    VideoProgressStore.update(info);
                }
            }
        }
    }

    void _continue_next_download_() {
        // Starting the service with continueDownload true makes it pick the next waiting or paused
        // item after one second.
        Intent it = new Intent(AppApplication.getInstance(), VideoDownloadService.class);
        it.putExtra("continueDownload", true);
        AppApplication.getInstance().startService(it);
    }

    /**
     * Items are matched by title, the same key remove uses to delete from the store.
     */
    boolean _is_downloading_(DownloadInfo info) {
        return currentDownloadObj != null
                &&
                currentDownloadObj.downloadInfo != null
                &&
                currentDownloadObj.downloadInfo.getTitle().equals(info.getTitle());
    }

    /**
     * Stops the current download without dropping its record: a running item becomes paused and is
     * saved, a waiting downloader is cancelled, the progress timer stops and the current item is
     * cleared. Does nothing when idle.
     */
    void _safe_reset_() {
        if (currentDownloadObj != null) {
            if (currentDownloadObj.downloader != null) {
                if (currentDownloadObj.downloadInfo.getStatus() == 200) {
                    currentDownloadObj.downloader.pause();
                    currentDownloadObj.downloadInfo.setStatus(300);
                } else if (currentDownloadObj.downloadInfo.getStatus() == 100) {
                    currentDownloadObj.downloader.cancel();
                }

                if (currentDownloadObj != null && currentDownloadObj.downloadInfo != null)
                    VideoProgressStore.update(currentDownloadObj.downloadInfo);
            }

            if (downloadNotifier.isStart()) downloadNotifier.stop();
            currentDownloadObj = null;
        }
    }

    void _start_download_() {
        // Listeners are attached before start() so that callbacks from this download reach the
        // manager.
        currentDownloadObj.downloader.setOnProcessDefinitionListener(onProcessDefinitionListener);
        currentDownloadObj.downloader.getDefinitionMap();
        currentDownloadObj.downloader.setDownloadListener(downloadListener);
        // The "define" preference, true by default, selects definition 20; false selects 10.
        if (Preferences.getBoolean("define", true))
            currentDownloadObj.downloader.setDownloadDefinition(20);
        else
            currentDownloadObj.downloader.setDownloadDefinition(10);
        currentDownloadObj.downloader.start();
    }

    void _on_download_finish_() {
        String path = currentDownloadObj.downloadInfo.getUri();
        File file = new File(path);
        if (file.exists()) {
            // Size in MB, with whole KB taken first: 5,767,168 bytes / 1024 = 5632, and 5632 /
            // 1024.0 = 5.5.
            double fileLength = file.length() / 1024L / 1024.0F;
            currentDownloadObj.downloadInfo.setSize(DecimalUtils.format2(fileLength));
            VideoProgressStore.update(currentDownloadObj.downloadInfo);
        }

        // Committed before the reset, which saves the item again and clears currentDownloadObj.
        VideoProgressStore.commit();
        _safe_reset_();
        sendBroadCast(null, null, true);
    }

    void _on_start_download_() {
        // Starts the progress broadcast that fires once a second and resets the stall detector's
        // baseline.
        downloadNotifier.start();
        downloadLog.init();
    }


    DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void handleProcess(long byteLength, long length, String videoid) {

            if (currentDownloadObj != null) {
                // Example: 3,000,000 of 12,000,000 bytes gives 25. Values above 100 are not
                // stored.
                int percent = (int) ((double) byteLength / length * 100);
                if (percent <= 100) {
                    currentDownloadObj.downloadInfo.setProgress(percent);
                    currentDownloadObj.downloadInfo.setProgressText(StringUtils.formatMb(byteLength).concat("M/").concat(StringUtils.formatMb(length).concat("M")));
                }

            }

            // Every progress callback feeds the stall detector, even when no item is current.
            downloadLog.test(byteLength);


        }

        @Override
        public void handleException(DreamwinException e, int flag) {
            if (currentDownloadObj != null) {
                VideoProgressStore.update(currentDownloadObj.downloadInfo);
                // The error broadcast is sent before the reset, because sendBroadCast needs the
                // current item for its name and title.
                sendBroadCast(null, String.valueOf(e.getErrorCode().Value()), true);
                _safe_reset_();
            }
        }

        @Override
        public void handleCancel(String videoId) {
            if (currentDownloadObj != null) {
                // Cancel clears the item directly rather than through _safe_reset_, so the
                // downloader is not paused or cancelled a second time.
                currentDownloadObj.downloadInfo.setStatus(STATUS_CANCELED);
                VideoProgressStore.update(currentDownloadObj.downloadInfo);
                if (downloadNotifier.isStart()) downloadNotifier.stop();
                currentDownloadObj = null;
                sendBroadCast(String.valueOf(STATUS_CANCELED), null, true);
            }
        }

        @Override
        public void handleStatus(String videoId, int flag) {
            // The broadcast goes first, carrying the raw SDK flag as its status.
            DownloadManager.getInstance().sendBroadCast(String.valueOf(flag), null, true);

            if (currentDownloadObj != null) {
                // Each SDK status is stored on the item before any action on it.
                currentDownloadObj.downloadInfo.setStatus(flag);
                VideoProgressStore.update(currentDownloadObj.downloadInfo);
            } else {
                return;
            }


            switch (flag) {
                // download started
                case 200:
                    _on_start_download_();
                    break;
                // download finished
                case 400:
                    _on_download_finish_();
                    // After a finish the service is started to chain the next queued item.
                    _continue_next_download_();
                    break;
            }


        }
    };

    private OnProcessDefinitionListener onProcessDefinitionListener = new OnProcessDefinitionListener() {
        @Override
        public void onProcessDefinition(HashMap hashMap) {
            if (hashMap != null) {
                definitionMap = hashMap;
            }
        }

        @Override
        public void onProcessException(DreamwinException e) {
        }
    };

    /**
     * Adds each selected video not yet in the store as a waiting (100) item, then commits once.
     * Videos without a download file are skipped, a blank size is stored as "0", and the list
     * position i is saved with each item.
     */
    public synchronized void scheduleDownload(Course course, List<Video> videos) {
        if (course == null) {
            ToastUtil.create(BaseApplication.getInstance(), "请重新进入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videos == null || videos.size() == 0) {
            ToastUtil.create(BaseApplication.getInstance(), "请先选择视频", Toast.LENGTH_SHORT).show();
            return;
        }


        for (int i = 0; i < videos.size(); i++) {
            Video vci = videos.get(i);
            String videoKey = VideoUtil.getVideoKey(vci);
            if (VideoProgressStore.exists(videoKey)) continue;


            File file = VideoUtil.getDownloadFile(videoKey);
            if (file == null) continue;
            String size = !StringUtils.isBlank(videos.get(i).videoSize) ? videos.get(i).videoSize : "0";

            VideoProgressStore.add(
                    new DownloadInfo(vci.playId, videoKey,
                            vci.videoName,
                            "第" + StringUtils.padLeft(vci.videoIndex + 1 + "", 2) + "节",
                            i,
                            0,
                            null,
                            100,
                            new Date(),
                            file.getPath(),
                            String.valueOf(size)
                            , course.goodsId,
                            course.goodsName,
                            course.url,
                            course.enterpriseCode,
                            course.QYMC
                    )
            );

        }
        VideoProgressStore.commit();
    }

    public synchronized void start(DownloadInfo downloadInfo) {
        // Starting the item that is already running does nothing; otherwise the current item is
        // stopped first, so only one download runs.
        if (_is_downloading_(downloadInfo)) return;
        _safe_reset_();
        DownloadObj downloadObj = DownloadUtil.wrapDownloadInfo(downloadInfo);
        // If the item cannot be wrapped, nothing starts and the manager stays idle after the
        // reset.
        if (downloadObj != null) {
            currentDownloadObj = downloadObj;
            _start_download_();
        }
    }

    /**
     * Does not start a download itself; VideoDownloadService chooses the next item.
     */
    public synchronized void start() {
        _continue_next_download_();
    }

    public synchronized void remove(DownloadInfo info) {
        // A running item is stopped before its record is deleted.
        if (_is_downloading_(info)) _safe_reset_();
        VideoProgressStore.delete(info.getTitle());
    }

    public synchronized void stop() {
        _safe_reset_();
    }

    /**
     * Maps the tapped item's status to an action: waiting, paused or cancelled items start, a
     * running item pauses, and finished or failed items only show a toast. Any other status does
     * nothing.
     */
    public synchronized void toggle(DownloadInfo info) {
        if (info.getStatus() == 300) {
            start(info);
        } else if (info.getStatus() == 200) {
            _safe_reset_();
        } else if (info.getStatus() == 100) {
            start(info);
        } else if (info.getStatus() == 400) {
            ToastUtil.create(AppApplication.getInstance(), "该视频已下载完毕！", Toast.LENGTH_SHORT).show();
        } else if (info.getStatus() == STATUS_CANCELED) {
            start(info);
        } else if (info.getStatus() == TRANSACTION_DOWNLOAD_ERROR) {
            ToastUtil.create(AppApplication.getInstance(), "视频下载失败，请删除后重新下载！", Toast.LENGTH_SHORT).show();
        }
    }

    public synchronized void goToIdle() {
        _safe_reset_();
    }

    public void sendBroadCast(String status, String errorCode, boolean refresh) {
        // Broadcasts need a current item for its name and title, so nothing is sent when idle.
        if (currentDownloadObj != null) {
            Intent broadcastIntent = new Intent("com.dcitis.ls.ACTION_DOWNLOAD");
            if (!StringUtils.isBlank(status)) {
                broadcastIntent.putExtra("status", status);
            }

            if (!StringUtils.isBlank(errorCode)) {
                broadcastIntent.putExtra("errorCode", errorCode);
            }

            broadcastIntent.putExtra("videoName", currentDownloadObj.downloadInfo.getVideoName());
            broadcastIntent.putExtra("title", currentDownloadObj.downloadInfo.getTitle());
            BaseApplication.getInstance().sendBroadcast(broadcastIntent);

            // With refresh set, a second broadcast carries status 400 whatever status the first
            // one carried.
            if (refresh) {
                Intent intent = new Intent("com.dcitis.ls.ACTION_DOWNLOAD_FINISH");
                intent.putExtra("status", 400);
                intent.putExtra("videoName", currentDownloadObj.downloadInfo.getVideoName());
                intent.putExtra("title", currentDownloadObj.downloadInfo.getTitle());
                BaseApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    /**
     * Stall detector that remembers the last byte count and the time it last changed.
     */
    static class DownloadLog {
        long lastDownloadAmount;
        long lastDownloadTime;
        final DownloadManager downloadManager;

        DownloadLog(DownloadManager downloadManager) {
            this.downloadManager = downloadManager;
        }

        public void init() {
            lastDownloadAmount = 0;
            lastDownloadTime = System.currentTimeMillis();
        }

        void test(long amount) {
            if (lastDownloadAmount != amount) {
                lastDownloadAmount = amount;
                lastDownloadTime = System.currentTimeMillis();
            } else {//amount equals lastAmount
                // Whole seconds since the count last changed: 31.9 s gives 31, which exceeds 30
                // and triggers the restart, while 30.9 s gives 30 and does not.
                long timeDifferent = (System.currentTimeMillis() - lastDownloadTime) / 1000;
                if (timeDifferent > 30) {//force restart refresh download
                    LogUtils.error("Download Failed between 30s. Force restart and refres!");
                    // Commits, stops the current item and starts the service, which resumes the
                    // first waiting or paused item, possibly this same one.
                    VideoProgressStore.commit();
                    downloadManager._safe_reset_();
                    downloadManager._continue_next_download_();
                }
            }
        }
    }

}
