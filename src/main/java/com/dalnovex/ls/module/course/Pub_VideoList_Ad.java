/*
 * Lists a course's videos as numbered sections and marks the one at selectItem as playing. setData
 * numbers each row from its position, writes that position into the video, and shows a download
 * icon only when VideoProgressStore has an entry with status 400 for the video's key. resetData
 * swaps the list and course together; setSelectItem only stores the new position, and rows change
 * when they are next bound.
 */
package com.dalnovex.ls.module.course;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.util.VideoUtil;

import java.util.List;

public class Pub_VideoList_Ad extends ITSAdapter<Video> {

	/**
	 * Only tested for null here; a null course hides the download icon on every row.
	 */
	protected Course courseInfo;

	/**
	 * Position of the playing row; the default 0 highlights the first video.
	 */
	protected int selectItem = 0;

	public Pub_VideoList_Ad(Context context, Course courseInfo, List dataList) {
		super(context, dataList);
		this.courseInfo = courseInfo;
	}

	@Override
	public int getLayoutId() {
		return R.layout.video_list_item_relate_videos;
	}

	@Override
	public ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.iv_video_other_chapters = (ImageView) view
				.findViewById(R.id.iv_video_other_chapters);
		holder.tv_video_other_chapters_num = (TextView) view
				.findViewById(R.id.tv_video_other_chapters_num);
		holder.tv_video_other_chapters_top = (TextView) view
				.findViewById(R.id.tv_video_other_chapters_top);
		holder.iv_video_other_chapters_download = (ImageView) view
				.findViewById(R.id.iv_video_other_chapters_download);

		return holder;
	}

	public void resetData(List dataList, Course courseInfo) {
		super.resetData(dataList);
		this.courseInfo = courseInfo;
	}

	@Override
	public void setData(Video video, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		if (video != null) {
			// Binding writes the row position into the model, so videoIndex follows the current
			// list order.
			video.videoIndex = position;

			// Without a playId, the section number and download icon keep whatever a reused row
			// last showed.
			if (video.playId != null) {

				// Position 0 gives section number 1, left-padded to two characters by padLeft.
				holder.tv_video_other_chapters_num.setText("第"
						+ StringUtils.padLeft("" + (position + 1), 2) + "节");
				// The icon is shown only when courseInfo is set, the store holds this video's key,
				// and that entry's status is 400; every other case sets it to GONE so recycled
				// rows don't keep it.
				if (courseInfo != null
						&& VideoProgressStore.contains(VideoUtil
								.getVideoKey(video))
						&& VideoProgressStore
								.get(VideoUtil.getVideoKey(video)).getStatus() == 400) {
					holder.iv_video_other_chapters_download
							.setVisibility(View.VISIBLE);
				} else {
					holder.iv_video_other_chapters_download
							.setVisibility(View.GONE);
				}
			}
			if (video.videoName != null) {
				holder.tv_video_other_chapters_top.setText(video.videoName);
			}

			// Icon and both text colours are set in each branch, so a recycled row never keeps the
			// playing style.
			if (position == selectItem) {
				holder.iv_video_other_chapters
						.setImageResource(R.drawable.img_play_current);
				holder.tv_video_other_chapters_num
						.setTextColor(AndroidUtils.getColor(R.color.video_playing));
				holder.tv_video_other_chapters_top
						.setTextColor(AndroidUtils.getColor(R.color.video_playing));
			} else {
				holder.iv_video_other_chapters
						.setImageResource(R.drawable.img_play_normal);
				holder.tv_video_other_chapters_num
						.setTextColor(AndroidUtils.getColor(R.color.hall_title));
				holder.tv_video_other_chapters_top
						.setTextColor(AndroidUtils.getColor(R.color.hall_title));
			}
		}
	}

	/**
	 * Stores the position only; the caller must refresh the list for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Holds the row's play icon, download icon, section number and title views.
	 */
	public static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
		public ImageView iv_video_other_chapters;
		public ImageView iv_video_other_chapters_download;
		public TextView tv_video_other_chapters_num;
		public TextView tv_video_other_chapters_top;

		protected ViewHolder() {
		}
	}

}
