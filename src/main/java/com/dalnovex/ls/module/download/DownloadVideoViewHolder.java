/*
 * Holds the views of one download-list row: the checkbox, chapter number, title and size text,
 * filled once per row by Download_Video_Ad.initViewHolder.
 */
package com.dalnovex.ls.module.download;

import android.widget.TextView;

import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.widget.ImageViewCheckBox;

class DownloadVideoViewHolder implements ViewHolder {
	ImageViewCheckBox iv_video_other_chapters;
	TextView tv_video_other_chapters_top;
	TextView tv_video_download_other_chapters_size;
	TextView tv_video_other_chapters_num;
}
