/*
 * Runs the deletion step for the download detail screen on the main thread: on EVENT_DELETE_VIDEO
 * it trims every selected entry from the activity's shared list, rebuilds the course data from
 * what is left, and puts the screen back into browse mode. The activity is held only weakly, so a
 * message that arrives after the activity is gone does nothing.
 */
package com.dalnovex.ls.module.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalnovex.app.util.StorageUtils;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;

 class DetailHandler extends Handler {
	WeakReference reference ;
	public DetailHandler(MyDownload_Detail_At context){
		reference= new WeakReference(context);
	}
	 public void handleMessage(Message msg) {
		 MyDownload_Detail_At context = (MyDownload_Detail_At)reference.get();
		if(context != null){
			switch (msg.what) {
			case MyDownload_Detail_At.EVENT_DELETE_VIDEO:
				// Each selected entry loses its saved progress and its files on disk. Removing
				// through the iterator keeps the walk valid while entries leave the same list the
				// adapter shows.
				for (Iterator vid_it = context.param.downloadInfos.iterator(); vid_it.hasNext(); ) {
					DownloadInfo item = (DownloadInfo)vid_it.next();
					if (item.isSelected()) {
						VideoProgressStore.remove(item.getVideoId(),item.getTitle());
						File delFile = new File(item.getUri());
						StorageUtils.deleteRecursively(delFile);
						vid_it.remove();
					}
				}
				// Rebuilds classDetailDto from the trimmed list, so a later row tap opens only the
				// remaining lectures.
				context.param.reloadGoodsLecture(context.param.downloadInfos);
				context.titleBarManager.getOperateView().setText("编辑");
				context. ll_video_had_download_all.setVisibility(View.GONE);
				if (context.downloadAdapter != null) {
					context. downloadAdapter.setEditable(false);
					context.downloadAdapter.notifyDataSetChanged();
				}
				context.downloadAdapter.notifyDataSetChanged();
				if (context.progressDialog.isShowing()) {
					context.progressDialog.dismiss();
				}
				break;
			}
		}
		super.handleMessage(msg);
	}
	
}
