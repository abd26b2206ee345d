/*
 * Hosts the tabbed main screen: a bottom menu picks which child activity is embedded in the
 * content area through the LocalActivityManager, and a "more" popup offers account and help
 * actions. The chosen tab is kept in the shared static Constants.mainCurrentMenu. Each switch runs
 * endMenuButton to re-enable the old tab, stores the new number, runs controlMenuButton to disable
 * the new tab and set the title, then runs showViewPage to load its child. Logout runs on a worker
 * thread whose server callbacks post messages to the handler, which closes the progress dialog and
 * acts on the outcome.
 */
package com.welsarix.youxue.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 主显示类
 */
public class MainActivity extends ActivityGroup implements OnClickListener {

	/**
	 * Each tab has a layout, icon and label that are enabled or disabled together, so the selected
	 * tab both looks inactive and ignores taps.
	 */
	private ImageView iv_first_page, iv_near_shop, iv_free_study, iv_value_ly,
			iv_convert_pro;
	
	/**
	 * Belongs to the popup layout, so it stays null until the popup is first built.
	 */
	private TextView tv_shop_count;
	private RelativeLayout rl_title;

	private TextView bt_back;// 后退按钮
	private TextView bt_more;// 更多按钮
	private TextView tv_main_title;// 主标题
	private LinearLayout ll_content;// 内容的布局

	/**
	 * Built the first time the more button is tapped and reused after that, which is why each
	 * popup action checks it for null before dismissing.
	 */
	private PopupWindow morePopupWindow; // 辅助的H：定位泡窗
	private LinearLayout ll_first_page, ll_near_shop, ll_free_study,
			ll_value_ly, ll_convert_pro,ll_person_center, ll_recharge, ll_trolly, ll_aboutus,
			ll_fankui, ll_zhinan, ll_take_out;
	private ProgressDialog progress; // 进度条
	private TextView tv_first_page, tv_near_shop, tv_free_study, tv_value_ly,
			tv_convert_pro;
	/**
	 * Offsets passed to showAtLocation, measured from the top-left corner because the popup uses
	 * TOP | LEFT gravity.
	 */
	int popupX, popupY;
	/**
	 * Carries the server's success text to the handler, because the success message is sent
	 * without an obj.
	 */
	private String messageString;
	private static final int LOGINOUTTURE = 2;
	private static final int LOGINFAIL = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	/**
	 * Each case first closes the progress dialog, so the dialog ends however the logout turns out.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case LOGINOUTTURE:
				// 退出登录成功
				Constants.memberInfo = null;
				Constants.accountOnline = false;
				UIUtil.showToast(messageString);
				Intent intent = new Intent(MainActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
				break;
			case LOGINFAIL:
				// For LOGINFAIL the text to show always travels in obj.
				String message = (String) msg.obj;
				UIUtil.showToast(message);
				break;
			case LOGINEXCEPTION:
				// 抛异常
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case LOGINNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			}
		}
	};
	
	/**
	 * Turns each server outcome into a handler message and touches no views itself, so the UI work
	 * happens in the handler.
	 */
	CallServerListener fangwenListner = new CallServerListener() {
		Message message;

		@Override
		public void callServerSuccess(String result) {
			// A new message for every reply: the one sent for an earlier logout was recycled.
			message = handler.obtainMessage();
			Map<String, String> lo = JsonTools.toMap(result);
			// A null or empty parse result counts as a failed logout.
			if (lo != null && !lo.isEmpty()) {
				// Only the exact string "true" counts as success. For example,
				// {"code":"true","message":"ok"} shows "ok" and leaves the screen, while
				// {"code":"false"} with no message key shows the loginfail1 text.
				if ("true".equals(lo.get("code"))) {
					message.what = LOGINOUTTURE;
					messageString = lo.get("message");
					handler.sendMessage(message);
				} else {
					if (lo.containsKey("message")) {
						message.obj = lo.get("message");
						message.what = LOGINFAIL;
						handler.sendMessage(message);
					} else {
						message.obj = getResources().getString(R.string.loginfail1);
						message.what = LOGINFAIL;
						handler.sendMessage(message);
					}
				}

			} else {
				message.obj = getResources().getString(R.string.loginfail1);
				message.what = LOGINFAIL;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerNologin() {
			// An expired session uses the same LOGINFAIL path, showing the please_new_login text.
			Message nologin = handler.obtainMessage();
			nologin.obj = getResources().getString(R.string.please_new_login);
			nologin.what = LOGINFAIL;
			handler.sendMessage(nologin);
		}

		@Override
		public void callServerNetFail() {
			// A network failure and an exception end the same way, with the no_network toast.
			handler.sendEmptyMessage(LOGINNETEXCEPTION);

		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(LOGINEXCEPTION);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initObject();
		createView();
	}

	private void initObject() {

	}

	private void createView() {

		bt_back = (TextView) findViewById(R.id.bt_back);
		bt_more = (TextView) findViewById(R.id.bt_more);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_first_page = (LinearLayout) findViewById(R.id.ll_first_page);
		ll_near_shop = (LinearLayout) findViewById(R.id.ll_near_shop);
		ll_free_study = (LinearLayout) findViewById(R.id.ll_free_study);
		ll_value_ly = (LinearLayout) findViewById(R.id.ll_value_ly);
		ll_convert_pro = (LinearLayout) findViewById(R.id.ll_convert_pro);

		tv_first_page = (TextView) findViewById(R.id.tv_first_page);
		tv_near_shop = (TextView) findViewById(R.id.tv_near_shop);
		tv_free_study = (TextView) findViewById(R.id.tv_free_study);
		tv_value_ly = (TextView) findViewById(R.id.tv_value_ly);
		tv_convert_pro = (TextView) findViewById(R.id.tv_convert_pro);

		iv_first_page = (ImageView) findViewById(R.id.iv_first_page);
		iv_near_shop = (ImageView) findViewById(R.id.iv_near_shop);
		iv_free_study = (ImageView) findViewById(R.id.iv_free_study);
		iv_value_ly = (ImageView) findViewById(R.id.iv_value_ly);
		iv_convert_pro = (ImageView) findViewById(R.id.iv_convert_pro);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		// Re-enables whatever tab was stored before. The static value outlives earlier instances
		// of this activity, so it is reset to Constants.INDEX only after that.
		this.endMenuButton();
		Constants.mainCurrentMenu = Constants.INDEX;
		bt_back.setOnClickListener(this);
		bt_more.setOnClickListener(this);
		ll_first_page.setOnClickListener(this);
		ll_near_shop.setOnClickListener(this);
		ll_free_study.setOnClickListener(this);
		ll_value_ly.setOnClickListener(this);
		ll_convert_pro.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen reapplies the tab state and
		// reloads the child activity.
		controlMenuButton();
		showViewPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// 从框架页进入主页
			Intent intent =  new Intent();
			intent.setClass(MainActivity.this, MainPageActivity.class);
			this.startActivity(intent);
			this.finish();
			
			break;
		case R.id.ll_person_center:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				// 未登陆状态
				noLogin();
			}else{
				this.endMenuButton();
				// Tab 6 has no bottom menu entry: controlMenuButton only sets its title, and
				// endMenuButton has nothing to re-enable for it.
				Constants.mainCurrentMenu = 6;
				this.controlMenuButton();
				showViewPage();
			}
			break;
		case R.id.ll_recharge:
			// 充值
			if(morePopupWindow != null){
				morePopupWindow.dismiss();
			}
			if(!Constants.accountOnline){
				//未登录先登录
				noLogin();
			}else{
				intent = new Intent();
				intent.setClass(MainActivity.this, RechargeActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.ll_trolly:
			// 查看购物车
			if(morePopupWindow != null){
				morePopupWindow.dismiss();
			}
			if(!Constants.accountOnline){
				noLogin();
			}else{
				intent = new Intent();
				intent.setClass(MainActivity.this, ShoppingCarActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.ll_aboutus:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Intent intent2 = new Intent(this, AboutusActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_fankui:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			if (!Constants.accountOnline) {
				this.noLogin();
			}else{
				Intent intent3 = new Intent(this, FeedbackActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.ll_zhinan:
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			Intent intent5 = new Intent(this, DirectionActivity.class);
			startActivity(intent5);
			break;
		case R.id.ll_take_out:
			// The logout request is sent only when online, but the popup is dismissed either way.
			if (Constants.accountOnline) {
				showProgressDialog(R.string.please_wait);
				new FangwenLogout().start();
			}

			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
			}
			break;

		case R.id.ll_first_page:
			// 回到首页
			this.finish();
			break;
		case R.id.ll_near_shop:
			// The order matters: endMenuButton must read the old tab number before it is
			// overwritten.
			this.endMenuButton();
			Constants.mainCurrentMenu = 2;
			this.controlMenuButton();
			showViewPage();
			break;
		case R.id.ll_free_study:
			this.endMenuButton();
			Constants.mainCurrentMenu = 3;
			this.controlMenuButton();
			showViewPage();
			break;
		case R.id.ll_value_ly:
			this.endMenuButton();
			Constants.mainCurrentMenu = 4;
			this.controlMenuButton();
			showViewPage();
			break;
		case R.id.ll_convert_pro:
			this.endMenuButton();
			Constants.mainCurrentMenu = 5;
			this.controlMenuButton();
			showViewPage();
			break;
		case R.id.bt_more:
			showMorePopWindow();
			break;
		}
	}

	/**
	 * 未登录，跳转登录页
	 */
	private void noLogin() {
		// The "login" extra set to true tells LoginActivity how it was reached.
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		intent.putExtra("login", true);
		startActivity(intent);
	}

	/**
	 * Disables the current tab's three views and sets the title. Tab 1 gets a background image
	 * instead of title text, and any value outside 1 to 6 changes nothing.
	 */
	private void controlMenuButton() {
		switch (Constants.mainCurrentMenu) {
		case 1:
			tv_main_title.setBackgroundResource(R.drawable.sy_dlzc_r3_c11);
			ll_first_page.setEnabled(false);
			iv_first_page.setEnabled(false);
			tv_first_page.setEnabled(false);

			break;
		case 2:
			tv_main_title.setText(getResources().getString(R.string.near_shop));
			ll_near_shop.setEnabled(false);
			iv_near_shop.setEnabled(false);
			tv_near_shop.setEnabled(false);

			break;
		case 3:
			tv_main_title
					.setText(getResources().getString(R.string.free_study));
			ll_free_study.setEnabled(false);
			iv_free_study.setEnabled(false);
			tv_free_study.setEnabled(false);

			break;
		case 4:
			tv_main_title.setText(getResources()
					.getString(R.string.value_lvyou));
			ll_value_ly.setEnabled(false);
			iv_value_ly.setEnabled(false);
			tv_value_ly.setEnabled(false);

			break;
		case 5:
			tv_main_title.setText(getResources().getString(
					R.string.convert_pro));
			ll_convert_pro.setEnabled(false);
			iv_convert_pro.setEnabled(false);
			tv_convert_pro.setEnabled(false);
			
			break;
		case 6:
			tv_main_title.setText(getResources().getString(R.string.person_str));
			break;
		}
	}

	/**
	 * Undoes controlMenuButton for the tab stored in mainCurrentMenu, so it must be called before
	 * that value changes.
	 */
	private void endMenuButton() {
		switch (Constants.mainCurrentMenu) {
		case 1:
			ll_first_page.setEnabled(true);
			iv_first_page.setEnabled(true);
			tv_first_page.setEnabled(true);

			break;
		case 2:
			ll_near_shop.setEnabled(true);
			iv_near_shop.setEnabled(true);
			tv_near_shop.setEnabled(true);

			break;
		case 3:
			ll_free_study.setEnabled(true);
			iv_free_study.setEnabled(true);
			tv_free_study.setEnabled(true);

			break;
		case 4:
			ll_value_ly.setEnabled(true);
			iv_value_ly.setEnabled(true);
			tv_value_ly.setEnabled(true);

			break;
		case 5:
			ll_convert_pro.setEnabled(true);
			iv_convert_pro.setEnabled(true);
			tv_convert_pro.setEnabled(true);

			break;
		}
	}

	/**
	 * @Description: 显示内容布局
	 */
	private void showViewPage() {
		// Tabs 3, 4 and 5 all open FreeStudyActivity and differ only in their extras. For example,
		// tab 4 passes style "2" and current_ads_id "23".
		Intent mIntent = null;
		// Clearing first leaves only the newly started child's view in the content area.
		ll_content.removeAllViews();
		LocalActivityManager manager = this.getLocalActivityManager();

		switch (Constants.mainCurrentMenu) {
		case 1:
			mIntent = new Intent(this.getApplicationContext(),
					MainPageActivity.class);
			break;
		case 2:
			mIntent = new Intent(this.getApplicationContext(),
					NearbyShopsActivity.class);
			break;
		case 3:
			mIntent = new Intent(this.getApplicationContext(),
					FreeStudyActivity.class);
			mIntent.putExtra("style", "1");
			mIntent.putExtra("current_ads_id", "22");
			
			break;
		case 4:
			mIntent = new Intent(this.getApplicationContext(),
					FreeStudyActivity.class);
			mIntent.putExtra("style", "2");
			mIntent.putExtra("current_ads_id", "23");
			break;
		case 5:
			mIntent = new Intent(this.getApplicationContext(),
					FreeStudyActivity.class);
			mIntent.putExtra("style", "3");
			mIntent.putExtra("current_ads_id", "24");
			break;
		case 6:
			mIntent = new Intent(this.getApplicationContext(),
					PersonCenterActivity.class);
			break;
		}

		// The tab number as text, such as "3", is the id the LocalActivityManager files the child
		// under. With FLAG_ACTIVITY_CLEAR_TOP, a child already running under that id is restarted
		// rather than reused.
		String mid = String.valueOf(Constants.mainCurrentMenu);

		// A tab number outside 1 to 6 leaves mIntent null, and the content area stays empty.
		if (mIntent != null) {
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window window = manager.startActivity(mid, mIntent);

			// The child activity's whole window is embedded as an ordinary view that fills the
			// content area.
			ll_content.addView(window.getDecorView(), LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * 显示popup窗口
	 */
	private void showMorePopWindow() {
		// On later shows, the cart count and the logout row are refreshed, since either may have
		// changed since the popup was built.
		if (morePopupWindow != null) {
			if (tv_shop_count != null) {
				tv_shop_count.setVisibility(View.VISIBLE);
				tv_shop_count.setText(String
						.valueOf(Constants.shoppingCount));
			}
			if (!Constants.accountOnline) {
				// 未登陆状态
				ll_take_out.setVisibility(View.GONE);
			} else if (Constants.accountOnline) {
				ll_take_out.setVisibility(View.VISIBLE);
			}
			morePopupWindow.showAtLocation(bt_more, Gravity.TOP
					| Gravity.LEFT, popupX, popupY);

		} else {
			// First show: inflate the layout, look up the rows and register this activity as their
			// listener, so their taps reach onClick.
			View view = getLayoutInflater().inflate(R.layout.bt_more, null);
			tv_shop_count = (TextView) view.findViewById(R.id.tv_shop_count);
			D.w("--------Constants.shoppingCount-------------"
					+ Constants.shoppingCount);
			if (tv_shop_count != null) {
				tv_shop_count.setVisibility(View.VISIBLE);
				tv_shop_count.setText(String
						.valueOf(Constants.shoppingCount));
			}

			// 更多
			ll_person_center = (LinearLayout) view
					.findViewById(R.id.ll_person_center);
			ll_recharge = (LinearLayout) view.findViewById(R.id.ll_recharge);
			ll_trolly = (LinearLayout) view.findViewById(R.id.ll_trolly);
			ll_aboutus = (LinearLayout) view.findViewById(R.id.ll_aboutus);
			ll_fankui = (LinearLayout) view.findViewById(R.id.ll_fankui);
			ll_zhinan = (LinearLayout) view.findViewById(R.id.ll_zhinan);
			ll_take_out = (LinearLayout) view.findViewById(R.id.ll_take_out);

			if (!Constants.accountOnline) {
				// 未登陆状态
				ll_take_out.setVisibility(View.GONE);
			} else if (Constants.accountOnline) {
				ll_take_out.setVisibility(View.VISIBLE);
			}
			ll_person_center.setOnClickListener(this);
			ll_recharge.setOnClickListener(this);
			ll_trolly.setOnClickListener(this);
			ll_aboutus.setOnClickListener(this);
			ll_fankui.setOnClickListener(this);
			ll_zhinan.setOnClickListener(this);
			ll_take_out.setOnClickListener(this);

			// The popup fills the window, and tapping its backdrop view dismisses it.
			morePopupWindow = new PopupWindow(view,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);

			view.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					morePopupWindow.dismiss();
				}

			});
			// A non-null background lets the popup close on an outside touch or the back key. The
			// transparent drawable set afterwards keeps that while showing nothing.
			morePopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white));
			morePopupWindow.setFocusable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.update();
			morePopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					morePopupWindow.dismiss();
				}
			});
			morePopupWindow
					.showAtLocation(bt_more, Gravity.TOP
							| Gravity.LEFT, popupX, popupY);
		}
	}
	
	/**
	 * Each call makes a new dialog and overwrites the field, so dismissProgressDialog reaches only
	 * the most recent one.
	 */
	protected void showProgressDialog(int id) {
		progress = new ProgressDialog(this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage(getText(id));
		progress.show();
	}

	protected void dismissProgressDialog() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
	
	/**
	 * Sends the logout request off the main thread with a single parameter "1". Its outcome comes
	 * back only through fangwenListner.
	 */
	class FangwenLogout extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> paramlist = new ArrayList<String>();
			paramlist.add("1");
			CallServer.callServerMethod("logout", paramlist, fangwenListner);
		}

	}

}
