/*
 * Pairs an SDK Downloader with the DownloadInfo record being downloaded.
 */
package com.dalnovex.ls.support.download;

import com.bokecc.sdk.mobile.download.Downloader;
import com.dalnovex.ls.model.cc.DownloadInfo;

public class DownloadObj {
    Downloader downloader;
    DownloadInfo downloadInfo;
}
