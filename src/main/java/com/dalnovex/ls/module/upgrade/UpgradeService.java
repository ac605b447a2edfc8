/*
 * Checks for an app update in the background, then either broadcasts a forced-upgrade intent or
 * shows a system-level dialog that lets the user download the new APK. onStart creates the handler
 * and the check request, and registers the service as the request's listener. OnMessageResponse
 * compares version codes and, for a non-forced upgrade, runs UpgradeTask, whose onPostExecute
 * calls notifyUserUpgrade on the main thread. notifyUserUpgrade passes MyHandler to an
 * UpgradeManager, and the handler reacts to that manager's progress, finish and error messages.
 * The service stops itself when there is no newer version, the user declines or storage is
 * lacking.
 */
package com.dalnovex.ls.module.upgrade;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.ls.request.UpgradeCheckRequest;
import com.dalnovex.ls.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpgradeService extends Service implements MessageListener<JSONObject> {

    /**
     * Last progress value written by MyHandler; it is static, so one value is shared by all
     * instances and can be read without a service reference.
     */
    public static int loading_process = 0;
    AlertDialog updateDialog;
    UpgradeManager upgradeManager;
    UpgradeCheckRequest upgradeBusiness;
    Handler installHandler;
    NotificationManager notificationMrg;
    /**
     * Replaced in onStart by the "appId" extra, which becomes null when the intent lacks it.
     */
    String appId = "DEVSNS";
    UpgradeTask upgradeTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // With a null intent nothing is set up and no check is made.
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            // Recreated on every start command, and the handler must exist before
            // notifyUserUpgrade hands it to UpgradeManager.
            installHandler = new MyHandler(this);
            upgradeBusiness = new UpgradeCheckRequest(this);
            upgradeBusiness.addListener(this);
            upgradeBusiness.checkUpgrade();
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int flag) {
        // Only responses tagged 12289 are handled; any other flag is ignored.
        if (flag == 12289) {
            Log.e("ljn", jo + "");
            // A missing level anywhere in the parsed upgrade info leaves nothing to offer, so the
            // service stops.
            if (upgradeBusiness.upgradeInfo == null || upgradeBusiness.upgradeInfo.attachMsg == null || upgradeBusiness.upgradeInfo.attachMsg.newVersion == null) {
                stop();
                return;
            }

            // Example: a server versionCode of 15 against an installed 14 proceeds; 14 or lower
            // stops the service.
            if (upgradeBusiness.upgradeInfo.attachMsg.newVersion.versionCode > BaseApplication.getVersionCode()) {
                // upgradeType 2 marks a forced upgrade. The raw JSON is broadcast for a receiver
                // to handle, and the method returns without stopping the service.
                boolean isForceUpgrade = upgradeBusiness.upgradeInfo.attachMsg.newVersion.upgradeType == 2;
                if (isForceUpgrade) {
                    Intent intent = new Intent("com.dalnovex.ls.forupgrade");
                    intent.putExtra("forceUpgrade", true);
                    intent.putExtra("upgradeInfo", jo.toString());
                    BaseApplication.getInstance().sendBroadcast(intent);
                    return;
                }

                // The task's onPostExecute runs on the main thread, where the dialog has to be
                // built.
                upgradeTask = new UpgradeTask(this);
                upgradeTask.execute("");

            } else {
                stop();
            }


        }

    }


    /**
     * Relies on upgradeInfo and newVersion being non-null, which OnMessageResponse checked before
     * it started the task.
     */
    void notifyUserUpgrade() {
        upgradeManager = new UpgradeManager(upgradeBusiness.upgradeInfo);
        upgradeManager.setInstallHandler(installHandler);
        showUpgradeDialog(upgradeBusiness.upgradeInfo.attachMsg.newVersion.versionName, upgradeBusiness.upgradeInfo.attachMsg.newVersion.upgradeDesc);
    }

    void showUpgradeDialog(String version, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseContext(), android.R.style.Theme_Holo_Light_Dialog)
                .setTitle("发现新版本" + version + "：")
                .setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only if UpgradeManager.hasSpeace() is true;
                        // otherwise a toast is shown and the service stops.
                        if (UpgradeManager.hasSpeace()) {
                            if (upgradeManager != null)
                                upgradeManager.downLoadApk();
                        } else {
                            ToastUtil.create(UpgradeService.this, "没有SD卡", Toast.LENGTH_LONG).show();
                            stopSelf();
                        }
                    }
                }).setCancelable(false);


        builder.setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the dialog and stops the service, so nothing is offered again
                // until the next start.
                updateDialog.cancel();
                stopSelf();
            }
        }).setCancelable(false);

        updateDialog = builder.create();
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //使背景透明
        // A service has no activity window, so the dialog is typed as a system alert window, which
        // requires the overlay permission.
        updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        updateDialog.show();
    }

    protected void stop() {
        stopSelf();
    }

    /**
     * Holds the service weakly, so a pending message does not keep a stopped service in memory.
     * Messages run on the looper of the thread that called onStart.
     */
    static class MyHandler extends Handler {

        WeakReference reference;

        public MyHandler(UpgradeService service) {
            reference = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            UpgradeService us = (UpgradeService) reference.get();
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // download progress
                    case UpgradeManager.EVENT_DOWNLOAD_UPGRADE_PROGRESS:
                        us.upgradeManager.pd.setProgress(msg.arg1);
                        us.loading_process = msg.arg1;
                        break;
                    // download finished
                    case UpgradeManager.EVENT_DOWNLOAD_FINISH:
                        // The APK is located from the app name plus the new versionCode in
                        // external storage; for example, versionCode 15 gives the file name
                        // app_name15.apk.
                        final File file = new File(Environment.getExternalStorageDirectory(), us.getResources().getString(R.string.app_name) + us.upgradeBusiness.upgradeInfo.attachMsg.newVersion.versionCode + ".apk");
                        UpgradeManager.installAndOpenApk(us, file);
                        us.stopSelf();
                        break;
                    // download failed
                    case UpgradeManager.EVENT_DOWNLOAD_ERROR:
                        // The error text comes from the "error" key of the message bundle.
                        ToastUtil.create(us, msg.getData().getString("error"), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * doInBackground returns true, so onPostExecute takes the notify branch. An exception while
     * building the dialog falls into the catch and stops the service.
     */
    static class UpgradeTask extends AsyncTask<String, Void, Boolean> {
        WeakReference reference;

        public UpgradeTask(UpgradeService service) {
            reference = new WeakReference(service);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                try {
                    ((UpgradeService) reference.get()).notifyUserUpgrade();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The reference is read again and null-checked because the service may already
                    // have been collected.
                    UpgradeService us = (UpgradeService) reference.get();
                    if(us !=null)
                        us.stop();
                }
            } else {
                UpgradeService us = (UpgradeService) reference.get();
                if(us !=null)
                    us.stop();

            }

            super.onPostExecute(result);
        }
    }
}
