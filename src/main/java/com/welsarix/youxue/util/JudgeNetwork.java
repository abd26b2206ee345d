package com.welsarix.youxue.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welsarix.youxue.FrameApp;

/**
 * 网络状态判断, through the application's ConnectivityManager.
 */
public class JudgeNetwork {

	/**
	 * True when some network is connected.
	 */
	public static boolean isNetWorkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the connected network is WiFi.
	 */
	public static boolean isWiFiActive() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) FrameApp.app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) return null;
		return manager.getActiveNetworkInfo();
	}
}
