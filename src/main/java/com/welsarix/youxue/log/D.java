package com.welsarix.youxue.log;

import android.util.Log;

import com.welsarix.youxue.BuildConfig;

/**
 * 调试日志. Writes only in debug builds.
 */
public class D {
	private static final String TAG = "youxue";

	/**
	 * Logs msg at warning level. A null msg is logged as "null". Any thread.
	 */
	public static void w(String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, String.valueOf(msg));
		}
	}
}
