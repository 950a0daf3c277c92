/*
 * Four static hooks that write page and screen events to the debug log under one tag: pages by the
 * name passed in, screens by the activity's class name.
 */
package cn.obvomex.recycle.service;

import android.app.Activity;

import cn.obvomex.recycle.log.LogUtil;

/**
 * Page statistics; they go to the debug log.
 */
public class AnalyticsUtil {
	private static final String TAG = "AnalyticsUtil";

	public static void onPageStart(String page) {
		LogUtil.logDebug(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		LogUtil.logDebug(TAG, "page end: " + page);
	}

	public static void onResume(Activity activity) {
		// getClass().getName() gives the fully qualified name of the running subclass, so each
		// screen logs under its own name.
		LogUtil.logDebug(TAG, "resume: " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		LogUtil.logDebug(TAG, "pause: " + activity.getClass().getName());
	}
}
