/*
 * Holds this screen's data. init reads the download list and course id from the launching intent,
 * sorts the entries by position, and adds each entry's size into the activity's downloadSize. It
 * then builds a ClassDetailDto from the list. DetailHandler calls reloadGoodsLecture again after
 * deletions, so classDetailDto keeps matching the trimmed list.
 */
package com.dalnovex.ls.module.download;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.model.pub.Course;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DetailParam{

	MyDownload_Detail_At activity;
	

	List downloadInfos;
	
	ClassDetailDto classDetailDto;
	
	String courseId;//课程ID
	
	Course currentCourse;//初始Course
	
	
	DetailParam(MyDownload_Detail_At activity){
		this.activity=activity;
	}
	
	public void init(){
		Intent intent= activity.getIntent();
		downloadInfos = JsonUtils.parseList(activity.getIntent().getStringExtra(AppConstants.EXTRA_DOWNLOAD_INFOS), DownloadInfo.class);
		courseId =intent.getStringExtra(AppConstants.EXTRA_COURSE_ID);
		Collections.sort(downloadInfos, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return ((DownloadInfo)lhs).getPosition().compareTo((((DownloadInfo)rhs).getPosition()));
			}
		});
		if (downloadInfos != null) {
			for (int vid_i = 0; vid_i < downloadInfos.size(); vid_i++) {
				// Sizes are parsed from strings and summed; for example, entries of "12.5" and
				// "7.5" leave downloadSize at 20.0, which is shown as 20.00M.
				double selectSize = Double.parseDouble(((DownloadInfo)downloadInfos.get(vid_i)).getSize());
				activity.downloadSize += selectSize;
			}
		}
		reloadGoodsLecture(downloadInfos);

		// currentCourse is built locally and marked purchased, free and downloaded; onItemClick
		// passes it when it opens course detail in local mode.
		currentCourse = new Course();
		currentCourse.isPurchased = "Y";
		currentCourse.isFree = "Y";
		currentCourse.isDownloaded = true;
	}
	
	public void reloadGoodsLecture(List list) {
		JSONObject json = new JSONObject();
		// Wraps the list as attachMsg.goodsLecture, the shape that ClassDetailDto.parseJson is
		// given here.
		json.put("goodsLecture", JSONArray.toJSON(list));
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("attachMsg", json);
		classDetailDto=new ClassDetailDto().parseJson(jsonObject);
	}
}
