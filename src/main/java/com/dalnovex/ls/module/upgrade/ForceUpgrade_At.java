/*
 * Screen that forces the user to install a new version. It parses the upgradeInfo JSON from its
 * intent, shows the new version name and description, and starts the download through
 * UpgradeManager when the upgrade button is pressed. Download events come back as messages to
 * MyHandler, which moves the progress bar, installs the finished APK and closes the screen, or
 * shows the error text. Back simply closes the screen.
 */
package com.dalnovex.ls.module.upgrade;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.model.UpdataInfo;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/** 强制升级 **/
public class ForceUpgrade_At extends BaseActivity implements OnClickListener {

	Handler installHandler;
	UpgradeManager updateManager;
	TextView tvForupgrade_title;
	TextView btnUpgrade;
	TextView tvUpdateTips;
	AlertDialog updateDialog;

	UpdataInfo updateInfo;//升级信息

	@Override
	public void _find_view_() {
		// When the extra is blank, updateInfo stays null. The manager is still built with it, and
		// onClick then sends the user home instead of downloading.
		String upgradeInfo = getIntent().getStringExtra("upgradeInfo");
		if(!StringUtils.isBlank(upgradeInfo) ){
			updateInfo = new  UpdataInfo().parseJson(JsonUtils.parseJsonObject(upgradeInfo));
		}
		updateManager  = new UpgradeManager(updateInfo);
		// The handler is created on the thread running this callback. It is handed to the manager
		// before any download starts, since sendMsg drops messages while no handler is set.
		installHandler = new MyHandler(this);
		updateManager.setInstallHandler(installHandler);
		tvForupgrade_title = (TextView) findViewById(R.id.forupgrade_title);
		btnUpgrade = (TextView) findViewById(R.id.btnUpgrade);
		tvUpdateTips = (TextView) findViewById(R.id.tvUpdateTips);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setTitle(AndroidUtils.getStringByName("app_name") + "升级通知");
		titleBarManager.setBackgroundColor(R.color.pink);

	}

	@Override
	public void _init_view_() {
		btnUpgrade.setOnClickListener(this);
		if(updateInfo!= null && updateInfo.attachMsg!=null && updateInfo.attachMsg.newVersion !=null){
			if(!StringUtils.isBlank(updateInfo.attachMsg.newVersion.versionName)){
				String showVersionName = updateInfo.attachMsg.newVersion.versionName;
				tvForupgrade_title.setText("发现新版本 " + showVersionName);
			}
			if(!StringUtils.isBlank(updateInfo.attachMsg.newVersion.upgradeDesc)){
				tvUpdateTips.setText(updateInfo.attachMsg.newVersion.upgradeDesc);
			}	
		}
	}

	@Override
	public boolean beforeSetContentView() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.forceupgrade_at;
	}

	@Override
	public void onClick(View v) {
		if(updateInfo ==null){
			Navigator.openHome(this);
			finish();
			return;
		}
		switch (v.getId()) {
		case R.id.btnUpgrade:
			// With 5 MB or less free on external storage, the toast is shown and the whole process
			// is ended with System.exit(-1).
			if (UpgradeManager.hasSpeace()) {
				updateManager.downLoadApk();
			} else {
				ToastUtil.create(this, "没有SD卡", Toast.LENGTH_LONG).show();
				System.exit(-1);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Static with a weak reference so queued download messages do not keep a finished activity
	 * alive. Messages arriving after the activity is collected are ignored.
	 */
	static class MyHandler  extends Handler{
		
		WeakReference<ForceUpgrade_At> reference;
		
		public MyHandler(ForceUpgrade_At activity) {
			super();
			reference = new WeakReference<ForceUpgrade_At>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ForceUpgrade_At  activity = reference.get();
			if (!Thread.currentThread().isInterrupted() && activity!=null) {
				switch (msg.what) {
				case UpgradeManager.EVENT_DOWNLOAD_UPGRADE_PROGRESS://更新下载进度
					activity.updateManager.pd.setProgress(msg.arg1);
					break;
				case UpgradeManager.EVENT_DOWNLOAD_FINISH:// 下载完成
					// The path must match the one loadFile writes: the external storage root plus
					// app_name, versionCode and ".apk". For example, a name "App" and version 12
					// give App12.apk.
					File file = new File(Environment.getExternalStorageDirectory(), activity.getResources().getString(R.string.app_name) +
							activity.updateInfo.attachMsg.newVersion.versionCode + ".apk");
					UpgradeManager.installAndOpenApk(activity, file);
					activity.finish();
					break;
				case UpgradeManager.EVENT_DOWNLOAD_ERROR://下载出错
					// The text comes from the "error" entry that sendMsg puts in the message
					// bundle.
					ToastUtil.create(activity, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	public void onBackPressed() {
		finish();
	}

}
