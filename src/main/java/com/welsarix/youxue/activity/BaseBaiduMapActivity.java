/*
 * Base screen with the same rules as the plain base: it finishes an earlier instance of its class,
 * tracks itself in Constants.listActivity, and recycles registered BuyImageView bitmaps. It adds a
 * single location lookup on top of these. A subclass calls StartGetLocation with a
 * MyLocationListener. A fresh LocationClient reports to myBaseLocationListner, which posts
 * GETLOCSUCC or GETLOCFAIL to baseHandler, and the handler calls the subclass listener and stops
 * the client. onResume and onPause start and stop the shared mBMapMan held by FrameApp.app.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MyLocationListener;
import com.welsarix.youxue.util.ControlActivity;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 带百度定位的页面基类
 */
public class BaseBaiduMapActivity extends Activity implements View.OnClickListener {
	/**
	 * Handler codes. The location codes follow NOLOGIN and must stay distinct from it.
	 */
	protected static final int NOLOGIN = 58;// 未登陆
	protected static final int GETLOCSUCC = 59;// 获取地址成功
	protected static final int GETLOCFAIL = 60;// 获取地址失败

	/**
	 * Replaced on each StartGetLocation call and null until the first one, which is why every stop
	 * call is guarded.
	 */
	protected LocationClient mLocationClient;
	/**
	 * Set by StartGetLocation and called from baseHandler for each result.
	 */
	protected MyLocationListener myLocationListener;
	protected Vibrator mVibrator;
	String TAG = this.getClass().getSimpleName();
	private HashMap<BuyImageView, String> imageViewMap = null;
	private boolean destroyed = false;
	private boolean singleInstance = true;
	protected boolean isHaveMenu = true;
	protected boolean needResume = true;
	private ProgressDialog progress;
	/**
	 * One forwarding listener is shared by every LocationClient this page creates.
	 */
	protected MyBaseLocationListner myBaseLocationListner = new MyBaseLocationListner();
	protected StringBuffer sBuffer = null;
	Handler baseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NOLOGIN:// 请重新登陆
				login();
				UIUtil.showToast(R.string.please_new_login);
				break;
			case GETLOCSUCC:
			
				// obj is the location posted by myBaseLocationListner. A null obj is still
				// reported as a failure.
				BDLocation dbLocation = (BDLocation) msg.obj;
				if (dbLocation != null) {
					myLocationListener.getLocationSuccess(dbLocation);
				} else {
					myLocationListener.getLocationFail();
				}
				// Stopping after the first result makes each StartGetLocation call a single
				// lookup, in line with the scan span of 0 set in setLocationOption.
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				break;
			case GETLOCFAIL:
				myLocationListener.getLocationFail();
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				break;

			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		int ot = getResources().getConfiguration().orientation;
		if (ot == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (ot == Configuration.ORIENTATION_PORTRAIT) {
		}
		int kb = newConfig.hardKeyboardHidden;
		if (kb == Configuration.KEYBOARDHIDDEN_YES) {

		} else if (kb == Configuration.KEYBOARDHIDDEN_NO) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate and any setContentView, because window features cannot be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (singleInstance) {
			// 取得已经存在的activity并消除
			Activity activity = ControlActivity.getActivity(this.getClass());
			if (activity != null) {
				activity.finish();
			}
		}
		Constants.listActivity.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		// The shared map manager runs only while this page is in the foreground. It is started
		// before super.onResume and stopped before super.onPause.
		if (FrameApp.app.mBMapMan != null) {
			FrameApp.app.mBMapMan.start();
		}
		super.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {
		if (FrameApp.app.mBMapMan != null) {
			FrameApp.app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// A pending location request and a showing dialog end with the page.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// Called before destroyed is set, because dismissProgressDialog does nothing once the flag
		// is true.
		dismissProgressDialog();
		destroyed = true;
		if (imageViewMap != null) {
			Iterator<Map.Entry<BuyImageView, String>> iter = imageViewMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<BuyImageView, String> entry = iter.next();
				BuyImageView newObject = entry.getKey();
				newObject.recycleBitmap();
			}
			imageViewMap = null;
		}

		Constants.listActivity.remove(this);
		super.onDestroy();
	}

	// ==================添加子类可以复写相关的方法

	/**
	 * 获取Dialog上下文
	 */
	protected Context getDialogContext() {
		// Returns this page even when it is hosted in a parent activity.
		return this;
	}

	/**
	 * 把 ImageView加入清理队列
	 * 
	 * @param newObject
	 */
	public void addImageView(BuyImageView newObject) {
		// Created lazily. Keys act as a set, so adding the same view twice stores it once.
		if (imageViewMap == null) {
			imageViewMap = new HashMap<BuyImageView, String>();
		}
		imageViewMap.put(newObject, "");
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Does nothing here. Subclasses override it to handle their own views.
	 */
	public void onClick(View v) {
	}

	/**
	 * @param message_key
	 *            提示窗信息资源Id
	 */
	protected void showProgressDialog(int message_key) {
		// Closes any dialog still showing before the field is replaced, so no earlier dialog is
		// left open.
		dismissProgressDialog();
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage(getText(message_key));
		progress.show();
	}

	/**
	 * 隐藏提示窗
	 */
	protected void dismissProgressDialog() {
		if (!isDestroyed() && progress != null && progress.isShowing())
			progress.dismiss();
	}

	private void login() {
		Intent intent = new Intent(BaseBaiduMapActivity.this,
				LoginActivity.class);
		intent.putExtra("login", true);
		startActivity(intent);
	}

	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			// Vibrates for 1000 ms. Nothing here assigns mVibrator, so a subclass must set it
			// before registering this listener.
			mVibrator.vibrate(1000);
		}
	}

	// 得到Location信息以后调用Handler传送信息

	public void init() {

	}

	protected void StartGetLocation(MyLocationListener myLocationListener) {
		// The null check runs before the client is touched, so the handler has a listener to call
		// for every later result.
		if (myLocationListener == null) {
			throw new NullPointerException();
		}
		this.myLocationListener = myLocationListener;
		// A new client is created on every call; the last one is stopped first.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this);
		// 注册监听函数
		mLocationClient.registerLocationListener(myBaseLocationListner);
		// Options are applied before start so that the first request uses them.
		setLocationOption();
		mLocationClient.start();
	}

	/**
	 * 设置定位参数
	 */
	private void setLocationOption() {
		// GPS is turned on but network is preferred, a scan span of 0 is set, address type "all"
		// and up to 10 POIs are requested, and the cache is disabled so each lookup is fresh.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");
		// 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(10);
		// 设置最多可返回的POI个数
		option.disableCache(true);
		// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * Only forwards results to baseHandler, so subclass listeners run on the handler's thread.
	 * Both callbacks map null to GETLOCFAIL and a value to GETLOCSUCC, with the location in obj.
	 */
	private class MyBaseLocationListner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				baseHandler.sendEmptyMessage(GETLOCFAIL);
			} else {

				Message message = baseHandler.obtainMessage();
				message.obj = location;
				message.what = GETLOCSUCC;
				baseHandler.sendMessage(message);

			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				baseHandler.sendEmptyMessage(GETLOCFAIL);

			} else {
				Message message = baseHandler.obtainMessage();
				message.obj = poiLocation;
				message.what = GETLOCSUCC;
				baseHandler.sendMessage(message);

			}
		}
	}
}
