/*
 * Writes info and error log lines tagged with the application's package name, so BaseApplication
 * must be set up first.
 */
package com.dalnovex.app.util;

import android.util.Log;

import com.dalnovex.app.BaseApplication;

public final class LogUtils {
    public LogUtils() {
    }

    public static void info(String msg) {
        Log.i(BaseApplication.getInstance().getPackageName(), msg);
    }

    public static void error(String msg) {
        Log.e(BaseApplication.getInstance().getPackageName(), msg);
    }
}
