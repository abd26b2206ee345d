/*
 * Shows the member's account page: avatar, name, email, balances and amounts spent, plus entries
 * that open other screens. onCreate binds the views, fills name, email and avatar from the shared
 * Constants.memberInfo, then starts FangwenDenglu, which logs in again with the credentials cached
 * in SharePCach. On a reply whose code is "true", fangwenListner replaces Constants.memberInfo and
 * Constants.shoppingCount and sends a LOGINTURE message to handler, which calls initObject to fill
 * the balance fields. So balances appear only after that reply, while name and email keep the
 * values read in createView. onClick opens most sub-screens only when Constants.accountOnline is
 * set, and sends the user to LoginActivity otherwise.
 */
package com.welsarix.youxue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity {

	/**
	 * These three blocks get click listeners, but onClick has no case for their ids, so a tap on
	 * them only reaches super.onClick.
	 */
	private LinearLayout ll_money_bal, ll_youxue_bal,ll_airtic_bal;// 重要：余额；禮券；禮金余额
	private RelativeLayout rl_recharge, rl_my_idea, rl_cash_voucher,
			rl_bx_ticket;// 我要充值 ，我要推荐 ，我的禮券,票证（保险）
	private RelativeLayout rl_my_store, rl_my_order;// 我的收藏，订单
	private RelativeLayout rl_update_pwd, rl_update_myinfo, rl_update_myposi;// 更改密码，修改個人资料，修改我的地址

	private ImageView iv_acount_img;// 頭像
	private TextView tv_account_name, tv_account_emi;// 姓名,郵箱

	private TextView tv_money, tv_moneya, tv_moneyb;
	private TextView tv_xiaofei1,tv_xiaofei2,tv_xiaofei3;

	/**
	 * Value put into msg.arg1, not msg.what; the handler switches on arg1.
	 */
	private final static int LOGINTURE = 2;// 登录成功

	/**
	 * Request code used by updatePwd; onActivityResult only forwards to super, so the result is
	 * not read here.
	 */
	private final int UPDATEPWD = 0;// 修改密碼

	/**
	 * Never changed, so AddressActivity always receives true as its "alter" extra.
	 */
	private boolean alter_person = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_main);
		createView();
		// Balances stay blank until this thread's login call succeeds and its message reaches the
		// handler.
		new FangwenDenglu().start();// 直接登录
	}

	/**
	 * A Handler built without a Looper uses the looper of the thread creating it, here the thread
	 * constructing the activity, so initObject edits views on that thread. A message whose arg1 is
	 * not LOGINTURE, such as the failure message carrying text in obj, falls to default and is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case LOGINTURE:
				initObject();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each balance shows the server string as is, or "0" when it is null or empty.
	 */
	private void initObject() {
		if (Constants.memberInfo.getMember_surpluscash() != null
				&& !"".equals(Constants.memberInfo.getMember_surpluscash())) {
			tv_money.setText(Constants.memberInfo.getMember_surpluscash());// 余额
		} else {
			tv_money.setText("0");// 余额
		}
		if (Constants.memberInfo.getMember_surpluscard() != null
				&& !"".equals(Constants.memberInfo.getMember_surpluscard())) {
			tv_moneya.setText(Constants.memberInfo.getMember_surpluscard());// 禮券余額
		} else {
			tv_moneya.setText("0");// 禮券余額
		}
		if (Constants.memberInfo.getMember_surplusticket() != null
				&& !"".equals(Constants.memberInfo.getMember_surplusticket())) {
			tv_moneyb.setText(Constants.memberInfo.getMember_surplusticket());// 禮金余额
		} else {
			tv_moneyb.setText("0");// 禮金余额
		}
		// Spent amount is charged minus surplus, parsed as float: "100" and "30.5" give 69.5 and
		// the label "消费:69.5元". If either value is null or not a number, the label shows the text
		// "NumberFormatException" instead.
		try {
			float a = Float.parseFloat(Constants.memberInfo
					.getMember_chargecash());
			float b = Float
					.parseFloat(Constants.memberInfo.getMember_surpluscash());
			float s = a - b;
			tv_xiaofei1.setText("消费:" + String.valueOf(s) + "元");
		} catch (NumberFormatException | NullPointerException e) {
			tv_xiaofei1.setText("NumberFormatException");
		}
		// Same calculation for the card figures, written to the second spent label.
		try {
			float a = Float.parseFloat(Constants.memberInfo
					.getMember_chargecard());
			float b = Float
					.parseFloat(Constants.memberInfo.getMember_surpluscard());
			float s = a - b;
			tv_xiaofei2.setText("消费:" + String.valueOf(s) + "元");
		} catch (NumberFormatException | NullPointerException e) {
			tv_xiaofei2.setText("NumberFormatException");
		}

		// Shown without parsing; string concatenation turns a null value into the text null.
		tv_xiaofei3.setText("礼金余额:" + Constants.memberInfo.getMember_surpluscashgift()+"元");
	}

	@SuppressLint("NewApi")
	private void createView() {
		iv_acount_img = (ImageView) findViewById(R.id.iv_acount_img);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_account_emi = (TextView) findViewById(R.id.tv_account_emi);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_moneya = (TextView) findViewById(R.id.tv_moneya);
		tv_moneyb = (TextView) findViewById(R.id.tv_moneyb);
		
		tv_xiaofei1= (TextView) findViewById(R.id.tv_xiaofei1);
		tv_xiaofei2= (TextView) findViewById(R.id.tv_xiaofei2);
		tv_xiaofei3= (TextView) findViewById(R.id.tv_xiaofei3);

		ll_money_bal = (LinearLayout) findViewById(R.id.ll_money_bal);
		ll_youxue_bal = (LinearLayout) findViewById(R.id.ll_youxue_bal);
		ll_airtic_bal = (LinearLayout) findViewById(R.id.ll_airtic_bal);

		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		rl_my_idea = (RelativeLayout) findViewById(R.id.rl_my_idea);
		rl_cash_voucher = (RelativeLayout) findViewById(R.id.rl_cash_voucher);
		rl_bx_ticket = (RelativeLayout) findViewById(R.id.rl_bx_ticket);

		rl_my_store = (RelativeLayout) findViewById(R.id.rl_my_store);
		rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
		rl_update_pwd = (RelativeLayout) findViewById(R.id.rl_update_pwd);

		rl_update_myinfo = (RelativeLayout) findViewById(R.id.rl_update_myinfo);
		rl_update_myposi = (RelativeLayout) findViewById(R.id.rl_update_myposi);

		// memberInfo can be null before any login has completed, so the header keeps its layout
		// defaults in that case.
		if (Constants.memberInfo != null) {
			new ImageDownloader().download(
					Constants.memberInfo.getMember_headportrait(),
					iv_acount_img, true);// 頭像
			tv_account_name.setText(Constants.memberInfo.getMember_username());// 姓名
			tv_account_emi.setText(Constants.memberInfo.getMember_email());// 郵箱
		}

		ll_money_bal.setOnClickListener(this);
		ll_youxue_bal.setOnClickListener(this);
		ll_airtic_bal.setOnClickListener(this);

		rl_recharge.setOnClickListener(this);
		rl_my_idea.setOnClickListener(this);
		rl_cash_voucher.setOnClickListener(this);
		rl_bx_ticket.setOnClickListener(this);

		rl_my_store.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);

		rl_update_pwd.setOnClickListener(this);
		rl_update_myinfo.setOnClickListener(this);
		rl_update_myposi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Every case except rl_update_myposi checks Constants.accountOnline first and falls back
		// to noLogin when it is false.
		switch (v.getId()) {
		case R.id.rl_recharge://充值
			if (Constants.accountOnline) {
				Intent intent = new Intent();
				intent.setClass(this, RechargeActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_my_idea://推荐
			if (Constants.accountOnline) {
				Intent intent = new Intent();
				intent.setClass(this, MyRecommondActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_cash_voucher://禮券
			if (Constants.accountOnline) {
				Intent intent = new Intent();
				intent.setClass(this, CashvoucherActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_bx_ticket://票证（保险）
			if (Constants.accountOnline) {
				intent_bx();
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_my_store://我的收藏
			if (Constants.accountOnline) {
				Intent intent = new Intent();
				intent.setClass(this, MyFavirytiesActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_my_order://我的订单列表
			if (Constants.accountOnline) {
				Intent intent = new Intent(this, MyOrderActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_update_pwd://修改密码
			if (Constants.accountOnline) {
				updatePwd();
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		case R.id.rl_update_myinfo://修改个人资料
			if (Constants.accountOnline) {
				Intent intent = new Intent();
				intent.setClass(this, AlterPersonActivity.class);
				startActivity(intent);
			} else {
				// 跳到登录界面
				noLogin();
			}
			break;
		// The address entry is not gated on accountOnline.
		case R.id.rl_update_myposi:
			Intent in = new Intent(this, AddressActivity.class);
			in.putExtra("alter", alter_person);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	// 跳到保险

	private void intent_bx() {
		Intent intent = new Intent();
		// Category id passed as the string "3", not an int.
		intent.putExtra("current_sort_id", "3");
		intent.setClass(this, AirItemActivity.class);
		startActivity(intent);
	}

	// 跳到登录界面

	private void noLogin() {
		Intent ii = new Intent(this, LoginActivity.class);
		// Boolean extra "login" set to true for LoginActivity.
		ii.putExtra("login", true);
		startActivity(ii);
	}

	// 修改密碼

	private void updatePwd() {
		Intent ii = new Intent(this, UpdatePwdActivity.class);
		// Launched for a result with request code UPDATEPWD.
		startActivityForResult(ii, UPDATEPWD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The server reply arrives here as a JSON string. The three other callbacks are empty, so a
	 * network failure, an exception or a not-logged-in reply leaves the balances unfilled.
	 */
	CallServerListener fangwenListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String content) {
			Map<String, String> map = JsonTools.toMap(content);
			if (map == null || map.isEmpty()) {
				return;
			}
			// Success is the string "true" under "code", compared by equals, so a missing code
			// counts as failure.
			if ("true".equals(map.get("code"))) {
				Constants.memberInfo = JsonTools.toSingleBean(
						map.get("memberinfo"), MemberInfo.class);

				// Dereferences the freshly parsed memberInfo.
				D.w("------------Constants.memberInfo-------------"
						+ Constants.memberInfo.getMember_surpluscash());

				// A missing or non-numeric "cartnumber" makes parseInt throw, and the count
				// becomes 0.
				try {
					Constants.shoppingCount = Integer.parseInt(map
							.get("cartnumber"));
				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}

				Message msg = handler.obtainMessage();
				msg.arg1 = LOGINTURE;
				handler.sendMessage(msg);
			} else {
				// On failure, the text comes from "message" or from R.string.loginfail, but arg1
				// stays 0, so the handler does nothing with it. The loginfail message is built and
				// never sent.
				String info;
				if (map.containsKey("message")) {
					Message msg = handler.obtainMessage();
					info = map.get("message");
					msg.obj = info;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					info = getResources().getString(R.string.loginfail);
					msg.obj = info;
				}
			}

		}

		@Override
		public void callServerNologin() {
		}

		@Override
		public void callServerNetFail() {
		}

		@Override
		public void callServerException(Exception e) {
		}
	};

	/**
	 * Sends the login parameters in a fixed order: cached account name, cached password, then the
	 * literal "1".
	 */
	class FangwenDenglu extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> parameters = new ArrayList<String>();
			parameters.add(SharePCach.loadStringCach("account_name"));
			parameters.add(SharePCach.loadStringCach("account_pwd"));
			parameters.add("1");
			CallServer.callServerMethod("login", parameters, fangwenListner);

		}

	}

}
