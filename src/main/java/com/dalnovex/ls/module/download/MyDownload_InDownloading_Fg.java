/*
 * Shows the downloads that are still in progress in a ListView, with two buttons whose labels
 * choose their actions: start or pause in normal use, and select-all or delete in selection mode.
 * The rows come from VideoProgressStore through loadDownloadingVideos, and two broadcast
 * receivers, registered in _init_others_ and unregistered in onDestroy, trigger the same reload.
 * Row taps and delete requests are not handled here but posted to ClickInterceptHandler, which
 * changes downloadingVideos and the adapter. Both row taps and button clicks pass through the
 * one-second debounce in isFastClick, and they share a single last-click timestamp.
 */
package com.dalnovex.ls.module.download;

import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.support.download.DownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownload_InDownloading_Fg extends BaseFragment implements View.OnClickListener {

    // 下载进度通知广播接收器（正在下载视频信息及下载进度更新）
    DownloadProgressReceiver downloadProgressReceiver;
    // 下载完成通知广播接收器（有视频下载完成时通知正在下载列表更新）
    DownloadFinishReceiver downloadFinishReceiver;

    // 点击防抖，上次点击时间
    long lastClickTime;
    // 事件点击
    final static int EVENT_CLICK = 0x1011;
    // 删除下载文件
    final static int EVENT_DELETE_FILES = 0x2022;
    // 点击事件拦截处理
    ClickInterceptHandler clickInterceptHandler;

    // 正在下载的主视图
    ListView video_downloading_list;
    // 如果没有正在下载文件，则显示该图片
    ImageView iv_center_video_downloading_tip;
    // 正在下载文件标签
    TextView tv_center_video_downloading_tip;
    // 整个下载文件部分的布局
    LinearLayout ll_video_downloading_all;
    // 开始下载
    public TextView tvBeginDownload;
    // 暂停下载
    public TextView tvPauseDownload;

    // 正在下载文件列表
    List downloadingVideos = new ArrayList<DownloadInfo>();
    // 正在下载文件列表的适配器
    public MyDownload_InDownloading_Ad videoDownLoadingAdapter;

    // 进度提示框
    LoadingDialog progressDialog;

    @Override
    public void _find_view_() {
        video_downloading_list = (ListView) findViewById(R.id.video_downloading_list);
        iv_center_video_downloading_tip = (ImageView) findViewById(R.id.iv_center_video_downloading_tip);
        tv_center_video_downloading_tip = (TextView) findViewById(R.id.tv_center_video_downloading_tip);
        ll_video_downloading_all = (LinearLayout) findViewById(R.id.ll_video_downloading_all);
        tvBeginDownload = (TextView) findViewById(R.id.tvBeginDownload);
        tvPauseDownload = (TextView) findViewById(R.id.tvPauseDownload);
    }

    @Override
    public void _init_others_() {
        // 注册下载进度的广播接收器
        downloadProgressReceiver = new DownloadProgressReceiver(this);
        // The action strings must match those of the broadcasts sent by the download code, or the
        // list will never refresh from them.
        getActivity().registerReceiver(downloadProgressReceiver, new
                                       IntentFilter("com.dcitis.ls.ACTION_DOWNLOAD"));
        // 注册下载完成的广播接收器
        downloadFinishReceiver = new DownloadFinishReceiver(this);
        getActivity().registerReceiver(downloadFinishReceiver, new
                                       IntentFilter("com.dcitis.ls.ACTION_DOWNLOAD_FINISH"));
        // 注册点击事件拦截器
        clickInterceptHandler = new ClickInterceptHandler((MyDownload_At) this.getActivity());
        progressDialog = new LoadingDialog(getActivity(), "请稍后...");
    }

    @Override
    public void _init_view_() {
        tvBeginDownload.setOnClickListener(this);
        tvPauseDownload.setOnClickListener(this);

        // The list is loaded before the adapter is built, so the adapter starts with the loaded
        // rows.
        loadDownloadingVideos();
        videoDownLoadingAdapter = new MyDownload_InDownloading_Ad(getActivity(),
                downloadingVideos);
        video_downloading_list.setAdapter(videoDownLoadingAdapter);

        // 设置点击事件
        if (downloadingVideos.size() > 0) {
            video_downloading_list.setOnItemClickListener(new AdapterView
                    .OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int
                        position, long id) {
                    if (!isFastClick()) {
                        Message msg = clickInterceptHandler.obtainMessage(EVENT_CLICK);
                        // The int position is boxed to an Integer, which the handler casts back
                        // from msg.obj.
                        msg.obj = position;
                        msg.sendToTarget();
                    }
                }
            });
        } else {
            ll_video_downloading_all.setVisibility(View.GONE);
            iv_center_video_downloading_tip.setVisibility(View.VISIBLE);
            tv_center_video_downloading_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydownload_indownloading_fg;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            switch (v.getId()) {
                case R.id.tvBeginDownload:
                    // The label picks the action. "开始" starts all downloads, and "全选" selects
                    // every row and sets the delete count to the list size, so five rows give
                    // "删除(5)". Any other label clears every selection and resets the labels to
                    // "删除(0)" and "全选".
                    String text = tvBeginDownload.getText().toString();
                    if ("开始".equals(text)) {
                        // 开始下载
                        DownloadManager.getInstance().start();
                    } else if ("全选".equals(text)) {
                        for (int i = 0; i < downloadingVideos.size(); i++) {
                            DownloadInfo downloadInfo = (DownloadInfo)
                                    downloadingVideos.get(i);
                            downloadInfo.setIsSelected(true);
                        }
                        videoDownLoadingAdapter.notifyDataSetChanged();
                        tvPauseDownload.setText("删除(" + downloadingVideos
                                .size() + ")");
                        tvBeginDownload.setText("取消全选");
                    } else {
                        // 取消全选
                        for (int i = 0; i < downloadingVideos.size(); i++) {
                            DownloadInfo downloadInfo = (DownloadInfo)
                                    downloadingVideos.get(i);
                            downloadInfo.setIsSelected(false);
                        }
                        videoDownLoadingAdapter.notifyDataSetChanged();
                        tvPauseDownload.setText("删除" + "(" + 0 + ")");
                        tvBeginDownload.setText("全选");
                    }
                    break;
                case R.id.tvPauseDownload:
                    // Any label other than "暂停" means selection mode, so the click becomes a
                    // delete. The dialog is shown before the message is posted, and the handler
                    // dismisses it.
                    if ("暂停".equals(tvPauseDownload.getText().toString())) {
                        // 暂停下载
                        DownloadManager.getInstance().stop();
                    } else {
                        progressDialog.show();
                        Message msg = clickInterceptHandler.obtainMessage(EVENT_DELETE_FILES);
                        msg.sendToTarget();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered here, matching their registration in _init_others_.
        this.getActivity().unregisterReceiver(downloadProgressReceiver);
        this.getActivity().unregisterReceiver(downloadFinishReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent pause and resume are paired across onPause and onResume so that the time
        // the page is shown is tracked.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    /**
     * 重新加载未完成下载的视频（已完成下载的对象不保存在正在下载列表中），并更新视图
     */
    void loadDownloadingVideos() {
        // 清空当前缓存并重新加载
        downloadingVideos.clear();
        // A fresh list replaces the old one, so holders of the previous reference, such as the
        // adapter, must be handed the new list, as both receivers do through resetData.
        downloadingVideos = new ArrayList<>();

        List<DownloadInfo> totalVideos = VideoProgressStore.getAllVideos();
        for (DownloadInfo info : totalVideos) {
            // Entries whose status equals 400 are left out of this list.
            if (info.getStatus() != 400) {
                downloadingVideos.add(info);
            }
        }
        if (downloadingVideos.isEmpty()) {
            ll_video_downloading_all.setVisibility(View.GONE);
            iv_center_video_downloading_tip.setVisibility(View.VISIBLE);
            tv_center_video_downloading_tip.setVisibility(View.VISIBLE);
        } else {
            ll_video_downloading_all.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tip views' layout space while the list is
            // shown.
            iv_center_video_downloading_tip.setVisibility(View.INVISIBLE);
            tv_center_video_downloading_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否是快速点击
     *
     * @return 若是则返回true, 否则false
     */
    public synchronized boolean isFastClick() {
        // Example: a click at 5000 ms is accepted and recorded. A click at 5600 ms is 600 ms later
        // and is rejected without updating the time, so a click at 6100 ms, 1100 ms after 5000 ms,
        // is accepted.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
