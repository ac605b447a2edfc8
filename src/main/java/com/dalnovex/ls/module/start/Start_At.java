/*
 * Shows the splash layout, starts the upgrade check and polls every 500 ms until the splash has
 * shown for two seconds and the check has answered, then opens Guidance_At. A forced upgrade
 * instead opens the force-upgrade screen and ends the splash, and an optional one starts the
 * upgrade service in the background while the splash carries on.
 */
package com.dalnovex.ls.module.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.ls.module.upgrade.StartUpgradeServices;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.UpgradeCheckRequest;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen: checks for an upgrade while the splash is shown, then moves on.
 */
public class Start_At extends Activity implements MessageListener<JSONObject> {

    private Context context;

    UpgradeCheckRequest upgradeBusiness;
    Timer finishTimer = null;
    CheckTask task = null;

    /**
     * Both flags must be true before leaving: OnMessageResponse sets this one, and the animation's
     * end sets isAnimationFinished.
     */
    boolean isEditionChecked;
    boolean isAnimationFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rl = View.inflate(this, R.layout.splash_at, null);
        setContentView(rl);
        context = this;
        // Fading from 1.0 to 1.0 changes nothing on screen, so the animation serves only as a 2000
        // ms minimum display time through onAnimationEnd.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0F);
        aa.setDuration(2000);
        rl.setAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationFinished = true;
            }
        });
        upgradeBusiness = new UpgradeCheckRequest(this);
        upgradeBusiness.addListener(this);
        upgradeBusiness.checkUpgrade();

        task = new CheckTask(this);
        finishTimer = new Timer();
        // Runs at once and then every 500 ms, so the redirect happens on the first tick after both
        // flags are set. If the check answered early, that is the tick at about 2000 ms.
        finishTimer.schedule(task, 0, 500);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int method) {
        // response of the upgrade check
        if (method == 12289) {
            Log.e("ljn", "" + jo);
            // A missing part anywhere in the chain counts as no upgrade, and the screen still goes
            // on to guidance.
            if (upgradeBusiness.upgradeInfo != null && upgradeBusiness.upgradeInfo.attachMsg != null && upgradeBusiness.upgradeInfo.attachMsg.newVersion != null) {
                // Only a strictly greater versionCode triggers an upgrade; an equal one is treated
                // as current.
                if (upgradeBusiness.upgradeInfo.attachMsg.newVersion.versionCode > BaseApplication.getVersionCode()) {
                    boolean isForce = upgradeBusiness.upgradeInfo.attachMsg.newVersion.upgradeType == 2;
                    if (isForce) {
                        Navigator.openForceUpgrade(this, jo.toString());
                        // Cancelling the timer stops CheckTask from also opening the guidance
                        // screen after the force-upgrade screen.
                        finishTimer.cancel();
                        finish();
                    } else {
                        startUpdateService();
                    }
                }
            }
            // Set whether or not upgrade info was present, so a failed or empty check doesn't hold
            // the splash forever.
            isEditionChecked = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early stops the checks, so nothing opens after the user has gone.
        finishTimer.cancel();
        super.onDestroy();
    }

    /**
     * Called from CheckTask on the Timer's thread; finish keeps the splash out of the back stack.
     */
    void redirectto() {
        Intent i = new Intent(this, Guidance_At.class);
        startActivity(i);
        finish();
    }

    void startUpdateService() {
        // Any exception while starting the service is swallowed, so a failed start never
        // interrupts the splash flow.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Start_At.this, StartUpgradeServices.class);
                    startService(intent);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Polls until both the splash animation and the version check are done, then moves on.
     */
    static class CheckTask extends TimerTask {

        /**
         * A weak reference lets a finished splash be collected while the timer still holds the
         * task; a cleared reference just makes the tick do nothing.
         */
        WeakReference reference = null;

        public CheckTask(Start_At start) {
            this.reference = new WeakReference(start);
        }

        @Override
        public void run() {
            try {
                Start_At start_at = (Start_At) reference.get();
                if (start_at != null && start_at.isAnimationFinished && start_at.isEditionChecked) {
                    start_at.redirectto();
                    // Cancelling right after the redirect stops further ticks, so redirectto runs
                    // at most once.
                    cancel();
                }
            } catch (Exception e) {

            }
        }

    }
}
