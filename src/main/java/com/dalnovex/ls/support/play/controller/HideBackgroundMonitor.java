/*
 * Runnable that BackgroundController posts on the play handler to hide its overlay. It holds the
 * controller through a WeakReference and does nothing once that controller has been collected.
 */
package com.dalnovex.ls.support.play.controller;

import android.view.View;

import java.lang.ref.WeakReference;

public class HideBackgroundMonitor implements Runnable {

    WeakReference ref;

    public HideBackgroundMonitor(BackgroundController backgroundController) {
        this.ref = new WeakReference(backgroundController);
    }

    @Override
    public void run() {
        BackgroundController backgroundController = (BackgroundController) ref.get();
        if (backgroundController != null) {
            backgroundController.showOrHideBackground(View.GONE, false);
        }
    }
}
