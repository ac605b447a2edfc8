/*
 * Reacts to a broadcast by scanning the stored downloads for an entry whose status is 100 and, if
 * one is found, starting VideoDownloadService with that entry's title in its "title" extra. The
 * owning Main_At serves as the context for the service intent.
 */
package com.dalnovex.ls.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.service.VideoDownloadService;

import java.util.Iterator;
import java.util.List;

class Main_At$DownloadedReceiver extends BroadcastReceiver
{

	public void onReceive(Context context, Intent intent)
    {
        List downloadList = VideoProgressStore.getDownloads();

        DownloadInfo downloadInfo;
        // The loop stops at the first completed entry, so one broadcast starts the service at most
        // once; an empty list, or one with no completed entry, starts nothing.
        for(Iterator iterator = downloadList.iterator(); iterator.hasNext();)
        {
            downloadInfo = (DownloadInfo)iterator.next();
            // 100 表示下载完成
            if(100 != downloadInfo.getStatus())
                continue;
            String title = downloadInfo.getTitle();
            Intent notification = new Intent(activity, VideoDownloadService.class);
            notification.putExtra("title", title);
            activity.startService(notification);
            break;
        }

    }

    final Main_At activity;

    Main_At$DownloadedReceiver(Main_At main_At)
    {
        super();
        activity = main_At;
    }
}
