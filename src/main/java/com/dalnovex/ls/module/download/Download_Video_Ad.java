/*
 * Binds each Video to a download-list row: a numbered chapter label, the title, the size in
 * megabytes and a checkbox. A downloaded video gets a disabled, grey row with the downloaded
 * image; other rows show their isSelected state. Download_At flips isSelected and calls
 * notifyDataSetChanged, and getSelectSize counts the current selection.
 */
package com.dalnovex.ls.module.download;

import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.util.VideoUtil;
import com.dalnovex.ls.widget.ImageViewCheckBox;

import java.util.List;

public class Download_Video_Ad extends ITSAdapter {

	/**
	 * The course is stored on the adapter, but the binding code never reads it.
	 */
	public Download_Video_Ad(Download_At ctx, List dataset, Course course) {
		super(ctx, dataset);
		this.courseInfo = course;
	}

	// 课程对象
	Course courseInfo;

	@Override
	public ViewHolder initViewHolder(View convertView) {

		DownloadVideoViewHolder holder = new DownloadVideoViewHolder();

		holder.iv_video_other_chapters = (ImageViewCheckBox) convertView
				.findViewById(R.id.iv_video_download_other_chapters);
		holder.tv_video_other_chapters_num = (TextView) convertView.findViewById(R.id.tv_video_download_other_chapters_num);
		holder.tv_video_other_chapters_top = (TextView) convertView.findViewById(R.id.tv_video_download_other_chapters_top);
		holder.tv_video_download_other_chapters_size = (TextView) convertView
				.findViewById(R.id.tv_video_download_other_chapters_size);
		return holder;
	}

	public void setData(Video video, ViewHolder h, int position) {

		DownloadVideoViewHolder holder = (DownloadVideoViewHolder) h;

		if (video != null) {
			if (video.playId != null) {
				// The number is 1-based and padded to two characters, so position 4 becomes "5"
				// padded to width 2.
				holder.tv_video_other_chapters_num.setText("第"
						+ StringUtils.padLeft(position + 1 + "", 2) + "节");
				// 复用的行可能带着已下载的样式，先恢复成可选
				holder.iv_video_other_chapters.setEnabled(true);
				holder.iv_video_other_chapters.setBackgroundResource(0);
				holder.tv_video_other_chapters_num.setTextColor(AndroidUtils.getColor(R.color.hall_title));
				holder.tv_video_other_chapters_top.setTextColor(AndroidUtils.getColor(R.color.hall_title));
				// Downloaded state overrides isSelected, so a selected video that has since been
				// downloaded still shows as disabled.
				if (VideoProgressStore.isDownloaded(VideoUtil.getVideoKey(video))) {
					holder.iv_video_other_chapters.setEnabled(false);
					holder.iv_video_other_chapters.setBackgroundResource(R.drawable.img_had_download);
					holder.tv_video_other_chapters_num.setTextColor(AndroidUtils.getColor(R.color.gray));
					holder.tv_video_other_chapters_top.setTextColor(AndroidUtils.getColor(R.color.gray));

				} else if (video.isSelected) {
					holder.iv_video_other_chapters.setChecked();

				} else {
					holder.iv_video_other_chapters.setUnChecked();

				}
			}
			// A null title or size leaves whatever text the reused row already had.
			if (video.videoName != null) {
				holder.tv_video_other_chapters_top.setText(video.videoName);

			}

			if (video.videoSize != null) {
				// The size string is shown with "M" appended, so a size of "12.5" is shown as
				// "12.5M".
				holder.tv_video_download_other_chapters_size.setText(video.videoSize + "M");
			}

		}

	}

	@Override
	public void setData(Object item, ViewHolder h, int position) {
		// Generic entry point from ITSAdapter; items must be Video instances.
		setData((Video) item, h, position);
	}

	@Override
	public int getLayoutId() {
		return R.layout.video_list_item_download_videos;
	}

	public int getSelectSize() {
		int size = 0;
		// Counts every video whose isSelected is true, including downloaded ones. Download_At
		// checks this count for zero before scheduling.
		for (Video v : (List<Video>) dataset) {
			if (v.isSelected) {
				size++;
			}
		}
		return size;
	}
}
