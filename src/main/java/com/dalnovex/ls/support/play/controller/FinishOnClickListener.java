/*
 * Dialog button listener that finishes the activity held by a PlayHandler's weak reference; if
 * that activity has already been collected, the click does nothing.
 */
package com.dalnovex.ls.support.play.controller;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final PlayHandler playHandler;

    FinishOnClickListener(PlayHandler playHandler) {
        this.playHandler = playHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = (Activity) playHandler.reference.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
