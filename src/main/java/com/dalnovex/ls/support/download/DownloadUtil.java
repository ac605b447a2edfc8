/*
 * Pairs a DownloadInfo with the SDK's Downloader, which writes to the file VideoUtil picks for the
 * video's title, and returns both in a DownloadObj. When no file can be had, the user gets a toast
 * asking about the SD card.
 */
package com.dalnovex.ls.support.download;

import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.dalnovex.ls.AppApplication;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.util.VideoUtil;

import java.io.File;

public class DownloadUtil {

	public static DownloadObj wrapDownloadInfo(DownloadInfo downloadInfo) {
		File file = VideoUtil.getDownloadFile(downloadInfo.getTitle());
		if (file == null) {
			ToastUtil.create(AppApplication.getInstance(), "无法创建视频文件，请检查您是否插入SD卡", Toast.LENGTH_SHORT).show();
			// Callers get null here and must not start a download.
			return null;
		}
		Downloader downloader = new Downloader(file, downloadInfo.getVideoId(),
				"YOUR_USER_ID", "YOUR_API_KEY");
		DownloadObj obj = new DownloadObj();
		obj.downloader = downloader;
		obj.downloadInfo = downloadInfo;
		return obj;
	}
}
