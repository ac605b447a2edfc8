/*
 * Carries out, on behalf of the downloading fragment, the two message types it posts: deleting the
 * selected downloads and handling a tap on a row. It reaches the fragment's list, adapter, views
 * and dialog through the hosting MyDownload_At, which is held only weakly, so a message that
 * arrives after the activity is gone does nothing. A row tap either toggles that download or flips
 * its selection, depending on whether the pause button currently reads "暂停". Deletion acts on the
 * selection flags that the taps set.
 */
package com.dalnovex.ls.module.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class ClickInterceptHandler extends Handler {

    // 弱引用Activity
    WeakReference reference;

    /**
     * Only a weak reference is kept, so queued messages do not keep a destroyed activity in
     * memory.
     */
    public ClickInterceptHandler(MyDownload_At activity) {
        reference = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the activity has been collected, in which case the message is ignored apart
        // from the base-class call.
        MyDownload_At activity = (MyDownload_At) reference.get();
        if (activity != null) {
            switch (msg.what) {
                case MyDownload_InDownloading_Fg.EVENT_DELETE_FILES: {
                    // 是否有选中的视频被删除
                    boolean hasRemoved = false;
                    // 执行删除操作
                    Iterator iterator = activity.inDownloadingFragment
                            .downloadingVideos.iterator();
                    // Removing through the iterator lets items be dropped while walking the list
                    // without a ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
                        // 选中状态为删除，则删除
                        if (downloadInfo.isSelected()) {
                            // Each selected item is removed from DownloadManager and then from the
                            // fragment list, so the two stay in step.
                            DownloadManager.getInstance().remove(downloadInfo);
                            iterator.remove();
                            hasRemoved = true;
                        }
                    }

                    // The store is saved and the list redrawn only when at least one item was
                    // removed.
                    if (true == hasRemoved) {
                        // 删除成功后保存
                        VideoProgressStore.save();
                        activity.inDownloadingFragment.videoDownLoadingAdapter.notifyDataSetChanged();
                        // Once the last item is deleted, the list area is hidden and the
                        // empty-state image and label are shown, as loadDownloadingVideos does for
                        // an empty load.
                        if (activity.inDownloadingFragment.downloadingVideos.size() == 0) {
                            activity.inDownloadingFragment.ll_video_downloading_all.setVisibility(View.GONE);
                            activity.inDownloadingFragment.iv_center_video_downloading_tip.setVisibility(View.VISIBLE);
                            activity.inDownloadingFragment.tv_center_video_downloading_tip.setVisibility(View.VISIBLE);
                        }
                        // Selection mode is left only after a real deletion; with nothing selected
                        // the user stays in selection mode and gets a prompt instead.
                        activity.activeBrowseMode();
                    } else {
                        ToastUtil.create(activity, "请先选择需要删除的视频", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // The fragment shows this dialog before posting EVENT_DELETE_FILES, so it is
                    // dismissed here on both the success path and the nothing-selected path.
                    if(activity.inDownloadingFragment.progressDialog.isShowing()) {
                        activity.inDownloadingFragment.progressDialog.dismiss();
                    }
                    break;
                }
                case MyDownload_InDownloading_Fg.EVENT_CLICK: {
                    // obj holds the boxed list position that onItemClick put into the message.
                    Integer position = (Integer) msg.obj;
                    if (position != null) {
                        // The button's label decides the mode: "暂停" means a tap starts or pauses
                        // that download, while any other label, such as "删除(2)", means the tap
                        // changes the selection.
                        if (activity.inDownloadingFragment.tvPauseDownload.getText().equals
                                ("暂停")) { // 非选择删除模式
                            DownloadInfo downloadInfo = (DownloadInfo)
                                    activity.inDownloadingFragment.downloadingVideos.get(position);
                            // 下载或者暂停当前这个
                            DownloadManager.getInstance().toggle(downloadInfo);
                        } else { // 选择删除对象
                            DownloadInfo downloadInfo = (DownloadInfo)
                                    activity.inDownloadingFragment.downloadingVideos.get(position);
                            // 切换选择状态
                            downloadInfo.setIsSelected(!downloadInfo.isSelected());
                            activity.inDownloadingFragment.videoDownLoadingAdapter.notifyDataSetChanged();
                            // 修改删除按钮文字，后面的数字代表选择的总条数
                            activity.inDownloadingFragment.tvPauseDownload.setText("删除(" +
                                    activity.inDownloadingFragment.videoDownLoadingAdapter.getTotalSelected
                                            () + ")");
                        }
                    }
                    break;
                }
            }
        }
        super.handleMessage(msg);
    }
}
