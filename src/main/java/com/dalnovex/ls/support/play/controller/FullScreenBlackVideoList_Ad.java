/*
 * Binds each video row of the full-screen list into the video_list_item_land_videos layout. When
 * the video has a playId, the number label comes from the row position. Otherwise it comes from
 * the position field of the video at that index after the dataset is sorted. The row at selectItem
 * gets the playing icon and colour, and all other rows are white.
 */
package com.dalnovex.ls.support.play.controller;

import android.content.Context;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.module.course.Pub_VideoList_Ad;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FullScreenBlackVideoList_Ad extends Pub_VideoList_Ad {


    public FullScreenBlackVideoList_Ad(Context context, Course currentCourseInfo, List dataset) {
        super(context, currentCourseInfo, dataset);

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_list_item_land_videos;
    }

    @Override
    public void setData(Video video, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
        Pub_VideoList_Ad.ViewHolder holder = (Pub_VideoList_Ad.ViewHolder) viewHolder;
        if (video != null) {
            if (video.playId != null) {
                // Example: position 4 gives 5, padded to two characters by StringUtils.padLeft and
                // placed inside the chapter text.
                holder.tv_video_other_chapters_num.setText("第" + StringUtils.padLeft((position + 1) + "", 2) + "节");
            } else {
                // Sorts the shared dataset in place by each video's position field, on every bind
                // of a video without a playId, so later lookups by index see the sorted order.
                Collections.sort(dataset, new Comparator<Video>() {
                    public int compare(Video lhs, Video rhs) {
                        return lhs.position.compareTo(rhs.position);
                    }
                });
                // Only index == position matches, so the label and name come from the sorted
                // list's element at this row.
                for (int i = 0; i < dataset.size(); i++) {
                    if (i == position) {
                        holder.tv_video_other_chapters_num.setText(((Video) dataset.get(i)).position);
                        if (((Video) dataset.get(i)).videoName != null) {
                            holder.tv_video_other_chapters_top.setText(((Video) dataset.get(i)).videoName);
                        }
                    }
                }
            }
            // Runs after both branches, so a non-null name on the bound video replaces the name
            // taken from the sorted list.
            if (video.videoName != null) {
                holder.tv_video_other_chapters_top.setText(video.videoName);

            }
            if (position == selectItem) {
            	holder.iv_video_other_chapters.setImageResource(R.drawable.img_video_play_having);
                holder.tv_video_other_chapters_num.setTextColor(AndroidUtils.getColor(R.color.video_playing));
                holder.tv_video_other_chapters_top.setTextColor(AndroidUtils.getColor(R.color.video_playing));
            } else {
                holder.iv_video_other_chapters.setImageResource(R.drawable.img_video_play_have);
                holder.tv_video_other_chapters_num.setTextColor(AndroidUtils.getColor(R.color.white));
                holder.tv_video_other_chapters_top.setTextColor(AndroidUtils.getColor(R.color.white));
            }
        }
    }
}
