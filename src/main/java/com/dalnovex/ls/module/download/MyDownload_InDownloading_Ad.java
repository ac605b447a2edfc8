/*
 * Binds entries that are still downloading to list rows: name, position, status text, progress
 * text and bar, and a status icon. A multi-choice flag, switched by editMode and browseMode, shows
 * a checkbox on each row and syncs it with the entry's isSelected. getTotalSelected counts the
 * selected entries across the whole dataset.
 */
package com.dalnovex.ls.module.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.widget.ImageViewCheckBox;

import java.util.List;

public class MyDownload_InDownloading_Ad extends ITSAdapter {

	/**
	 * False until editMode is called; while it is false the checkbox is hidden and its checked
	 * state is left untouched.
	 */
	private boolean isMulChoice;
	public MyDownload_InDownloading_Ad(Context context, List<DownloadInfo> dataset) {
		super(context, dataset);

	}

	@Override
	public int getLayoutId() {
		return R.layout.class_downloading_list_item_view;
	}

	public void setData(DownloadInfo info, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.tv_video_downloading_other_chapters_num.setText(info.getPosition());
		holder.tv_video_downloading_other_chapters_top.setText(info.getVideoName());
		holder.tv_video_downloading_seekbar.setText(info.getStatusInfo(info.getStatus()));
		holder.tv_video_downloading_seekbar_progress.setText(info.getProgressText());
		holder.sb_video_downloading_seekbar.setProgress(info.getProgress());
		// Visibility is set on every bind, so recycled rows follow the current mode.
		holder.iv_video_downloading_other_chapters.setVisibility(isMulChoice?View.VISIBLE:View.GONE);
		// Status 100, 300 and 200 pick the wait, pause and downloading icons;
		// TRANSACTION_DOWNLOAD_ERROR the error icon. Other statuses leave the recycled view's
		// previous icon in place.
		if (info.getStatus() == 100) {
			holder.iv_video_downloading_seekbar.setBackgroundResource(R.drawable.img_download_video_wait);
		} else if (info.getStatus() == 300) {
			holder.iv_video_downloading_seekbar.setBackgroundResource(R.drawable.img_download_video_pause);
		} else if (info.getStatus() == 200) {
			holder.iv_video_downloading_seekbar.setBackgroundResource(R.drawable.img_download_video_download);
		} else if (info.getStatus() == DownloadManager.TRANSACTION_DOWNLOAD_ERROR) {
			holder.iv_video_downloading_seekbar.setBackgroundResource(R.drawable.img_download_video_error);
		}
		// The checked state is written only while checkboxes are visible; editMode's
		// notifyDataSetChanged rebinds rows, so they are in sync when shown.
		if (isMulChoice){
			if (info.isSelected()) {
				holder.iv_video_downloading_other_chapters.setChecked();
			}else {
				holder.iv_video_downloading_other_chapters.setUnChecked();
			}

		}
	}

	@Override
	public com.dalnovex.app.widget.adapter.ViewHolder initViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_video_downloading_other_chapters = (ImageViewCheckBox) view.findViewById(R.id.iv_video_downloading_other_chapters);
		viewHolder.tv_video_downloading_other_chapters_num = (TextView) view.findViewById(R.id.tv_video_downloading_other_chapters_num);
		viewHolder.tv_video_downloading_other_chapters_top = (TextView) view.findViewById(R.id.tv_video_downloading_other_chapters_top);
		viewHolder.iv_video_downloading_seekbar = (ImageView) view.findViewById(R.id.iv_video_downloading_seekbar);
		viewHolder.tv_video_downloading_seekbar = (TextView) view.findViewById(R.id.tv_video_downloading_seekbar);
		viewHolder.tv_video_downloading_seekbar_progress = (TextView) view.findViewById(R.id.tv_video_downloading_seekbar_progress);
		viewHolder.sb_video_downloading_seekbar = (ProgressBar) view.findViewById(R.id.sb_video_downloading_seekbar);
		return viewHolder;
	}

	@Override
	public void setData(Object uiItem, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
		// Casts blindly, so the dataset must hold only DownloadInfo, or a ClassCastException is
		// thrown.
		setData((DownloadInfo) uiItem, viewHolder, position);
	}

	static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
		ImageViewCheckBox iv_video_downloading_other_chapters;
		TextView tv_video_downloading_other_chapters_num;
		TextView tv_video_downloading_other_chapters_top;
		ImageView iv_video_downloading_seekbar;
		TextView tv_video_downloading_seekbar;
		TextView tv_video_downloading_seekbar_progress;
		ProgressBar sb_video_downloading_seekbar;
	}

	/**
	 * Rebinds every visible row so the checkboxes appear at once.
	 */
	public void editMode(){
		 isMulChoice = true;
		this.notifyDataSetChanged();
	};
	public void browseMode(){
		 isMulChoice = false;
		this.notifyDataSetChanged();
	};
	
	/**
	 * Walks the entire dataset, not just visible rows; an empty dataset gives 0.
	 */
	public int getTotalSelected() {
		int result = 0;
		for (DownloadInfo info : (List<DownloadInfo>) dataset) {
			if (info.isSelected())
				result++;
		}
		return result;
	}
}
