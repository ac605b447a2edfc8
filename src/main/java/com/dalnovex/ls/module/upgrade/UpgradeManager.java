/*
 * Downloads a new APK on a worker thread while a progress dialog is shown, resuming a partial file
 * with an HTTP Range request. Progress, completion and failure are reported as Messages to
 * installHandler. setInstallHandler must be called before downLoadApk, and upgradeInfo must carry
 * attachMsg.newVersion, whose url, size, versionCode and upgradeType drive the download. Static
 * helpers check free storage and hand a finished APK to the system installer.
 */
package com.dalnovex.ls.module.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.WindowManager;

import com.dcitis.ls.R;
import com.dalnovex.ls.AppApplication;
import com.dalnovex.ls.model.UpdataInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class UpgradeManager {

	/**
	 * 下载完成 升级进度
	 */
	public final static int EVENT_DOWNLOAD_UPGRADE_PROGRESS = 3104;
	/**
	 * Message what codes sent to installHandler; progress messages carry the percent in arg1.
	 */
	public final static int EVENT_DOWNLOAD_FINISH = 3105;
	public final static int EVENT_DOWNLOAD_ERROR = 3106;

	 UpdataInfo upgradeInfo; // 系统升级信息
	ProgressDialog pd;
	 
	 Handler installHandler;//安装app操作句柄  处理下载进度等
	
	OnClickBackendDownload onClickBackendDownload; //后台下载 处理器
	
	public UpgradeManager(UpdataInfo upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	/**
	 * 检查SDcard 是否有空间
	 */
	public static boolean hasSpeace() {
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		StatFs localStatFs = new StatFs(sdPath);
		long blockSize = localStatFs.getBlockSize();
		// Free bytes are block size times available blocks, and the whole-megabyte count must
		// exceed 5. For example, 4096 × 1500 = 6,144,000 bytes is 5 MB after integer division, so
		// this returns false.
		long avaliableSize = blockSize * localStatFs.getAvailableBlocks();

		if (avaliableSize / (1024 * 1024) > 5) {
			return true;
		}
		return false;
	}

	/**
	 * 安装并打开app
	 * 
	 * @param context
	 * @param file
	 */
	public static void installAndOpenApk(Context context, File file) {
		Intent i = new Intent();
		// NEW_TASK is required when the given context is not an activity. The package-archive MIME
		// type routes the file URI to the installer.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("android.intent.action.VIEW");
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	void downLoadApk() {
		// The dialog uses the application context, so it is given a toast window type below to
		// show without an activity window.
		pd = new ProgressDialog(AppApplication.getInstance(),android.R.style.Theme_Holo_Light_Dialog);
		pd.setTitle("正在下载更新");
		pd.setMessage("大小：" + upgradeInfo.attachMsg.newVersion.fileSize);
		// upgradeType 2 is treated as forced, and only non-forced upgrades get the
		// background-download button.
		boolean isForceUpgrade = upgradeInfo.attachMsg.newVersion.upgradeType == 2;
		if (!isForceUpgrade) {// 强制更新 没有后台下载
			pd.setButton("后台下载", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(onClickBackendDownload!= null ){
						onClickBackendDownload.onClickBackendDownload();
					}
					dialog.dismiss();
				}
			});
		}
		// Not cancelable, so back cannot close the dialog while the download runs.
		pd.setCancelable(false);
		pd.setOnCancelListener(new MyOnCancelListener(this));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		pd.show();

		// loadFile blocks on this thread and catches its own exceptions, so the dialog is
		// dismissed after success and failure alike.
		new Thread() {
			public void run() {
				loadFile(upgradeInfo.attachMsg.newVersion.upgradeUrl);
				pd.dismiss(); // 结束掉进度条对话框
			}
		}.start();
	}

	/**
	 * 向前台发送消息
	 * 
	 * @param flag
	 * @param total
	 */
	void sendMsg(int flag, int total) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = total;
		// Only error flags carry the "error" text in the bundle, and messages are dropped while no
		// handler is set.
		if (flag == -1 || flag == EVENT_DOWNLOAD_ERROR) {
			Bundle data = new Bundle();
			data.putString("error", "下载失败，请重试");
			msg.setData(data);
		}
		if(installHandler!= null){
			installHandler.sendMessage(msg);
		}
		
	}

	/**  下载文件
	 * @param url
	 */
	void loadFile(String url) {
		// The local name is app_name followed by versionCode and ".apk", so a partial file for the
		// same version is found again and resumed.
		File downLoadFile = new File(Environment.getExternalStorageDirectory(),AppApplication.getInstance().getString(R.string.app_name) +
								upgradeInfo.attachMsg.newVersion.versionCode + ".apk");
		long downloadFileSize = 0;// 已经下载的文件的大小
		if (downLoadFile.exists()) {
			downloadFileSize = downLoadFile.length();
		}
		try {
			// 获取到下载文件的总大小
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			long maxFileSize = response.getEntity().getContentLength();
			response.getEntity().consumeContent(); // 释放这次的连接, 同一个 client 才能再发下面的请求
			// 在头里面请求下载上述文件的一定大小的区域

			if (downloadFileSize >= maxFileSize) {
				downloadFileSize = 0; // 文件已下载完(或比新文件大), 续传的区域无效, 重新下载
			}
			// For example, 300 bytes on disk of a 1000-byte file asks for bytes=300-999.
			get.addHeader(new BasicHeader("Range", "bytes=" + downloadFileSize + "-" + (maxFileSize - 1))); // 从已下载的大小处继续下载
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				downloadFileSize = 0; // 服务器不支持续传, 返回的是整个文件, 从头写
			}
			InputStream is = response.getEntity().getContent();

			RandomAccessFile raf = new RandomAccessFile(downLoadFile, "rw");
			// Truncating to the resume offset drops any bytes beyond it. Writing then starts
			// there, or at 0 when the file is fetched whole.
			raf.setLength(downloadFileSize);
			raf.seek(downloadFileSize);
			byte[] b = new byte[1024];
			long total = 0; // 定义变量以保存当前下载的文件的大小
			int len;
			while ((len = is.read(b)) > 0) {
				raf.write(b, 0, len);
				if (installHandler != null) {
					total = total + len;
					// The percent counts the bytes already on disk too: resuming at 300 of 1000,
					// after 200 new bytes, gives 50.
					int percent = (int) (((total + downloadFileSize) * 100) / maxFileSize);
					sendMsg(EVENT_DOWNLOAD_UPGRADE_PROGRESS, percent);
				}
			}
			is.close(); // 释放资源
			raf.close();
			sendMsg(EVENT_DOWNLOAD_FINISH, 0);
		} catch (Exception e) {
			// Any failure, network or file, ends in a single error message to the handler.
			sendMsg(EVENT_DOWNLOAD_ERROR, 0);
		}
	}
	
	
	public interface OnClickBackendDownload{
		/**点击后台下载 **/
		public void onClickBackendDownload();
	}
	
	static class MyOnCancelListener implements OnCancelListener{

		final UpgradeManager manager;
		
		MyOnCancelListener(UpgradeManager manager){
			this.manager = manager;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
		
	}


	public  void setInstallHandler(Handler installHandler) {
		this.installHandler = installHandler;
	}

	/**设置点击 后台下载按钮 处理句柄
	 * @param onClickBackendDownload
	 */
	public void setOnClickBackendDownload(OnClickBackendDownload onClickBackendDownload) {
		this.onClickBackendDownload = onClickBackendDownload;
	}
	
}
