/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.download.DownloadListener (no registry
 * serves it): what Downloader reports. Status codes are the app's: 200 downloading, 300 paused,
 * 400 finished.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

	void handleProcess(long downloaded, long total, String videoId);

	void handleException(DreamwinException e, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}
