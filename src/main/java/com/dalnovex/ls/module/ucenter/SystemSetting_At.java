/*
 * Settings screen that shows the version and channel, toggles two boolean preferences ("bool"
 * through the can_paly image and "define" through a bottom popup), shows and clears the cache
 * size, and opens update checking, feedback and the about page. _find_view_ binds the views,
 * _init_view_ attaches the click listeners, and _init_others_ reads the stored preferences,
 * registers a ForceUpgradeReceiver so a force-upgrade broadcast closes the screen, and schedules
 * the cache-size label. All taps go through onClick, which switches on the view id.
 */
package com.dalnovex.ls.module.ucenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dcitis.ls.R;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.DecimalUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.module.common.AboutApp_At;
import com.dalnovex.ls.module.common.Feedback_At;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SystemSetting_At extends BaseActivity implements OnClickListener {
	private RelativeLayout rl_fankui;
	/**
	 * Registered in _init_others_ and unregistered in onDestroy; the two calls must stay paired.
	 */
	private ForceUpgradeReceiver forceUpgradeReceiver;

	private TextView tv_about_version;

	private RelativeLayout rl_check_update;

	private RelativeLayout rl_feature_info;

	private ImageView can_paly;

	private RelativeLayout clear;

	TextView cacheAmount;

	private RelativeLayout rl_definition;

	private TextView tv_definition;

	/**
	 * Rebuilt on every showPopupWindow call; tv_gaoqing, tv_qingxi and tv_quxiao always refer to
	 * the views of the latest popup.
	 */
	private PopupWindow mPopWindow;

	private LinearLayout fl_pop;

	private TextView tv_gaoqing;

	private TextView tv_qingxi;

	private TextView tv_quxiao;

	@Override
	public int getLayoutId() {
		return R.layout.system_setting_at;
	}

	@Override
	public void _find_view_() {
		// 意见反馈
		rl_fankui = (RelativeLayout) findViewById(R.id.rl_fankui);
		// 版本号
		tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		// 检查更新
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		// 功能介绍
		rl_feature_info = (RelativeLayout) findViewById(R.id.rl_feature_info);
		can_paly = (ImageView) findViewById(R.id.can_paly);
		// 清理缓存
		clear = (RelativeLayout) findViewById(R.id.clear);
		cacheAmount = (TextView) findViewById(R.id.cacheAmount);
		// 清晰度
		rl_definition = (RelativeLayout) findViewById(R.id.rl_definition);
		tv_definition = (TextView) findViewById(R.id.tv_definition);
		fl_pop = (LinearLayout) findViewById(R.id.fl_pop);
	}

	@Override
	public void _init_view_() {
		String versionName = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel comes from the manifest meta-data key UMENG_CHANNEL and is appended
			// directly after the version name. If any step throws, the label stays empty.
			String channelNo = appInfo.metaData.getString("UMENG_CHANNEL");
			versionName = "Android - " + BaseApplication.getVersionName()
					+ channelNo;
		} catch (Exception e1) {
		}
		tv_about_version.setText(versionName);
		can_paly.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);
		rl_feature_info.setOnClickListener(this);
		clear.setOnClickListener(this);
		rl_fankui.setOnClickListener(this);
		rl_definition.setOnClickListener(this);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setStyle(TitleBarManager.MODE_BACK_ONLY);
		titleBarManager.setTitle("设置");
		// A stored false, or no stored value, shows btn_guan and true shows btn_kai, matching the
		// toggle in onClick.
		boolean bool = Preferences.getBoolean("bool", false);
		if (!bool) {
			can_paly.setImageResource(R.drawable.btn_guan);
		} else {
			can_paly.setImageResource(R.drawable.btn_kai);
		}
		// 判断清晰度
		boolean highDefinition = Preferences.getBoolean("define", false);
		// A missing "define" value counts as false and shows 清晰; the popup options in onClick
		// write this value.
		if (!highDefinition) {
			tv_definition.setText("清晰");
		} else {

			tv_definition.setText("高清");
		}
		forceUpgradeReceiver = new ForceUpgradeReceiver(this);
		registerReceiver(forceUpgradeReceiver, new IntentFilter(
				"com.dalnovex.ls.forupgrade"));
		// Computed 500 ms later on the main thread, because postDelayed runs the Runnable there;
		// the folder walk therefore blocks the UI while it runs.
		cacheAmount.postDelayed(new Runnable() {
			@Override
			public void run() {
				long setSize = getFolderSize(getCacheDir());
				String fileSizeString = "";
				// Below 1024 bytes, the raw count is shown with a 字节 suffix. For example, 2048
				// bytes gives 2048 / K1 = 2, which is passed to format2 and suffixed with K, while
				// 3145728 bytes gives 3 with M.
				if (setSize < K1) {
					fileSizeString = setSize + "字节";
				} else if (setSize > K1 && setSize < M1) {
					fileSizeString = DecimalUtils.format2((setSize / K1)) + "K";
				} else {

					fileSizeString = DecimalUtils.format2((setSize / M1)) + "M";
				}

				cacheAmount.setText(fileSizeString);

			}
		}, 500);

	}

	/**
	 * The tv_gaoqing, tv_qingxi and tv_quxiao cases only fire after showPopupWindow has created
	 * those views. Dismissing the popup triggers its dismiss listener, which restores full window
	 * alpha.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gaoqing:
			mPopWindow.dismiss();
			tv_gaoqing.setSelected(true);
			tv_qingxi.setSelected(false);
			tv_quxiao.setSelected(false);
			tv_definition.setText("高清");
			Preferences.putBoolean("define", true);
			break;
		case R.id.tv_qingxi:
			mPopWindow.dismiss();
			tv_qingxi.setSelected(true);
			tv_gaoqing.setSelected(false);
			tv_quxiao.setSelected(false);
			tv_definition.setText("清晰");
			Preferences.putBoolean("define", false);
			break;
		// Cancel only updates the selection highlight and leaves the "define" preference and its
		// label unchanged.
		case R.id.tv_quxiao:
			mPopWindow.dismiss();
			tv_quxiao.setSelected(true);
			tv_qingxi.setSelected(false);
			tv_gaoqing.setSelected(false);
			break;
		case R.id.can_paly:
			// Reads the current value and flips both the image and the stored value, so each tap
			// alternates between btn_kai and btn_guan.
			boolean bool = Preferences.getBoolean("bool", false);
			if (!bool) {
				can_paly.setImageResource(R.drawable.btn_kai);
				Preferences.putBoolean("bool", true);
			} else {
				can_paly.setImageResource(R.drawable.btn_guan);
				Preferences.putBoolean("bool", false);
			}
			break;
		case R.id.rl_definition:
			showPopupWindow();
			break;
		case R.id.clear:
			// 清理数据
			ToastUtil.create(this, "开始清理", Toast.LENGTH_SHORT).show();
			AndroidUtils.clearCache(this);
			ToastUtil.create(this, "清理结束", Toast.LENGTH_SHORT).show();
			// The label is set to 0K directly, without measuring the cache folder again.
			cacheAmount.setText("0K");
			break;
		case R.id.rl_check_update: // 检查更新
			// The update service is started from a background thread through CheckUpdateWork,
			// which skips the start if this activity has already been collected.
			CheckUpdateWork checkUpdateWork = new CheckUpdateWork(this);
			new Thread(checkUpdateWork).start();
			break;
		case R.id.rl_fankui: // 意见反馈
			startActivity(new Intent(this, Feedback_At.class));
			break;
		case R.id.rl_feature_info: // 功能介绍
			Intent intent = new Intent();
			intent.setClass(this, AboutApp_At.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh popup on each call. Being focusable and outside-touchable with a background
	 * drawable, it closes on an outside tap or back. The window is dimmed to 0.8 while the popup
	 * is shown, and the dismiss listener sets it back to 1.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.define_adater, null);
		mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		
		mPopWindow.setContentView(contentView);
		// 清晰度
		tv_gaoqing = (TextView) contentView.findViewById(R.id.tv_gaoqing);
		tv_qingxi = (TextView) contentView.findViewById(R.id.tv_qingxi);
		tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		tv_gaoqing.setOnClickListener(this);
		tv_qingxi.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopWindow.setOutsideTouchable(true);
		// 设置背景颜色变暗
		 backgroundAlpha(0.8f);
		View rootView = getWindow().getDecorView();
		// 设置显示位置
		mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		// 监听关闭事件
		mPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

				backgroundAlpha(1f);
			}

			
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Called with 0.8 when the popup opens and with 1 when it closes. FLAG_DIM_BEHIND is added
		// each time and is not cleared when alpha goes back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * Byte thresholds used to pick the unit of the cache-size label.
	 */
	public static final long K1 = 1024;
	public static final long M1 = (1024 * 1024);

	/**
	 * Recursively sums the file lengths under the folder. A directory contributes only the total
	 * of its contents, and an empty folder gives 0.
	 */
	public long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		for (File fil : fileList) {
			// 如果下面还有文件
			if (fil.isDirectory()) {
				size = size + getFolderSize(fil);
			} else {
				size = size + fil.length();
			}
		}
		return size;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(forceUpgradeReceiver);
	}
}
