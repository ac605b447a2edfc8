/*
 * Turns download broadcasts into updates for the fragment. A numeric "status" extra triggers a
 * full reload of the downloading list and adapter. When status is blank, a numeric "errorCode"
 * extra is mapped to one of three toast messages. Because status is checked first, an intent that
 * carries both extras is treated only as progress.
 */
package com.dalnovex.ls.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.util.ToastUtil;

/**
 * 下载进度通知消息接收器
 */
class DownloadProgressReceiver extends BroadcastReceiver {

    // 正在下载列表
    final MyDownload_InDownloading_Fg fragment;

    DownloadProgressReceiver(MyDownload_InDownloading_Fg fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 下载进度通知
         */
        String status = intent.getStringExtra("status");
        /**
         * 错误信息通知
         */
        String info = intent.getStringExtra("errorCode");
        /**
         * 下载视频名称（未使用）
         */
        intent.getStringExtra("videoName");

        if (!StringUtils.isBlank(status)) {
            // 更新下载进度
            try {
                // The parsed value is not used; this only rejects non-numeric status text, which
                // ends the call without any refresh.
                Integer.parseInt(status);
            } catch (NumberFormatException e) {
                return;
            }
            // 重新加载正在下载列表缓存对象
            fragment.loadDownloadingVideos();
            // The adapter is created in _init_view_, so the list is reloaded but not redrawn while
            // the adapter is still null.
            if (fragment.videoDownLoadingAdapter != null) {
                // 更新列表
                fragment.videoDownLoadingAdapter.resetData(fragment.downloadingVideos);
                fragment.videoDownLoadingAdapter.notifyDataSetChanged();
            }

        } else if (!StringUtils.isBlank(info)) {
            // 下载错误
            int errorCode = 0;
            try {
                // Error text that is not a number leaves errorCode at 0, and the comparisons below
                // then run with that value.
                errorCode = Integer.parseInt(info);
            } catch (Exception e) {
                // Value is not int, Set to default number 0.
                errorCode = 0;
            }

            // Only these three codes produce a message; any other code is received without
            // feedback.
            if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
                ToastUtil.create(fragment.getActivity(), "网络异常，请检查", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
                ToastUtil.create(fragment.getActivity(), "下载失败，请删除重试", Toast
                        .LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
                ToastUtil.create(fragment.getActivity(), "下载失败，请检查帐户信息",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
