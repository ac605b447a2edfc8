/*
 * Stand-in for Umeng's page-session analytics (com.umeng.analytics.MobclickAgent; the real SDK
 * reports to Umeng's own servers). The screens call onResume/onPause with themselves; this records
 * nothing and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
