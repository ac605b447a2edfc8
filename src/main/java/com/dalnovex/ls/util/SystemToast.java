/*
 * Implements ToastApi over one platform Toast created with empty text; makeText fills in text and
 * duration and centers it, and each setter returns this for chaining.
 */
package com.dalnovex.ls.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SystemToast implements ToastApi {
    private Context context;
    private Toast toast;

    public SystemToast(Context context) {
        this.context = context;
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
    }

    public static ToastApi makeText(Context context, String text, long duration) {
        return new SystemToast(context).setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    /**
     * The long is cast to int and handed to the platform Toast, so callers pass Toast.LENGTH_SHORT
     * or LENGTH_LONG rather than milliseconds.
     */
    public ToastApi setDuration(long duration) {
        toast.setDuration((int) duration);
        return this;
    }

    public ToastApi setText(String text) {
        toast.setText(text);
        return this;
    }


    @Override
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
