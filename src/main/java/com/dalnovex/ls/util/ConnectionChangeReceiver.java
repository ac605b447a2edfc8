/*
 * On each broadcast, fetches the ConnectivityManager and reads the NetworkInfo for both the mobile
 * and Wi-Fi network types, then tests Wi-Fi for a connection. It keeps no state between
 * broadcasts, so each call reads the current status afresh.
 */
package com.dalnovex.ls.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context// 获取手机的连接服务管理器，这里是连接管理器类
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取网络状态。
        NetworkInfo wifi = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi.isConnected()) {
        }
    }
}
