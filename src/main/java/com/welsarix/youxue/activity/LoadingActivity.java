/*
 * Full-screen splash page that decides how the app starts and then opens MainPageActivity. Two
 * cached flags steer it: "automatic_login" replays saved credentials through a background login
 * call, and "second_enter" decides which message the two-second LoadingThread sends. Either the
 * delayed message on handler or, for an auto-login on a repeat start, the login reply on
 * loginHandler opens the main page; secndNoreminidaccount and second_enter make sure only one of
 * the two handlers does so. Without auto-login, StatThread also sends the mobile type, IMEI and
 * version from FrameApp.userInfo to the server.
 */
package com.welsarix.youxue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.welsarix.youxue.FrameApp;
import com.welsarix.youxue.R;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载页
 */
public class LoadingActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;
	private final static int REGISTER = 1;
	private final static int SECOND = 2;
	private String name, secret;
	private boolean second_enter;
	private ViewPager vp_lead;
	ArrayList<View> views;
	private String accountName;
	private String accountPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loading);
		getName();
		second_enter = SharePCach.loadBooleanCach("second_enter");
		createView();
	}

	private void getName() {
		sharedPreferences = getSharedPreferences("member_name",
				Context.MODE_PRIVATE);
		name = sharedPreferences.getString("name", "");
		secret = sharedPreferences.getString("secret", "");
	}

	private void createView() {
		vp_lead = (ViewPager) findViewById(R.id.vp_lead);
		vp_lead.setVisibility(View.GONE);

		// The saved credentials and this flag come from LoginActivity, which stores them after a
		// successful login.
		if (SharePCach.loadBooleanCach("automatic_login")) {
			accountName = SharePCach.loadStringCach("account_name");
			accountPwd = SharePCach.loadStringCach("account_pwd");
			new LoginThread().start();
			new LoadingThread().start();
		} else {
			if(second_enter)
			{
				secndNoreminidaccount = true;
			}
			new LoadingThread().start();
			new StatThread().start();
		}
	}

	/**
	 * True only when auto-login is off and this is a repeat start; it is what lets the SECOND
	 * message open the main page.
	 */
	private boolean secndNoreminidaccount = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER:
				firstEnter();
				break;
			case SECOND:
				// Trace: auto-login with second_enter true leaves secndNoreminidaccount false, so
				// this case does nothing and the page waits for the login reply. Without
				// auto-login and with second_enter true, it opens the main page after two seconds.
				if (secndNoreminidaccount) {
					Intent intent = new Intent(LoadingActivity.this,MainPageActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			}
		}
	};

	/**
	 * 第一次登陆
	 */
	private void firstEnter() {
		Intent intent = new Intent(this, MainPageActivity.class);
		startActivity(intent);
		finish();
	}


	private static final int LOGIN = 0;
	private static final int FIRST = 1;
	private static final int LOGINERROR = 3;
	private static final int LOGINFAIL = 4;
	private static final int LOGINEXCEPTION = 5;
	private static final int LOGINNETFAIL = 6;
	private static final int LOGINSUCCESS = 7;

	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGINSUCCESS:
				Constants.accountOnline = true;
				break;
			case LOGINFAIL:
				UIUtil.showToast(R.string.login_fail);
				break;
			}
			// Runs after every loginHandler message, including the network-failure and exception
			// codes that match no case, so on a repeat start the page is left whatever the login
			// outcome. On a first start REGISTER from LoadingThread navigates instead and this
			// check is skipped.
			if (second_enter) {
				Intent intent = new Intent(LoadingActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	CallServerListener loginListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Map<String, String> map = JsonTools.toMap(json);

			if (map != null && !map.isEmpty()) {
				if ("true".equals(map.get("code"))) {

					// 解析用户信息
					Constants.memberInfo = JsonTools.toSingleBean(
							map.get("memberinfo"), MemberInfo.class);
					Constants.accountOnline = true;
					try {
						// A missing or non-numeric "cartnumber", e.g. null or "abc", makes
						// parseInt throw, and the count falls back to 0.
						Constants.shoppingCount = Integer.parseInt(map.get("cartnumber"));
						D.w("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&"
								+ map.get("cartnumber"));
					} catch (Exception e) {
						Constants.shoppingCount = 0;
					}
					Message message = loginHandler.obtainMessage();
					message.what = LOGINSUCCESS;
					loginHandler.sendMessage(message);

				} else if (map.containsKey("message")) {

					Message message = loginHandler.obtainMessage();
					message.obj = map.get("message");
					message.what = LOGINFAIL;
					loginHandler.sendMessage(message);

				} else {

					Message message = loginHandler.obtainMessage();
					message.obj = getResources().getString(R.string.loginfail);
					loginHandler.sendEmptyMessage(LOGINFAIL);

				}
			} else {
				// An empty or unparsable reply is a failed login: the handler still leaves this page.
				loginHandler.sendEmptyMessage(LOGINFAIL);
			}
		}

		@Override
		public void callServerNologin() {
			// A not-logged-in reply goes to the base class's baseHandler, not loginHandler, so
			// loginHandler's second_enter navigation does not run for this outcome.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}

		@Override
		public void callServerNetFail() {
			loginHandler.sendEmptyMessage(LOGINNETFAIL);
		}

		@Override
		public void callServerException(Exception e) {
			loginHandler.sendEmptyMessage(LOGINEXCEPTION);
		}
	};

	class LoginThread extends Thread {
		@Override
		public void run() {
			List<String> parameters = new ArrayList<String>();
			// Same parameter order as LoginActivity's login call: account name, password, then
			// "1".
			parameters.add(accountName);
			parameters.add(accountPwd);
			parameters.add("1");
			CallServer.callServerMethod("login", parameters, loginListener);
		}
	}

	class LoadingThread extends Thread {
		@Override
		public void run() {
			try {

				// The two-second pause is what keeps the splash visible; it runs in parallel with
				// LoginThread, so the login reply may arrive before or after it.
				sleep(2000);
				if (second_enter) {
					handler.sendEmptyMessage(SECOND);
				} else {
					handler.sendEmptyMessage(REGISTER);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 
	 *适配器
	 * 
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// 当该方法进行判断缓存的view和新加载的view是不是同一个viewu时，返回false
			// 如果相同，直接使用缓存的
			return arg0 == arg1;
		}

		@Override
		public int getCount() {

			// 页卡数量
			return views.size();
		}

		// 销毁一个页卡
		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));
		}

		// 生成一个页卡
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * 统计app访问量
	 *
	 */
	class StatThread extends Thread {
		@Override
		public void run() {
			List<String> parameters = new ArrayList<String>();
			parameters.add(FrameApp.userInfo.getMobileType());
			parameters.add(FrameApp.userInfo.getIMEI());
			parameters.add(FrameApp.userInfo.getVersion());
			parameters.add("1");
			
			// The reply is not handled here: the listener argument is null.
			CallServer.callServerMethod("appcount", parameters, null);
		}
	}
}
