/*
 * Lets the user pick which videos of one course to download. The course and its videos arrive as
 * JSON intent extras, and one play-info request per video later fills in that video's size. Row
 * taps and the select-all button flip Video.isSelected and keep downloadSize, the running total in
 * megabytes, in step with the space label. Confirming posts a message to DownloadConfirmHandler,
 * which calls addToDownload to pass the selected videos to DownloadManager. DownloadedReceiver
 * shows a toast for error codes on the same broadcast action.
 */
package com.dalnovex.ls.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.hall.CcDot;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.VideoRequest;
import com.dalnovex.ls.support.download.DownloadManager;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.util.VideoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Download_At extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MessageListener, TitleBarOperateListener{

	// 列表: 视频列表
	ListView list_video_download_size;
	// 视频选择列表适配器
	Download_Video_Ad videosAdapter;
	// 该课程所有视频
	List videos;
	// 课程对象
	Course courseInfo;
	// 全部选择
	TextView tv_video_download_all;
	// 占用多少
	TextView tv_video_download_size;
	// 下载选择的章节
	TextView tv_video_download_download;
	LoadingDialog pd;
	VideoRequest ccBusiness;
	List downloadInfoList = VideoProgressStore.getDownloadInfos();
	/**
	 * Sum of the sizes of the selected videos, in the same megabyte units as Video.videoSize.
	 */
	double downloadSize = 0;
	long lastClickTime;
	/**
	 * A click less than 1000 ms after the last accepted click is rejected, and a rejected click
	 * does not move lastClickTime. For example, clicks at 0, 600 and 1100 ms: the 600 ms click is
	 * dropped and the 1100 ms click is accepted.
	 */
	public synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;

	}
	@Override
	public void _find_view_() {
		Intent i = getIntent();
		courseInfo = JsonUtils.parseBean(i.getStringExtra("course_info"), Course.class);
		String strVideos = i.getStringExtra("course_videos");
		videos = JsonUtils.parseList(strVideos, Video.class);
		// CC视频的网络业务
		ccBusiness = new VideoRequest(this);
		ccBusiness.addListener(this);
		videos = JsonUtils.parseList(strVideos, Video.class);
		// One play-info request per video; each response comes back through OnMessageResponse and
		// sets that video's videoSize.
		for (int j = 0; j < videos.size(); j++) {
			String id = ((Video) (videos.get(j))).playId;
			ccBusiness.requestVideoPlay(id);
		}
		tv_video_download_size = (TextView) findViewById(R.id.tv_video_download_size);
		list_video_download_size = (ListView) findViewById(R.id.list_video_download_size);
		tv_video_download_download = (TextView) findViewById(R.id.tv_video_download_download);
		tv_video_download_all = (TextView) findViewById(R.id.tv_video_download_all);
	}

	@Override
	public void _init_others_() {

		titleBarManager.setTitle("下载");
		titleBarManager.setLeftMode(TitleBarManager.MODE_BACK_OPERATE);
		titleBarManager.setOperateListener(this);
		titleBarManager.setBackgroundColor(R.color.pink);
		titleBarManager.setRightText("我的下载");
		pd = new LoadingDialog(this, getResources().getString(R.string.hold_on));
		// The handler is what lets onClick defer addToDownload until the confirm message is
		// processed.
		downloadConfirmHandler = new DownloadConfirmHandler(this);
		downloadedReceiver = new DownloadedReceiver();
		// This is the same action as DownloadNotificationReceiver.ACTION_DOWNLOAD, so the activity
		// sees the same download broadcasts until onDestroy unregisters it.
		registerReceiver(downloadedReceiver, new IntentFilter("com.dcitis.ls.ACTION_DOWNLOAD"));

	}

	@Override
	public void _init_view_() {

		tv_video_download_download.setOnClickListener(this);
		tv_video_download_all.setOnClickListener(this);
		// The free space comes from getSize in whole gigabytes, while the needed space starts at 0
		// MB because nothing is selected yet.
		tv_video_download_size.setText("需占用" + "0M，剩余" + getSize() + "G可用");
		videosAdapter = new Download_Video_Ad(this, videos, courseInfo);
		list_video_download_size.setAdapter(videosAdapter);
		list_video_download_size.setOnItemClickListener(this);
	}

	@Override
	public int getLayoutId() {
		// 返回布局文件id
		return R.layout.download_at;
	}

	@Override
	public void onClick(View view) {
		if (isFastClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.tv_video_download_download:

			if (videosAdapter.getSelectSize() == 0) {
				// 提示选择下载哪几个视频
				ToastUtil.create(this, "请先选择视频", Toast.LENGTH_SHORT).show();
				return;
			}
			ToastUtil.create(this, "已加入下载队列", Toast.LENGTH_SHORT).show();
			// The toast is shown first; addToDownload runs later, when the handler processes this
			// message after the click returns.
			downloadConfirmHandler.obtainMessage(EVENT_CONFIRM_DOWNLOAD).sendToTarget();
			break;
		case R.id.title_right:

			Intent act = new Intent();
			act.setClass(this, MyDownload_At.class);
			startActivity(act);

			break;
		case R.id.tv_video_download_all:
			// The button's own label holds the toggle state: "全选" selects everything, and any
			// other label clears the selection.
			if (tv_video_download_all.getText().equals("全选")) {
				downloadSize = 0;
				for (int i = 0; i < videos.size(); i++) {
					Video v = (Video) videos.get(i);
					// Videos already downloaded are skipped both when selecting and when clearing,
					// so their isSelected is never changed here.
					if (!VideoProgressStore.isDownloaded(VideoUtil.getVideoKey(v))) {
						v.isSelected = true;
						if (!StringUtils.isBlank(v.videoSize)) {
							try {
								// A blank size adds nothing, and a size that will not parse is
								// caught and adds nothing too.
								downloadSize += Double.parseDouble(((Video) videos.get(i)).videoSize);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				videosAdapter.notifyDataSetChanged();
				// Shown to two decimals: sizes "12.5" and "3.25" give "15.75".
				tv_video_download_size.setText("需占用" + String.format("%.2f", downloadSize) + "M，剩余" + getSize() + "G可用");
				tv_video_download_all.setText("取消全选");
			} else {
				downloadSize = 0;
				for (int i = 0; i < videos.size(); i++) {
					Video v = (Video) videos.get(i);
					if (!VideoProgressStore.isDownloaded(VideoUtil.getVideoKey(v))) {
						v.isSelected = false;
					}
				}
				videosAdapter.notifyDataSetChanged();
				// downloadSize is 0 here and is concatenated as a double, so the label reads
				// "0.0M".
				tv_video_download_size.setText("需占用" + downloadSize + "M，剩余" + getSize() + "G可用");
				tv_video_download_all.setText("全选");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickTitleBarOperate(View v) {

		Navigator.openMyDownload(this);
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int resultCode) {

		switch (resultCode) {
		case 32769:
			int filesize = 0;
			// The response is read from ccBusiness.ccDot rather than from the jo argument; without
			// video data the response is ignored.
			if (ccBusiness.ccDot == null || ccBusiness.ccDot.video == null){
				break;
			}
			List definition = ccBusiness.ccDot.video.definition;
			for (int l = 0; l < definition.size(); l++) {
				// The "define" preference (default true) selects the definition whose level is
				// "20", otherwise the one with level "10". filesize stays 0 when neither matches.
				if (Preferences.getBoolean("define", true) == true) {
					if (((CcDot.CCVideo.Definition) ccBusiness.ccDot.video.definition.get(l)).definitionlevel
							.equals("20")) {
						filesize = ((CcDot.CCVideo.Definition) ccBusiness.ccDot.video.definition.get(l)).filesize;
						break;
					}
				} else {
					if (((CcDot.CCVideo.Definition) ccBusiness.ccDot.video.definition.get(l)).definitionlevel
							.equals("10")) {
						filesize = ((CcDot.CCVideo.Definition) ccBusiness.ccDot.video.definition.get(l)).filesize;
						break;
					}
				}
			}
			for (int i = 0; i < videos.size(); i++) {
				// Matched by playId, so only the video this response belongs to gets its size.
				if (((Video) videos.get(i)).playId.equals(ccBusiness.ccDot.video.id)) {
					((Video) videos.get(i)).videoSize = StringUtils.formatMb(filesize);
					Log.e("download", ((Video) videos.get(i)).videoSize + "");
				}
			}

			videosAdapter.resetData(videos);
			videosAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	public void OnMessageResponse(String url, Object jo, AjaxStatus status, int resultCode) {
		// Forwards the untyped callback to the JSONObject overload; the cast expects jo to be a
		// JSONObject or null.
		OnMessageResponse(url, (JSONObject) jo, status, resultCode);
	}

	/**
	 * The message id that DownloadConfirmHandler looks for.
	 */
	static final int EVENT_CONFIRM_DOWNLOAD = 4114;

	DownloadConfirmHandler downloadConfirmHandler;

	List selectedVideos;

	DownloadedReceiver downloadedReceiver;

	/**
	 * Called from DownloadConfirmHandler. It rebuilds selectedVideos in list order, schedules them
	 * with the course and starts the manager. The loading dialog opens and closes within this one
	 * call.
	 */
	void addToDownload() {

		pd.showLoading();
		selectedVideos = new ArrayList();
		for (Video v : (List<Video>) videos) {
			if (v.isSelected) {
				selectedVideos.add(v);
			}
		}
		DownloadManager.getInstance().scheduleDownload(courseInfo, selectedVideos);
		DownloadManager.getInstance().start();
		pd.dismissLoading();
	}

	/*
	 * Shows a toast for the download error code it receives
	 */
	class DownloadedReceiver extends BroadcastReceiver {

		private DownloadedReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("errorCode");
			// A missing errorCode becomes -1, and only the three codes checked below show a toast.
			int errorCode = code == null ? -1 : Integer.parseInt(code);
			if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
				ToastUtil.create(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
				ToastUtil.create(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
				ToastUtil.create(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Free space in whole gigabytes, with each integer division rounding down. For example,
	 * 4096-byte blocks × 1,000,000 available blocks = 4,096,000,000 bytes, which gives 3 GB.
	 * External storage is used when it is mounted, otherwise the system root directory.
	 */
	private long getSize() {
		// 获取可用存储空间
		StatFs stat;
		File file;
		long blockSize, availableBlocks;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
			stat = new StatFs(file.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			file = Environment.getRootDirectory();
			stat = new StatFs(file.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		return blockSize * availableBlocks / 1024 / 1024 / 1024;
	}

	@Override
	public void onDestroy() {
		// Balances the registerReceiver call in _init_others_.
		unregisterReceiver(downloadedReceiver);
		VideoProgressStore.release();
		super.onDestroy();
	}

	boolean isDownload(Video v) {
		return VideoProgressStore.isDownloaded(VideoUtil.getVideoKey(v));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video v = (Video) videos.get(position);
		// Rows for videos already downloaded ignore taps.
		if (!isDownload(v)) {
			onVideoToggleSelect(v);
		}
	}

	/* toggle the given video's select status */
	void onVideoToggleSelect(Video v) {
		// A null or non-numeric size throws inside the try and counts as 0.
		double tempSize = 0;
		try {
			tempSize = Double.parseDouble(v.videoSize);
		} catch (Exception e) {

		}
		// The total is changed before isSelected flips, so this tests the old state. Selecting a
		// 12.5 MB video from 0 gives 12.50, and tapping it again returns the total to 0.00.
		if (v.isSelected) {
			downloadSize = downloadSize - tempSize;
		} else {
			downloadSize = downloadSize + tempSize;
		}

		tv_video_download_size.setText("需占用" + String.format("%.2f", downloadSize) + "M，剩余" + getSize() + "G可用");
		v.isSelected = !v.isSelected;
		videosAdapter.notifyDataSetChanged();
		// Every video, downloaded ones included, must be selected for the label to switch to
		// "取消全选". An empty list also counts as all selected.
		boolean selectedAll = true;
		for (Video v0 : (List<Video>) videos) {
			selectedAll = selectedAll && v0.isSelected;
		}

		if (selectedAll) {
			tv_video_download_all.setText("取消全选");
		} else {
			tv_video_download_all.setText("全选");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Rebinding the rows re-reads VideoProgressStore, so download states that changed
		// elsewhere show when the user comes back to this screen.
		videosAdapter.notifyDataSetChanged();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
