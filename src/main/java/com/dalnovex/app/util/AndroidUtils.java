/*
 * Static helpers for Android tasks, mostly working through the BaseApplication singleton. They
 * convert dp to pixels, look up strings, drawables and colors by id or name, start dial and view
 * intents, hide the keyboard, delete cache directories and inspect the active network and screen
 * orientation. Colors are memoised in a static map shared by all callers.
 */
package com.dalnovex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalnovex.app.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AndroidUtils {
    /**
     * Used only when the display reports a density of 0.
     */
    private static float defaultDensity = 1.5F;
    private static Map colorCache = new HashMap();

    public AndroidUtils() {
    }

    /**
     * Adds 0.5 before truncating so the result rounds: density 1.5 and 3 dp give 4.5 + 0.5 = 5 px.
     */
    public static int dp2px(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return density == 0.0F ? (int) (defaultDensity * dp + 0.5F) : (int) (density * dp + 0.5F);
    }

    public static Drawable getDrawableById(int id) {
        return BaseApplication.getInstance().getResources().getDrawable(id);
    }

    public static final String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getStringByName(String name) {
        BaseApplication app = BaseApplication.getInstance();
        // getIdentifier returns 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        int res = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return app.getResources().getString(res);
    }

    public static void dial(Activity activity, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache is cleared only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }

    }

    public static final void openUrl(Context c, String url) {
        Uri uri = Uri.parse(url);
        c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }

    }

    /**
     * Deletes depth first, because a directory can only be deleted once it is empty. The first
     * child that fails stops the walk and returns false, leaving later entries in place. A plain
     * file is deleted directly.
     */
    static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();

            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    public static int getColor(int id) {
        // The cache is keyed by the id's decimal string, so each id is read from resources once
        // and later served from the map.
        Integer color = (Integer) colorCache.get(String.valueOf(id));
        if (color == null) {
            color = BaseApplication.getInstance().getResources().getColor(id);
            colorCache.put(String.valueOf(id), color);
        }

        return color;
    }

    public static Drawable getDrawableByName(String name) {
        BaseApplication app = BaseApplication.getInstance();
        int res = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        return app.getResources().getDrawable(res);
    }

    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Wi-Fi is recognised by the network's type name being exactly "WIFI"; no active network
        // gives false.
        return activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getTypeName().equals("WIFI");
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean netState = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any exception while querying connectivity is swallowed and reported as no network.
            netState = connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
        } catch (Exception ex) {
            ;
        }

        return netState;
    }

    public static boolean isPortrait() {
        boolean ret = true;
        Configuration config = BaseApplication.getInstance().getResources().getConfiguration();
        // Only landscape returns false, so square or undefined orientations count as portrait.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ret = false;
        }

        return ret;
    }

    // Checks whether the active network is of type 1
    public static boolean isMobileNetwork(Context context) {
        boolean isMobileNet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network gives false.
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            isMobileNet = activeNetInfo != null && activeNetInfo.getType() == 1;
        }

        return isMobileNet;
    }
}
