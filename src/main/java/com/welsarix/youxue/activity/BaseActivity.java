/*
 * Base screen that closes any earlier live instance of the same class when created, keeps each
 * screen in Constants.listActivity until it is destroyed, and recycles the bitmaps of registered
 * BuyImageView objects on destroy. It also supplies a shared "more" popup menu anchored to
 * bt_more. Clicks on the menu rows come back to onClick, which opens the matching page or sends
 * the user to LoginActivity when Constants.accountOnline is false and the page needs an account.
 * Logout runs on a FangwenLogout thread that calls CallServer. Its replies reach fangwenListner,
 * which turns them into messages for baseHandler, and baseHandler closes the progress dialog and
 * acts on the result. Subclasses must assign bt_more before the menu is shown, because the popup
 * is placed against it.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.ControlActivity;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 页面的基类，所有的页面均继承自这个基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the simple name of the runtime subclass, not of this base class.
	 */
	String TAG = this.getClass().getSimpleName();
	/**
	 * Only the keys matter and the values are always empty strings, so the map works as a set: a
	 * view added twice is stored once and recycled once.
	 */
	private HashMap<BuyImageView, String> imageViewMap = null;
	/**
	 * Set at the start of onDestroy and read by isDestroyed, so dismissProgressDialog stops
	 * touching the dialog once teardown begins.
	 */
	private boolean destroyed = false;
	/**
	 * Always true here, so onCreate finishes any earlier instance that ControlActivity returns.
	 */
	private boolean singleInstance = true;
	protected boolean isHaveMenu = true;
	protected boolean needResume = true;
	private ProgressDialog progress;
	/**
	 * Holds the server text from a successful logout. It is written before the LOGINOUTTURE
	 * message is sent and read when baseHandler shows the toast.
	 */
	private String messageString;
	protected int popupX;
	protected int popupY;
	/**
	 * ========================弹出菜单相关==========================
	 */

	protected static final int NOLOGIN = 58;// 未登陆

	/**
	 * These logout result codes share the what values of baseHandler with NOLOGIN (58), so they
	 * must stay distinct from it.
	 */
	private static final int LOGINOUTTURE = 2;
	private static final int LOGINFAIL = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	/**
	 * Built by the first showMorePopWindow call and reused after that. It is null until then,
	 * which is why each menu click checks it before dismissing.
	 */
	protected PopupWindow morePopupWindow;
	protected TextView tv_shop_count;
	protected LinearLayout ll_person_center;// 个人中心
	protected LinearLayout ll_recharge;// 领现金券
	protected LinearLayout ll_aboutus;// 关于我们
	protected LinearLayout ll_fankui;// 意见反馈
	protected LinearLayout ll_trolly;// 购物车
	private LinearLayout ll_zhinan;// 使用指南
	protected LinearLayout ll_take_out;// 注销
	protected Button bt_more;// 更多

	/**
	 * Each message first closes the progress dialog, NOLOGIN included, so a pending wait dialog
	 * never outlives the reply.
	 */
	Handler baseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case NOLOGIN:// 请重新登陆
				login();
				UIUtil.showToast(R.string.please_new_login);
				break;
			case LOGINOUTTURE:
				// 注销成功
				Constants.memberInfo = null;
				Constants.accountOnline = false;
				UIUtil.showToast(messageString);
				Intent intent_oo = new Intent(BaseActivity.this,
						MainPageActivity.class);
				startActivity(intent_oo);
				finish();
				break;

			case LOGINFAIL:// 注销失败
				// obj is always a String here, because fangwenListner posts LOGINFAIL only with a
				// message string.
				String exception = (String) msg.obj;
				UIUtil.showToast(exception);
				break;

			// Both exception codes show the same no-network text.
			case LOGINEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;

			case LOGINNETEXCEPTION:

				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;

			}
		}
	};

	/**
	 * Receives the logout reply and turns each outcome into a baseHandler message, so all toasts
	 * and navigation happen in the handler.
	 */
	CallServerListener fangwenListner = new CallServerListener() {
		Message message;

		@Override
		public void callServerSuccess(String result) {
			// A new message for every reply: the one sent for an earlier logout was recycled.
			message = baseHandler.obtainMessage();

			// A null or empty map counts as a failed logout.
			Map<String, String> map = JsonTools.toMap(result);
			if (null != map && !map.isEmpty()) {
				// Only the exact string "true" under code counts as success. For example,
				// {"code":"true","message":"bye"} gives LOGINOUTTURE with messageString "bye",
				// while {"code":"false"} with no message key gives LOGINFAIL with the loginfail1
				// text.
				if ("true".equals(map.get("code"))) {

					message.what = LOGINOUTTURE;
					messageString = map.get("message");
					baseHandler.sendMessage(message);

				} else {
					if (map.containsKey("message")) {

						message.obj = map.get("message");
						message.what = LOGINFAIL;
						baseHandler.sendMessage(message);

					} else {
						message.obj = getResources().getString(
								R.string.loginfail1);
						message.what = LOGINFAIL;
						baseHandler.sendMessage(message);
					}
				}
			} else {
				message.obj = getResources().getString(R.string.loginfail1);
				message.what = LOGINFAIL;
				baseHandler.sendMessage(message);
			}
		}

		@Override
		public void callServerNetFail() {
			// Each failure kind maps to one handler code with no payload.
			baseHandler.sendEmptyMessage(LOGINNETEXCEPTION);
		}

		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
		}

		@Override
		public void callServerException(Exception e) {
			baseHandler.sendEmptyMessage(LOGINEXCEPTION);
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
		// Must run before super.onCreate and before any subclass calls setContentView, because
		// window features cannot be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (singleInstance) {
			// 取得已经存在的activity并消除
			Activity activity = ControlActivity.getActivity(this.getClass());
			if (activity != null) {
				activity.finish();
			}
		}

		// Added before super.onCreate and removed in onDestroy, so the list holds the screens that
		// have not been destroyed.
		Constants.listActivity.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Set first so that any dismissProgressDialog call made during teardown skips the dialog.
		destroyed = true;
		if (imageViewMap != null) {
			Iterator<Map.Entry<BuyImageView, String>> iter = imageViewMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<BuyImageView, String> entry = iter.next();
				BuyImageView newObject = entry.getKey();
				newObject.recycleBitmap();
			}
			// Dropping the map after recycling means a later addImageView call starts a fresh map.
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
		Context context;
		// When this screen is hosted inside a parent activity, the parent is returned as the
		// dialog context. Otherwise this screen is returned.
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}
		return context;
	}

	/**
	 * 把 ImageView加入清理队列
	 * 
	 * @param newObject
	 */
	public void addImageView(BuyImageView newObject) {
		// The map is created lazily, so screens that never register an image allocate nothing.
		if (imageViewMap == null) {
			imageViewMap = new HashMap<BuyImageView, String>();
		}
		imageViewMap.put(newObject, "");
	}

	/**
	 * Reports the flag set in onDestroy. On newer platforms this overrides the framework method of
	 * the same name.
	 */
	public boolean isDestroyed() {
		return destroyed;
	}

	public void onClick(View v) {
		// This shared intent targets MainActivity and is used only by the personal-centre item,
		// which sets Constants.INDEX to 6 before starting it.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// Each menu row dismisses the popup first. Rows that need an account call login and return
		// when Constants.accountOnline is false.
		switch (v.getId()) {
		// 个人中心
		case R.id.ll_person_center:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				login();
				return;
			} else {
				Constants.INDEX = 6;
				startActivity(intent);
			}

			break;
		// 领现金券
		case R.id.ll_recharge:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				login();
				return;
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(this, RechargeActivity.class);
				startActivity(intent1);
			}

			break;
		// 购物车
		case R.id.ll_trolly:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				login();
				return;
			} else {

				Intent intent3 = new Intent();
				intent3.setClass(this, ShoppingCarActivity.class);
				startActivity(intent3);
			}

			break;
		// 关于我们
		case R.id.ll_aboutus:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Intent intent4 = new Intent(this, AboutusActivity.class);
			startActivity(intent4);

			break;
		// 意见反馈
		case R.id.ll_fankui:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				login();
				return;
			} else {
				Intent intent5 = new Intent(this, FeedbackActivity.class);
				startActivity(intent5);
			}
			break;
		// 使用指南
		case R.id.ll_zhinan:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Intent intent6 = new Intent(this, DirectionActivity.class);
			startActivity(intent6);
			break;
		// 注销
		case R.id.ll_take_out:
			// The server call runs only when the user is online. In every case the local session
			// is cleared at once, before any reply arrives, and the reply is shown later through
			// baseHandler.
			if (Constants.accountOnline) {
				showProgressDialog(R.string.please_wait);
				new FangwenLogout().start();

			}

			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Constants.accountOnline = false;
			Constants.memberInfo = null;

			break;

		// The bt_more button opens the menu through the same listener as the menu rows.
		case R.id.bt_more:
			showMorePopWindow();
			break;
		}
	}

	/**
	 * @param message_key
	 *            提示窗信息资源Id
	 */
	protected void showProgressDialog(int message_key) {
		// A new dialog is created on each call and replaces the field, so only the latest dialog
		// can be closed by dismissProgressDialog.
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage(getText(message_key));
		progress.show();
	}

	/**
	 * 隐藏提示窗
	 */
	protected void dismissProgressDialog() {
		// Does nothing when no dialog was created, when it is already hidden, or once onDestroy
		// has begun.
		if (!isDestroyed() && progress != null && progress.isShowing())
			progress.dismiss();
	}

	private void login() {
		// Starts LoginActivity with the boolean extra "login" set to true. This screen is not
		// finished.
		Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
		intent.putExtra("login", true);
		startActivity(intent);
	}

	/**
	 * 更多菜单popwindow
	 */
	protected void showMorePopWindow() {
		// Reuse path: refreshes the cart count and the logout row's visibility, since both may
		// have changed since the popup was built.
		if (morePopupWindow != null) {
			if (tv_shop_count != null) {
				tv_shop_count.setVisibility(View.VISIBLE);
				tv_shop_count.setText(String.valueOf(Constants.shoppingCount));

			}
			if (!Constants.accountOnline) {
				ll_take_out.setVisibility(View.GONE);
			} else {
				if (Constants.accountOnline) {
					ll_take_out.setVisibility(View.VISIBLE);
				}
			}
			morePopupWindow.showAtLocation(bt_more,
					Gravity.TOP | Gravity.LEFT, 0, 0);
		} else {
			// First call: inflates R.layout.bt_more, keeps references to its rows in the fields,
			// and routes their clicks to this activity's onClick.
			View contentView = getLayoutInflater().inflate(R.layout.bt_more,
					null);
			tv_shop_count = (TextView) contentView
					.findViewById(R.id.tv_shop_count);
			D.w("--------Constants.shoppingCount-------------"
					+ Constants.shoppingCount);
			if (tv_shop_count != null) {
				tv_shop_count.setVisibility(View.VISIBLE);
				tv_shop_count.setText(String.valueOf(Constants.shoppingCount));
			}
			ll_person_center = (LinearLayout) contentView
					.findViewById(R.id.ll_person_center);
			ll_recharge = (LinearLayout) contentView
					.findViewById(R.id.ll_recharge);
			ll_aboutus = (LinearLayout) contentView
					.findViewById(R.id.ll_aboutus);
			ll_fankui = (LinearLayout) contentView.findViewById(R.id.ll_fankui);
			ll_zhinan = (LinearLayout) contentView.findViewById(R.id.ll_zhinan);
			ll_trolly = (LinearLayout) contentView.findViewById(R.id.ll_trolly);
			
			ll_take_out = (LinearLayout) contentView
					.findViewById(R.id.ll_take_out);
			// The logout row is shown only while Constants.accountOnline is true.
			if (!Constants.accountOnline) {
				ll_take_out.setVisibility(View.GONE);
			} else {
				if (Constants.accountOnline) {
					ll_take_out.setVisibility(View.VISIBLE);
				}
			}
			ll_person_center.setOnClickListener(this);
			ll_recharge.setOnClickListener(this);
			ll_aboutus.setOnClickListener(this);
			ll_fankui.setOnClickListener(this);
			ll_zhinan.setOnClickListener(this);
			ll_take_out.setOnClickListener(this);
			ll_trolly.setOnClickListener(this);
			// Tapping any part of the full-screen content outside the rows closes the menu.
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();

				}
			});
			// The popup fills the screen and is placed at the top-left, so the inflated layout
			// decides where the menu appears.
			morePopupWindow = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT);
			morePopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white));

			// With focus set and outside touches allowed, the back key and outside taps can
			// dismiss the popup.
			morePopupWindow.setFocusable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.update();
			morePopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));

			morePopupWindow.showAtLocation(bt_more,
					Gravity.TOP | Gravity.LEFT, 0, 0);
		}

	}

	/**
	 * Runs the logout request off the calling thread. Its outcome comes back only through
	 * fangwenListner.
	 */
	class FangwenLogout extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> values = new ArrayList<String>();
			values.add("1");
			CallServer.callServerMethod("logout", values,
					fangwenListner);
		}
	}

}
