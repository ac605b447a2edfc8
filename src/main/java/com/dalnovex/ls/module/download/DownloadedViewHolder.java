/*
 * Caches the views of one downloaded-class row, so the adapter looks them up once in
 * initViewHolder and fills them in setData.
 */
package com.dalnovex.ls.module.download;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.widget.ImageViewCheckBox;

class DownloadedViewHolder implements ViewHolder{

	ImageViewCheckBox iv_video_downloaded_other_chapters_checkbox;
	ImageView iv_class_downloaded_list_background ;
	TextView tv_class_downloaded_introduce_text ;
	TextView tv_class_downloaded_introduce_num ;
	TextView tv_video_downloaded_num_detail_size ;
}
