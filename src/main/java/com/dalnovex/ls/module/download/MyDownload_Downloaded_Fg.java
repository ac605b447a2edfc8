/*
 * Shows downloaded videos grouped by course, one row per course, and lets the user open a course
 * or select and delete whole courses. initData reads VideoProgressStore and keeps the first
 * status-400 entry of each classId as that course's row, and the adapter gets those rows plus the
 * full list. Selection lives in each row's isSelected flag: row clicks and the select-all label
 * toggle it, and the delete label opens a confirm popup whose sure button removes every status-400
 * entry of each selected course from the store and from disk. initData uses the views bound in
 * _find_view_, so those views must exist before it runs. It runs again on each resume and on each
 * download-finish broadcast, through the receiver registered in _init_others_ and unregistered in
 * onDestroy.
 */
package com.dalnovex.ls.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.util.StorageUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.cc.DownloadInfo;
import com.dalnovex.ls.navigation.Navigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyDownload_Downloaded_Fg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Captured at construction; both refresh methods read it anew from the store, initData does
	 * not.
	 */
	List<DownloadInfo> downloadInfos = VideoProgressStore.getDownloadInfos();
	/**
	 * Rows on screen, one entry per classId; their isSelected flags decide which courses a delete
	 * removes.
	 */
	List<DownloadInfo> classVideoListList = new ArrayList<DownloadInfo>();
	/**
	 * Status-400 entries of the course last clicked, rebuilt by refreshCurrentCourseDownloadedInfo
	 * and passed to the detail screen.
	 */
	List<DownloadInfo> videoListList = new ArrayList<DownloadInfo>();
	public ImageView iv_center_video_downloaded_tip;
	public TextView tv_center_video_downloaded_tip;
	public TextView tv_video_downloaded_all;
	public TextView tv_video_downloaded_delete;
	public LinearLayout rl_video_downloaded_all;
	ListView video_downloaded_list;
	public MyDownload_Downloaded_Ad videoDownLoadedAdapter;
	/**
	 * A new popup is created on each showPopupWindow, and the tv_sure and tv_cancle clicks reach
	 * onClick through it.
	 */
	private PopupWindow mPopWindow;
	private TextView tv_sure, tv_cancle;
	DownloadedReceiver receiver;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// initData builds a fresh adapter from the store, so finished downloads appear without
			// reopening the screen.
			initData();
			videoDownLoadedAdapter.notifyDataSetChanged();
			video_downloaded_list.invalidate();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.mydownload_downloaded_fg;
	}

	/**
	 * Deduplicates by classId in store order, for example A(c1,400), B(c1,400), C(c2,200),
	 * D(c2,400) gives rows A and D, while C is skipped by status.
	 */
	final void initData() {
		List<DownloadInfo> downloadInfos = VideoProgressStore
 .getDownloadInfos();
		List<String> classIdList = new ArrayList<String>();
		classVideoListList = new ArrayList<DownloadInfo>();
		for (DownloadInfo vdi : downloadInfos) {
			if ((vdi.getStatus() == 400)
 && (!classIdList.contains(vdi.getClassId()))) {
				classIdList.add(vdi.getClassId());
				classVideoListList.add(vdi);
			}
		}
		// A new adapter on every rebuild; it also receives the unfiltered list alongside the rows.
		videoDownLoadedAdapter = new MyDownload_Downloaded_Ad(getActivity(),classVideoListList,downloadInfos);
		video_downloaded_list.setAdapter(videoDownLoadedAdapter);

		// An empty row list shows the centre tip image and text instead.
		if (classVideoListList.size() > 0) {
			iv_center_video_downloaded_tip.setVisibility(View.GONE);
			tv_center_video_downloaded_tip.setVisibility(View.GONE);
		} else {
			iv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
			tv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
		}
		videoDownLoadedAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_downloaded_all:// 2个状态切换 ，全选--》取消 ，取消--》全选
			// The label text itself holds the toggle state, so these strings must match what the
			// label is set to below.
			if (tv_video_downloaded_all.getText().equals("全选")) {
				for (DownloadInfo vdi : classVideoListList) {
					vdi.setIsSelected(true);
				}
				videoDownLoadedAdapter.notifyDataSetChanged();
				// With everything selected, the count equals the number of rows.
				tv_video_downloaded_delete.setText("删除(" + classVideoListList.size() + ")");
				tv_video_downloaded_all.setText("取消全选");
			} else {
				for (DownloadInfo vdi : classVideoListList) {
					vdi.setIsSelected(false);
				}
				videoDownLoadedAdapter.notifyDataSetChanged();
				tv_video_downloaded_delete.setText("删除(" + 0 + ")");
				tv_video_downloaded_all.setText("全选");
			}
			break;
		case R.id.tv_video_downloaded_delete:
			// A delete with nothing selected does nothing, so no popup is shown.
			if (videoDownLoadedAdapter.getSelectedSize() != 0) {
				showPopupWindow();

			}
			break;
		case R.id.tv_cancle:
			mPopWindow.dismiss();
			break;
		case R.id.tv_sure:
			mPopWindow.dismiss();
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the list.
			Iterator<DownloadInfo> it = classVideoListList.iterator();
			while (it.hasNext()) {
				DownloadInfo vd = it.next();
				if (vd.isSelected() == true) {
					// The row is only one entry, so all status-400 entries of its course are
					// fetched again to delete each store record and the file at its uri.
					List<DownloadInfo> vel = refreshCurrentCourseDeletedInfo(vd.getClassId());
					for (int i = 0; i < vel.size(); i++) {
						VideoProgressStore.deleteDownloadInfo(vel.get(i).getVideoId(), vel.get(i).getTitle()); 
						StorageUtils.deleteRecursively(new File(vel.get(i).getUri()));
					}
					it.remove();
				}

			}
			if (classVideoListList.size() > 0) {
				rl_video_downloaded_all.setVisibility(View.VISIBLE);
				iv_center_video_downloaded_tip.setVisibility(View.GONE);
				tv_center_video_downloaded_tip.setVisibility(View.GONE);
			} else {
				rl_video_downloaded_all.setVisibility(View.GONE);
				iv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
				tv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
			}
			((MyDownload_At) getActivity()).activeBrowseMode();
			videoDownLoadedAdapter.notifyDataSetChanged();
			// Resets the delete label without a count after the selected rows are gone.
			tv_video_downloaded_delete.setText("删除");
			break;
		default:
			break;
		}

	}

	/**
	 * 显示popupwindow弹出框
	 * 
	 */
	private void showPopupWindow() {


		// The layout and buttons are inflated again on each call, so listeners attach to the new
		// views.
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.delete, null);
		mPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(layout);

		tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
		tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		// 设置PopupWindow的背景
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a tap outside dismiss the
		// popup.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		// Dims the host window to 0.8 while the popup is shown; the dismiss listener restores it
		// to 1.
		backgroundAlpha(0.8f);

		// 显示PopupWindow
		View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.mydownload_downloaded_fg, null);
		mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}

	/**
	 * Changes the alpha of the whole host activity window; FLAG_DIM_BEHIND is added on every call
	 * and is never cleared here.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getActivity().getWindow().setAttributes(lp);
	}


	@Override
	public void _find_view_() {
		// Initialises the shared ImageLoader singleton with the default configuration before the
		// views are looked up.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		video_downloaded_list = (ListView) findViewById(R.id.video_downloaded_list);
		iv_center_video_downloaded_tip = (ImageView) findViewById(R.id.iv_center_video_downloaded_tip);
		tv_center_video_downloaded_tip = (TextView) findViewById(R.id.tv_center_video_downloaded_tip);
		tv_video_downloaded_all = (TextView) findViewById(R.id.tv_video_downloaded_all);
		tv_video_downloaded_delete = (TextView) findViewById(R.id.tv_video_downloaded_delete);
		rl_video_downloaded_all = (LinearLayout) findViewById(R.id.rl_video_downloaded_all);

	}

	@Override
	public void _init_others_() {
		receiver = new DownloadedReceiver();
		// Registered on the activity, so onDestroy must unregister it on that same activity.
		getActivity().registerReceiver(receiver, new IntentFilter("com.dcitis.ls.ACTION_DOWNLOAD_FINISH"));

	}

	@Override
	public void _init_view_() {
		tv_video_downloaded_all.setOnClickListener(this);
		tv_video_downloaded_delete.setOnClickListener(this);
		video_downloaded_list.setOnItemClickListener(this);
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String classId = classVideoListList.get(position).getClassId();
		// Refreshes videoListList first so the detail screen gets this course's entries.
		refreshCurrentCourseDownloadedInfo(classId);
		// The title bar action text picks the mode: "编辑" opens the course detail, and any other
		// text toggles this row's selection.
		if ("编辑".equals(((BaseActivity) getActivity()).getTitleBarManager().getActionTextView().getText())) {
			Navigator.openMyDownloadDetail(getActivity(), videoListList, classId);
		} else {
			DownloadInfo classDownloadInfo = classVideoListList.get(position);
			classDownloadInfo.setIsSelected(!classDownloadInfo.isSelected());
			// The count comes from the adapter after the toggle, so it includes this click.
			tv_video_downloaded_delete.setText("删除(" + videoDownLoadedAdapter.getSelectedSize() + ")");
			if (classVideoListList.size() > 0) {
				rl_video_downloaded_all.setVisibility(View.VISIBLE);
				iv_center_video_downloaded_tip.setVisibility(View.GONE);
				tv_center_video_downloaded_tip.setVisibility(View.GONE);
			} else {
				rl_video_downloaded_all.setVisibility(View.GONE);
				iv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
				tv_center_video_downloaded_tip.setVisibility(View.VISIBLE);
			}
			videoDownLoadedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selects finished entries of one course from the store, read afresh into the field list.
	 */
	List<DownloadInfo> refreshCurrentCourseDeletedInfo(String classId) {
		// Reassigns the downloadInfos field as a side effect.
		downloadInfos = VideoProgressStore.getDownloadInfos();
		List<DownloadInfo> vdil = new ArrayList<DownloadInfo>();
		for (DownloadInfo vdi : downloadInfos) {
			if ((vdi.getStatus() == 400) && (vdi.getClassId().equals(classId))) {
				vdil.add(vdi);
			}
		}
		return vdil;
	}


	/**
	 * Same filter as refreshCurrentCourseDeletedInfo, but the result goes into videoListList
	 * instead of being returned.
	 */
	void refreshCurrentCourseDownloadedInfo(String classId) {
		downloadInfos = VideoProgressStore.getDownloadInfos();
		videoListList = new ArrayList<DownloadInfo>();
		for (DownloadInfo vdi : downloadInfos) {
			if ((vdi.getStatus() == 400) && (vdi.getClassId().equals(classId))) {
				videoListList.add(vdi);
			}
		}

	}

	@Override
	public void onDestroy() {
		// Clears selection flags on the row entries before the fragment goes away.
		for (DownloadInfo vdi : classVideoListList) {
			vdi.setIsSelected(false);
		}
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// Rebuilds rows on every resume so deletions or downloads made elsewhere show up.
		initData();
	}

}
