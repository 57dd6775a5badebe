/*
 * Sends debug lines to android.util.Log under the one tag UMSSwipe, which the tests read back
 * through ShadowLog.
 */
package com.chinaums.umsswipe.utils;

/**
 * The library's debug log, written to android.util.Log under one tag.
 */
public class Log {
	private static final String TAG = "UMSSwipe";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void d(String msg, Throwable t) {
		android.util.Log.d(TAG, msg, t);
	}
}
