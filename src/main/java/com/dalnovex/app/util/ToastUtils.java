/*
 * Shows a message either in a MessageDialog centred on screen or as a short system Toast. Any
 * exception from building or showing the Toast is swallowed.
 */
package com.dalnovex.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dalnovex.app.widget.MessageDialog;

public final class ToastUtils {
    public ToastUtils() {
    }

    public static void showCenterToast(Context context, String msg) {
        MessageDialog toast = new MessageDialog(context, msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context ctx, String msg) {
        try {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
