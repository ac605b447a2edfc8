/*
 * Refreshes the fragment's downloading list when a download-finished broadcast arrives, by
 * reloading it from the store and passing the new list to the adapter.
 */
package com.dalnovex.ls.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载完成时通知消息接收器
 */
class DownloadFinishReceiver extends BroadcastReceiver {

    // 正在下载列表
    final MyDownload_InDownloading_Fg fragment;

    DownloadFinishReceiver(MyDownload_InDownloading_Fg fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 重新加载正在下载列表缓存对象
        fragment.loadDownloadingVideos();
        if (fragment.videoDownLoadingAdapter != null) {
            // 更新列表
            fragment.videoDownLoadingAdapter.resetData(fragment.downloadingVideos);
            fragment.videoDownLoadingAdapter.notifyDataSetChanged();
        }
    }
}
