/*
 * Binds downloaded video entries to list rows, showing each entry's position, name and size in
 * megabytes plus a checkbox for its selection state. The checkbox is shown only while the adapter
 * is editable, and setEditable redraws every row after a switch. getSelectedSize counts the
 * selected entries so callers can act on them.
 */
package com.dalnovex.ls.module.download;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.DecimalUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.widget.ImageViewCheckBox;

import java.util.List;

public class MyDownload_Detail_Ad extends ITSAdapter {


    public MyDownload_Detail_Ad(Context appContext, List dataset) {
        super(appContext, dataset);
    }

    /**
     * When true, every row shows its selection checkbox; toggled through setEditable.
     */
    private boolean editable;

    @Override
    public int getLayoutId() {
        return R.layout.video_list_item_had_download_videos;
    }

    /**
     * Counts the entries whose isSelected flag is set, returning 0 for a null or empty dataset.
     */
    public int getSelectedSize(){
        int size=0;
        if(dataset != null && !dataset.isEmpty()){
            int len = dataset.size();
            for(int i=0; i<len; i++){
               if( ((DownloadInfo)dataset.get(i)).isSelected()){
                   size++;
               }
            }
        }
        return size;
    }

    @Override
    public void setData(final Object item, final com.dalnovex.app.widget.adapter.ViewHolder holder, int position) {
        final DownloadInfo mb = (DownloadInfo) item;
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Rows whose entry has no video id skip all text and checkbox binding; only the checkbox
        // visibility below is applied to them.
        if(mb.getVideoId() != null ){
            DownloadInfo mbd = (DownloadInfo) dataset.get(position);
            viewHolder.tv_video_other_chapters_num.setText(mbd.getPosition());
            // The size string is parsed as a double, passed through DecimalUtils.format2 and shown
            // with an M suffix; a non-numeric size throws here.
            String st= DecimalUtils.format2(Double.parseDouble(mbd.getSize()));
            viewHolder.tv_video_had_download_other_chapters_size.setText(st+"M");
            // A blank name leaves the row's name view with whatever text it already holds.
            if(!StringUtils.isBlank(mbd.getVideoName())) {
                viewHolder.tv_video_other_chapters_top.setText(mbd.getVideoName());
            }
            // The checkbox mirrors the entry's selection flag, so a row reused from an earlier
            // position shows the current entry's state.
            if(mb.isSelected()){
                viewHolder.iv_video_other_chapters.setChecked();
            }else{
                viewHolder.iv_video_other_chapters.setUnChecked();
            }

        }

        // Runs for every row, including those with no video id, so the checkbox follows the
        // current editable flag.
        if (editable) {
            viewHolder.iv_video_other_chapters.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_video_other_chapters.setVisibility(View.GONE);
        }

    }

    @Override
    public ViewHolder initViewHolder(View convertView) {

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.iv_video_other_chapters = (ImageViewCheckBox) convertView.findViewById(R.id.iv_video_had_download_other_chapters);
        viewHolder.tv_video_other_chapters_num = (TextView) convertView.findViewById(R.id.tv_video_had_download_other_chapters_num);
        viewHolder.tv_video_other_chapters_top = (TextView) convertView.findViewById(R.id.tv_video_had_download_other_chapters_top);
        viewHolder.tv_video_had_download_other_chapters_size = (TextView) convertView.findViewById(R.id.tv_video_had_download_other_chapters_size);

        return viewHolder;

    }


    /**
     * Triggers a full redraw so every visible row picks up the new checkbox visibility.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Holds the four row views looked up once in initViewHolder and reused by setData.
     */
    static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
        ImageViewCheckBox iv_video_other_chapters;
        TextView tv_video_other_chapters_top;
        TextView tv_video_other_chapters_num;
        TextView tv_video_had_download_other_chapters_size;
    }


}
