package com.welsarix.youxue.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * 界面工具: toasts and screen sizes. initUIUtil runs once from FrameApp before any other use.
 */
public class UIUtil {
	private static UIUtil instance = null;
	private Context mContext;
	private int mScreenHeight;
	private float mDensity;

	private UIUtil(Context context) {
		mContext = context.getApplicationContext();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mScreenHeight = dm.heightPixels;
		mDensity = dm.density;
	}

	/**
	 * Keeps the application context and reads the display metrics once.
	 */
	public static void initUIUtil(Context context) {
		instance = new UIUtil(context);
	}

	public static UIUtil getInstance() {
		return instance;
	}

	/**
	 * A null or empty text shows nothing. Called on the main thread.
	 */
	public static void showToast(String text) {
		if (text == null || text.length() == 0 || instance == null) return;
		Toast.makeText(instance.mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the string resource resId.
	 */
	public static void showToast(int resId) {
		if (instance == null) return;
		Toast.makeText(instance.mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕高度, in pixels.
	 */
	public int getmScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * dp to pixels, rounded: 25 dp at density 1.5 gives 38.
	 */
	public int DipToPixels(int dip) {
		return (int) (dip * mDensity + 0.5f);
	}
}
