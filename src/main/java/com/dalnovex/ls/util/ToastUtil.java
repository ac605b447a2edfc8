/*
 * Picks a toast backend once, at construction, and forwards every ToastApi call to it. On API 19
 * and later with the post-notification app-op allowed it uses SystemToast; otherwise it uses
 * WindowToast, which draws its own window and queues toasts.
 */
package com.dalnovex.ls.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtil implements ToastApi {
    private static int opsCheckState=-1;
    private ToastApi delegate;

    ToastUtil(Context context, String text, int duration) {
        // Build.VERSION.SDK is the API level as a string: on API 18 the check fails and
        // WindowToast is used whatever the notification setting.
        if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.KITKAT){
            if (canPostNotifications(context)) {
                delegate = SystemToast.makeText(context, text, duration);
            } else {
                delegate = WindowToast.makeText(context, text, duration);
            }
        }else {
            delegate = WindowToast.makeText(context, text, duration);
        }
    }

    public static ToastApi create(Context context, String text, int duration) {
        return new ToastUtil(context, text, duration);
    }

    /**
     * Looks up the hidden checkOpNoThrow method and OP_POST_NOTIFICATION constant by reflection
     * and compares the returned mode with MODE_ALLOWED. Any reflection or lookup failure is
     * printed and treated as allowed, which selects SystemToast.
     */
    public static boolean canPostNotifications(Context context) {
        boolean allowed;
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            allowed=(((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED));
        } catch (Exception e) {
            e.printStackTrace();
            allowed = true;
        }
        return allowed;
    }

    @Override
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        return delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public ToastApi setDuration(long duration) {
        return delegate.setDuration(duration);
    }

    @Override
    public void show() {
        delegate.show();
    }
}
