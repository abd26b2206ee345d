package com.welsarix.youxue.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarix.youxue.FrameApp;

/**
 * 本地缓存: key-value settings in one SharedPreferences file of the application (login flags and
 * the remembered account). Safe from any thread.
 */
public class SharePCach {
	private static final String CACH_NAME = "youxue_cach";

	private static SharedPreferences getShare() {
		return FrameApp.app.getSharedPreferences(CACH_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * An unknown key gives false.
	 */
	public static boolean loadBooleanCach(String key) {
		return getShare().getBoolean(key, false);
	}

	/**
	 * An unknown key gives "".
	 */
	public static String loadStringCach(String key) {
		return getShare().getString(key, "");
	}

	public static void saveBooleanCach(String key, boolean value) {
		getShare().edit().putBoolean(key, value).commit();
	}

	public static void saveStringCach(String key, String value) {
		getShare().edit().putString(key, value).commit();
	}

	public static void removeShareCach(String key) {
		getShare().edit().remove(key).commit();
	}
}
