/*
 * Adapter for the downloaded-classes list. Each row shows one class's cover and name, plus the
 * count and summed size of videos in the same class taken from the separate allVideos list.
 * editMode and browseMode switch a checkbox that mirrors each item's selected flag.
 * getSelectedSize counts selected items in the row dataset.
 */
package com.dalnovex.ls.module.download;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.widget.ImageViewCheckBox;

import java.util.ArrayList;
import java.util.List;

public class MyDownload_Downloaded_Ad extends ITSAdapter{


	boolean isEditMode = false;
	AQuery aq; 
	List allVideos;
    
	public MyDownload_Downloaded_Ad(Context context, List dataset,List allVideos) {
		super(context, dataset);
		aq = new AQuery(context) ;
		this.allVideos = allVideos;
	}

	@Override
	public int getLayoutId() {
		return R.layout.class_downloaded_list_item_view;
	}

	public void setData(DownloadInfo item, ViewHolder holder, int position) {
		
		DownloadedViewHolder viewHolder = (DownloadedViewHolder) holder;
		aq.id(viewHolder.iv_class_downloaded_list_background).image(item.getClassTX(), true, true);
		viewHolder.tv_class_downloaded_introduce_text.setText(item.getClassName());
		
		// Each matching video adds its class id once, so the list size is the match count. For
		// example, three matches of 10, 20 and 5.5 show 3 and 35.50M.
		List classIds = new ArrayList();
		double size = 0;
		// Scans every video for each row drawn, so the cost grows with the size of allVideos times
		// the number of rows bound.
		for(DownloadInfo downloadInfo: (List<DownloadInfo>)allVideos ) {
			// Only entries with status 400 and a non-blank class id equal to this row's are
			// counted; blank ids never match.
			if(downloadInfo.getStatus() == 400 && !StringUtils.isBlank(downloadInfo.getClassId()) && downloadInfo.getClassId().equals(item.getClassId())) {
				classIds.add(downloadInfo.getClassId());
				size += Double.parseDouble(downloadInfo.getSize()) ;
			}
		}
		
		viewHolder.tv_video_downloaded_num_detail_size.setText("" + String.format("%.2fM", size));
		viewHolder.tv_class_downloaded_introduce_num.setText("" + classIds.size());
		if (isEditMode) {
			viewHolder.iv_video_downloaded_other_chapters_checkbox.setVisibility(View.VISIBLE);

			if (item.isSelected()) {
				viewHolder.iv_video_downloaded_other_chapters_checkbox.setChecked();
			} else {
				viewHolder.iv_video_downloaded_other_chapters_checkbox.setUnChecked();
			}

		} else {
			viewHolder.iv_video_downloaded_other_chapters_checkbox.setVisibility(View.GONE);
		}
	
	}

	@Override
	public void setData(Object item, ViewHolder holder, int position) {
		setData((DownloadInfo) item, holder, position);
	}

	@Override
	public ViewHolder initViewHolder(View v) {
		DownloadedViewHolder holder = new DownloadedViewHolder() ;
		holder.iv_video_downloaded_other_chapters_checkbox = (ImageViewCheckBox) v.findViewById(R.id.iv_video_downloaded_other_chapters_checkbox);
		holder.iv_class_downloaded_list_background = (ImageView) v.findViewById(R.id.iv_class_downloaded_list_background);
		holder.tv_class_downloaded_introduce_text =  (TextView) v.findViewById(R.id.tv_class_downloaded_introduce_text);
		holder.tv_class_downloaded_introduce_num = (TextView) v.findViewById(R.id.tv_class_downloaded_introduce_num);	
		holder.tv_video_downloaded_num_detail_size = (TextView)v.findViewById(R.id.tv_video_downloaded_num_detail_size);
		return holder ;
	}
	
	
	/**
	 * Both mode switches redraw at once, so the checkboxes appear or vanish right away.
	 */
	public void editMode() {
		isEditMode = true;
		notifyDataSetChanged();
	}
	
	public void browseMode() {
		isEditMode = false;
		notifyDataSetChanged();
	}
	/**
	 * Counts selected items in this adapter's own dataset, not in allVideos.
	 */
	public int getSelectedSize() {

		int size = 0 ;
		for(DownloadInfo item : (List<DownloadInfo>)dataset) {
			if(item.isSelected())
				size ++ ;
		}
		return size ;
	}

	

}
