/*
 * Acts as the shared Application base: onCreate publishes the instance, then sets up config, the
 * image loader, a crash log handler, the login session, a sync service and the cache directories,
 * in that order. The static version getters reach the package info through the published instance
 * and keep the result in shared static fields. Subclasses supply the server address, the app name
 * and the login user class.
 */
package com.dalnovex.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.activeandroid.app.Application;
import com.androidquery.util.AQUtility;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.service.SessionSyncService;
import com.dalnovex.app.util.CrashHandler;
import com.dalnovex.app.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Base for the app's Application class. Subclasses supply the server URL, the app name and the
 * login user's class. onCreate sets up shared components in a fixed order.
 */
public abstract class BaseApplication extends Application {
	/**
	 * Set in onCreate and null before then; a version getter called earlier fails inside its try,
	 * logs, and returns null or -1.
	 */
	protected static BaseApplication instance;
	
	/**
	 * Both getters fill both fields from one lookup, so whichever runs first serves the other.
	 */
	static String versionName = null;
	static int versionCode = -1;

	private boolean enabled = true;

	String filesDirPath="";


	public BaseApplication() {
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static String getVersionName() {
		if (versionName != null) {
			return versionName;
		}
		try {
			BaseApplication app = BaseApplication.getInstance();
			PackageInfo pi = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	public static int getVersionCode() {
		// Only a positive code counts as cached, so a package whose code is 0 is looked up again
		// on every call.
		if (versionCode > 0) {
			return versionCode;
		}
		try {
			BaseApplication app = BaseApplication.getInstance();
			PackageInfo pi = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	void initFilesDirPath(){
		filesDirPath = this.getFilesDir().getAbsolutePath();
	}

	/**
	 * 服务器地址, 由子类提供
	 */
	abstract public String getServerUrl();

	/**
	 * 应用名称
	 */
	abstract public String getAppName();

	/**
	 * 登录用户的类 (LoginSession 用它恢复保存的用户), 由子类提供
	 */
	abstract public Class getLoginUserClass();

	/**
	 * Joins strings onto the cache dir, so for package com.example it gives
	 * <cacheDir>/com.example/cache; nothing here creates that directory.
	 */
	public String getCachePath(){
		return getCacheDir()+"/"+this.getPackageName()+"/cache";

	}


	void initComponents() {
		LoginSession.getInstance();//触发创建
	}

	public boolean isDebuggable() {
		boolean debuggable = false;

		try {
			// Tests the FLAG_DEBUGGABLE bit of the flags; any exception leaves the result false.
			debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}

		return debuggable;
	}


	/**
	 * mkdir makes one level at a time, so each level is checked and made from the outside in;
	 * failed mkdir calls are ignored.
	 */
	void createImageCacheDir(){
		File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
		File appPackage = new File(sdCardDir, this.getPackageName());
		if (!appPackage.exists()) {
			appPackage.mkdir();
		}

		File subFile = new File(appPackage, "Cache");
		if (!subFile.exists()) {
			subFile.mkdir();
		}

		File imageCache = new File(subFile, "Images");
		if (!imageCache.exists()) {
			imageCache.mkdir();
		}

		// onCreate later replaces this directory with StorageUtils.cacheDir, so that later
		// setting is the one that stays in effect.
		AQUtility.setCacheDir(imageCache);
	}



	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance returns this to anything called later in onCreate.
		instance = this;

		initFilesDirPath();


        AppConfig.getInstance();

		//ImageLoader
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);

		ImageLoader.getInstance().init(config);

		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		final String crashPath = sdcardPath + "/phoebe/cachelog";
		new File(crashPath).mkdirs();

		// Installed only after config and image loader setup, so a crash in those steps is not
		// written to crashPath.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashPath, null));
		initComponents();

        SessionSyncService.start(this);
		// Must run before the setCacheDir below, which reads StorageUtils.cacheDir.
		StorageUtils.initDirs();
		createImageCacheDir();
		AQUtility.setCacheDir(new File(StorageUtils.cacheDir));

	}
}
