package com.welsarix.youxue.util;

import android.app.Activity;

import com.welsarix.youxue.domain.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up and closes the activities registered in Constants.listActivity (BaseActivity and
 * BaseBaiduMapActivity add themselves in onCreate and remove themselves in onDestroy). Main
 * thread only.
 */
public class ControlActivity {

	/**
	 * The first registered activity of exactly this class, or null.
	 */
	public static Activity getActivity(Class<?> cls) {
		for (Activity activity : Constants.listActivity) {
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Finishes every registered activity of exactly this class.
	 */
	public static void closeActivity(Class<?> cls) {
		List<Activity> list = new ArrayList<Activity>(Constants.listActivity);
		for (Activity activity : list) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every registered activity. A copy is walked, because onDestroy removes entries
	 * from the list.
	 */
	public static void closeAllActivity() {
		List<Activity> list = new ArrayList<Activity>(Constants.listActivity);
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
