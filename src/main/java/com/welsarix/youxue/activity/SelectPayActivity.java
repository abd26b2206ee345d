/*
 * Runs a checkout screen: it reads the order details from the launching intent, works out the
 * amount due (goods plus freight, minus exchangePrice when that is nonzero, rounded to two places)
 * and fetches the member's record on a background thread so it can show the cash and card balances
 * and prefill the cash field. Two toggles set isMoney, isPay, money and zfb_way. The checkout
 * button checks them and starts one of three worker threads: mygotoorder when tegong is set,
 * membergotoorder when order is set, and placeorder otherwise. Each thread's CallServerListener
 * stores server values in the activity fields Id, amount, paytype and message. It then posts a
 * Message whose arg1 code the handler switches on, on the main thread, to dismiss the progress
 * dialog, show a toast, open PayActivity or show a result dialog.
 */
package com.welsarix.youxue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结账详情页
 * 
 */
@SuppressLint("HandlerLeak") public class SelectPayActivity extends Activity
		implements OnClickListener {

	private RelativeLayout address_returnrl;// 返回
	private RelativeLayout adapter_check_rl, adapter_check_rla, address_jiezhang_rl;// 现金选择 支付宝选择 结账
	private TextView shopping_youxue, shopping_youxue_account,
			shopping_youxue_members, shopping_xianjin_account,
			shopping_yf_account, shopping_youxue_member;

	private EditText address_add_num_edt;// 输入

	private ImageView adapter_duihao_img, adapter_duihao_imga;

	/**
	 * Delivery address id from the intent, passed unchanged as a parameter to all three order
	 * calls.
	 */
	private String addressID;// 地址
	private ProgressDialog dialog, payDialog;// 对话框
	private String message;
	/**
	 * Goods amount from the intent (default 0); together with totalfreight and exchangePrice it
	 * yields total.
	 */
	private double totalmoney;// 商品总额
	private String allcard;// 优学卡总数
	private String paymentfreight;

	/**
	 * Used only when tegong is false: true sends the order through membergotoorder, false through
	 * placeorder.
	 */
	private boolean order;// 判断是否来自订单
	private String productinfo_id;// 商品id

	/**
	 * Order serial returned by the server, forwarded to PayActivity as the "Id" extra.
	 */
	private String Id;
	/**
	 * Server-returned amount kept as a string; the handler parses it with Double.valueOf before
	 * deciding whether to open PayActivity.
	 */
	private String amount;
	private String paytype;
	private String placeorder_str;

	/**
	 * These codes travel in Message.arg1, not in what, and the handler switches on arg1.
	 */
	private static final int LOGINTURE = 2;// 网络请求成功
	private final int PAY_SUCCESS = 500;// 支付成功

	private final int PAY_FAILURE = 501;// 提交错误

	private final int PAY_ERROFAILURE = 504;// 支付失败

	private final int PAY_NOFAILURE = 505;

	/**
	 * Cash amount sent to the server as a string; it is re-read from the input field on checkout
	 * whenever the cash toggle is on.
	 */
	private String money = "0";// 现金支付

	/**
	 * Sent as the method parameter of each order call; the toggles in onClick set it to "4", "3"
	 * or "", and the tegong and non-tegong intents overwrite it (null if the extra is absent).
	 */
	private String zfb_way = "3";// 支付方式，支付宝：3

	private boolean tegong = false;// 判断是否为特供 true为特供 false不是 默认不是

	/**
	 * Toggle states; checkout refuses to proceed while both are false.
	 */
	private boolean isMoney = true;// 默认选中现金
	private boolean isPay = false;// 默认不选中支付宝
	private String mobile; // 手机号码
	private String totalfreight = "0.0";// 总运费
	/**
	 * Amount due rounded to two decimals, set once in creatView and then read by the handler, the
	 * text watcher, the checkout checks and the placeorder and mygotoorder listeners.
	 */
	private Double total;// 总支付


	private static final int PAYORDERSUCCESS = 400;// 提交成功
	private static final int PAYNETEXCEPTION = 401;// 请求异常
	private static final int GOTOPAY = 402;// 跳转支付
	private static final int LOGINTURES = 4;

	private String mobileing = "";

	private String subscriptionInfo_id;
	private String way_id;

	/**
	 * Nonzero values are subtracted from the amount due and shown in the cash summary line.
	 */
	private Double exchangePrice = 0.0;
	
	/**
	 * The order of calls matters: requestWindowFeature must come before setContentView, initObject
	 * must fill allcard, totalfreight and totalmoney before creatView reads them, and creatView
	 * must create dialog before denglu shows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pay);
		// 读取传入数据
		initObject();
		// 实例化控件
		creatView();
		// 调用登陆方法
		denglu();
	}

	// 调登陆方法
	@SuppressLint("LongLogTag") private void denglu() {
		// The spinner stays up until the handler receives a message, since every branch of
		// handleMessage first dismisses it.
		dialog.show();
		FangwenDenglu fangwenDenglu = new FangwenDenglu();
		fangwenDenglu.start();
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it is
	 * bound to the main Looper and handleMessage can touch views even though the messages come
	 * from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.arg1) {
				case LOGINTURE:
					// Member data was just stored in Constants.memberInfo by fangwenListners. The
					// cash field is prefilled with the smaller of total and the cash balance.
					// Example: total 108.0 with balance "50" shows "50", and with balance "200"
					// shows "108.0". Setting the text also runs the text watcher, which accepts
					// either value because it is within both limits.
					shopping_youxue_member
							.setText(Constants.memberInfo.getMember_surpluscash());

					shopping_youxue_members
							.setText(Constants.memberInfo.getMember_surpluscard());
					if (totalfreight == null || "".equals(totalfreight)) {
						totalfreight = "0.0";
					}
					// 现金余额
					if (total <= Double.valueOf(Constants.memberInfo.getMember_surpluscash())) {
						// 显示结账总金额
						address_add_num_edt.setText(String.valueOf(total));
					} else {
						// 显示结账总金额
						address_add_num_edt
								.setText(Constants.memberInfo.getMember_surpluscash());
					}

					// Keeps money in step with the prefilled field, so a checkout with the cash
					// toggle left at its default sends this value.
					money = address_add_num_edt.getText().toString().trim();

					break;
				// 支付成功
				case PAY_SUCCESS: {
					// Opens PayActivity only when amount parses above zero and paytype parses to
					// 3. Example: amount "48.00" with paytype "3" passes Id and Total "48.00" and
					// closes this screen. Any other case, including amount or paytype still null,
					// shows the success dialog instead.
					payDialog.dismiss();
					UIUtil.showToast(message);
					if (amount != null && !"".equals(amount) && paytype != null
							&& !"".equals(paytype)) {
						if (Double.valueOf(amount) > 0
								&& (Integer.valueOf(paytype) == 3)) {
							Intent intent = new Intent(SelectPayActivity.this, PayActivity.class);
							intent.putExtra("Id", Id);
							intent.putExtra("Total", amount);
							D.w("------------Id-------------" + Id);
							D.w("------------amount-------------" + amount);
							startActivity(intent);
							finish();
						} else {
							// 提示Dialog
							setDialog();
							// 提交订单成功后 查看账户
							FangwenDenglus fangwenDenglus = new FangwenDenglus();
							fangwenDenglus.start();
						}
					} else {
						// 提示Dialog
						setDialog();
						// 提交订单成功后 查看账户
						FangwenDenglus fangwenDenglus = new FangwenDenglus();
						fangwenDenglus.start();
					}

					break;
				}

				// Posted by all three order threads when the call reports no login, a network
				// failure or an exception.
				case PAY_FAILURE:
					payDialog.dismiss();
					UIUtil.showToast("提交错误，请后再试");
					break;

				// Nothing to show; the refreshed member data is already stored by fangwenListner.
				case LOGINTURES:
					break;

				// Posted by the membergotoorder listener when the code is "true".
				case PAYORDERSUCCESS: {
					payDialog.dismiss();
					UIUtil.showToast("支付成功");

					// 提交订单成功后 查看账户
					FangwenDenglus fangwenDenglus = new FangwenDenglus();
					fangwenDenglus.start();

					// 提示Dialog
					setDialog();
					break;
				}
				case PAYNETEXCEPTION:
					payDialog.dismiss();
					UIUtil.showToast("提交错误，请后再试");
					break;
				// amount and Id are set by the membergotoorder listener before it posts this code.
				// Example: amount "30" opens PayActivity, while an empty amount becomes "0.0" and
				// only closes the screen.
				case GOTOPAY:
					payDialog.dismiss();
					if( amount == null || "".equals( amount) ){
						amount = "0.0";
					}
					if (Double.valueOf(amount.trim()) > 0) {
						Intent intent = new Intent(SelectPayActivity.this, PayActivity.class);
						intent.putExtra("Id", Id);
						intent.putExtra("Total", amount);
						D.w("------------Id-------------" + Id);
						D.w("------------amount-------------" + amount);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
					break;
				// The posting listener stores the server's message field before sending this code,
				// so the toast shows that text.
				case PAY_ERROFAILURE:// 支付失败
					payDialog.dismiss();

					UIUtil.showToast(message);

					break;

				case PAY_NOFAILURE:// 提交错误，请后再试
					payDialog.dismiss();
					UIUtil.showToast(message);
					break;
			}
		}

	};

	/**
	 * Member lookup with the member id as the only parameter; its listener posts LOGINTURE, which
	 * fills the balances.
	 */
	@SuppressLint("LongLogTag") class FangwenDenglu extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(String.valueOf(Constants.memberInfo.getMember_id()));
			CallServer.callServerMethod("getmemberinfo", list, fangwenListners);
		}
	}

	/**
	 * Same request as FangwenDenglu, but with fangwenListner, whose LOGINTURES result updates no
	 * views.
	 */
	class FangwenDenglus extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(String.valueOf(Constants.memberInfo.getMember_id()));
			CallServer.callServerMethod("getmemberinfo", list, fangwenListner);
		}
	}

	/*************
	 * 
	 * 接口数据封装
	 */
	CallServerListener fangwenListners = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Map<String, String> map = JsonTools.toMap(json);
			if (map != null && !map.isEmpty()) {
				Constants.memberInfo = JsonTools.toSingleBean(json, MemberInfo.class);
				try {
					Constants.shoppingCount = Integer
							.parseInt(map.get("cartnumber"));
				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}
				Message message = handler.obtainMessage();
				message.arg1 = LOGINTURE;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerNetFail() {

		}

		@Override
		public void callServerException(Exception exception) {

		}
	};

	/*************
	 * 
	 * 接口数据封装
	 */
	CallServerListener fangwenListner = new CallServerListener() {
		// Parses the reply exactly like fangwenListners and differs only in posting LOGINTURES
		// instead of LOGINTURE.
		@Override
		public void callServerSuccess(String json) {
			D.w("###################json#########################"
					+ json);
			Map<String, String> map = JsonTools.toMap(json);
			if (map != null && !map.isEmpty()) {
				Constants.memberInfo = JsonTools.toSingleBean(json, MemberInfo.class);
				try {
					Constants.shoppingCount = Integer
							.parseInt(map.get("cartnumber"));
				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}

				Message message = handler.obtainMessage();
				message.arg1 = LOGINTURES;
				handler.sendMessage(message);
			}
		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerNetFail() {

		}

		@Override
		public void callServerException(Exception exception) {

		}
	};

	/*************
	 * 
	 * 读取传入数据
	 */
	private void initObject() {
		// 查看商品详情进入需要的数据
		Intent intent = getIntent();
		// Missing string extras come back null and missing double extras as 0. The tegong branch
		// also reads subscriptionInfo_id and way_id, and the other branch reads paymentfreight,
		// order and productinfo_id instead.
		tegong = intent.getBooleanExtra("tegong", false);
		// 特供的
		if (tegong) {
			subscriptionInfo_id = intent.getStringExtra("subscriptionInfo_id");
			addressID = intent.getStringExtra("addressID");
			mobile = intent.getStringExtra("mobile");
			way_id = intent.getStringExtra("way_id");
			zfb_way = intent.getStringExtra("zfb_way");
			totalmoney = intent.getDoubleExtra("totalmoney", 0);
			allcard = intent.getStringExtra("allcard");
			totalfreight = intent.getStringExtra("totalfreight");
			exchangePrice = intent.getDoubleExtra("exchangeprice", 0);
		} else {
			// 非特供的
			addressID = intent.getStringExtra("addressID");
			mobile = intent.getStringExtra("mobile");
			zfb_way = intent.getStringExtra("zfb_way");
			totalmoney = intent.getDoubleExtra("totalmoney", 0);
			allcard = intent.getStringExtra("allcard");
			totalfreight = intent.getStringExtra("totalfreight");
			paymentfreight = intent.getStringExtra("paymentfreight");
			order = intent.getBooleanExtra("order", false);
			productinfo_id = intent.getStringExtra("productinfo_id");
			exchangePrice = intent.getDoubleExtra("exchangeprice", 0);
		}
	}

	/*************
	 * 初始化控件 初始化数据
	 * 
	 */
	@SuppressLint("LongLogTag") private void creatView() {
		// dialog is the loading spinner for the member lookup; payDialog covers the order
		// submission and is dismissed by the handler's result codes.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		payDialog = new ProgressDialog(this);
		payDialog.setMessage("正在结账...");
		payDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		address_returnrl = (RelativeLayout) findViewById(R.id.address_returnrl);
		adapter_check_rl = (RelativeLayout) findViewById(R.id.adapter_check_rl);
		adapter_check_rla = (RelativeLayout) findViewById(R.id.adapter_check_rla);

		shopping_youxue = (TextView) findViewById(R.id.shopping_youxue);
		shopping_youxue_account = (TextView) findViewById(R.id.shopping_youxue_account);
		shopping_youxue_members = (TextView) findViewById(R.id.shopping_youxue_members);
		shopping_xianjin_account = (TextView) findViewById(R.id.shopping_xianjin_account);
		shopping_yf_account = (TextView) findViewById(R.id.shopping_yf_account);
		shopping_youxue_member = (TextView) findViewById(R.id.shopping_youxue_member);
		shopping_youxue.setText(allcard);
		// Must run before Double.valueOf(totalfreight) below, because a null or empty freight
		// string would make the parse throw.
		if (totalfreight == null || "".equals(totalfreight)) {
			totalfreight = "0.0";
		}
		shopping_yf_account.setText(totalfreight);
		adapter_duihao_img = (ImageView) findViewById(R.id.adapter_duihao_img);
		adapter_duihao_imga = (ImageView) findViewById(R.id.adapter_duihao_imga);

		address_add_num_edt = (EditText) findViewById(R.id.address_add_num_edt);
		// The label is built from the unrounded sum, while total is rounded. Example: totalmoney
		// 100.0 and freight "8.0" give total 108.0; with exchangePrice 20.0 the second branch
		// gives 88.0.
		if (exchangePrice == 0) {
			shopping_xianjin_account.setText("现金 : " + String.valueOf(totalmoney)
					+ " + 运费 ：" + totalfreight + " = "
					+ (totalmoney + Double.valueOf(totalfreight))
					+ " 元 ");
			total = totalmoney + Double.valueOf(totalfreight);
			// new BigDecimal(double) holds the exact binary value, and HALF_UP to two places trims
			// float noise. Example: 0.1 + 0.2 = 0.30000000000000004 becomes 0.30, so total is 0.3.
			BigDecimal cc = new BigDecimal(total);
			cc = cc.setScale(2, BigDecimal.ROUND_HALF_UP);
			total = cc.doubleValue();
		} else {
			shopping_xianjin_account.setText("现金:" + String.valueOf(totalmoney)
					+ " + 运费 ：" + totalfreight + "- 账户余额支付："+exchangePrice+" = "
					+ (totalmoney + Double.valueOf(totalfreight)-exchangePrice)
					+ " 元 ");
			total  = totalmoney + Double.valueOf(totalfreight)-exchangePrice;
			BigDecimal cc = new BigDecimal(total);
			cc = cc.setScale(2, BigDecimal.ROUND_HALF_UP);
			total = cc.doubleValue();
		}

		// 输入监听
		address_add_num_edt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (totalfreight == null || "".equals(totalfreight)) {
					totalfreight = "0.0";
				}
				String number = address_add_num_edt.getText().toString();
				// An empty field counts as 0.0 and a lone "-" or "." as 0, so Double.valueOf does
				// not throw while the user types.
				if (number == null || "".equals(number)) {
					number = "0.0";
				}
				if ("-".equals(number) || ".".equals(number)) {
					number = "0";
				}
				Double d_number = Double.valueOf(number);
				// 判断输入金额不能大于商品总额
				if (d_number > Double.valueOf(Constants.memberInfo
						.getMember_surpluscash()) || d_number > total) {
					if (Double.valueOf(Constants.memberInfo.getMember_surpluscash())  > total) {
						// 显示结账总金额
						address_add_num_edt.setText(String.valueOf(total));
						UIUtil.showToast("只能输入小于或等于需要支付的现金");
					} else {
						address_add_num_edt.setText(
								Constants.memberInfo.getMember_surpluscash());
						UIUtil.showToast("只能输入小于或等于现金余额的数字");
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		address_jiezhang_rl = (RelativeLayout) findViewById(R.id.address_jiezhang_rl);

		address_returnrl.setOnClickListener(this);

		adapter_check_rl.setOnClickListener(this);
		adapter_check_rla.setOnClickListener(this);
		address_jiezhang_rl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_returnrl:
				finish();
				break;

			// Both toggles write the same zfb_way, so the last tap decides the method. Example:
			// turning cash on sets "4", and then turning the other option on sets "3".
			case R.id.adapter_check_rl:
				if (!isMoney) {
					adapter_duihao_img.setBackgroundResource(R.drawable.pay_img);
					money = address_add_num_edt.getText().toString().trim();
					D.w("-----------money-----------" + money);
					if ("".equals(money)) {
						money = "0";
					}
					isMoney = true;
					zfb_way = "4";
				} else {
					adapter_duihao_img
							.setBackgroundResource(R.drawable.pay_imga);
					money = "0";
					zfb_way = "3";
					isMoney = false;
				}
				break;
			// Turning this option off clears zfb_way to "" and resets money to "0".
			case R.id.adapter_check_rla:
				if (!isPay) {
					adapter_duihao_imga
							.setBackgroundResource(R.drawable.pay_img);
					money = "0";
					zfb_way = "3";// 默认支付宝
					isPay = true;
				} else {
					adapter_duihao_imga
							.setBackgroundResource(R.drawable.pay_imga);
					money = "0";
					zfb_way = "";
					isPay = false;
				}
				break;
			// The cash amount is read from the field only while the cash toggle is on; otherwise
			// "0" is sent.
			case R.id.address_jiezhang_rl:
				if (isMoney) {
					money = address_add_num_edt.getText().toString().trim();
					D.w("-----------money-----------" + money);
					if ("".equals(money) || ".".equals(money)) {
						money = "0";
					}

				}  else {
					money = "0";

				}
				// The tegong branch recomputes the amount due from totalmoney, freight parsed as a
				// float and exchangePrice, instead of using the rounded total.
				if (tegong) {
					// 选择违背结算方式 或者用现金支付金额 不能和要支付的总金额不能相等
					if (isMoney == false && isPay == false) {
						UIUtil.showToast("请选择一种支付方式");
					} else if (isMoney == true && isPay == false
							&& Double.valueOf(money) < totalmoney + Float.valueOf(totalfreight)
							-exchangePrice) {
						Double chazhi = totalmoney + Float.valueOf(totalfreight)
								-exchangePrice - Float.valueOf(money);
						UIUtil.showToast("你确定要用支付宝支付另外的" + chazhi + "元吗？");
						isPay = true;
						adapter_duihao_imga
								.setBackgroundResource(R.drawable.pay_img);
					} else {
						payDialog.show();
						// 结算

						MyPayThread myThread = new MyPayThread(subscriptionInfo_id,
								addressID, money, zfb_way, mobile, way_id
								);
						myThread.start();
					}

				} else {
					// 请求接口 调支付
					if (totalfreight == null || totalfreight == "") {
						totalfreight = "0.0";
					}
					if (money == null || money == "") {
						money = "0.0";
					}
					// 选择违背结算方式 或者用现金支付金额 不能和要支付的总金额不能相等
					if (isMoney == false && isPay == false) {
						UIUtil.showToast("请选择一种支付方式");
					} else if (isMoney == true && isPay == false && Double.valueOf(money) < total) {
						Double chazhi = total
								- Double.valueOf(money);
						UIUtil.showToast("你确定要用支付宝支付另外的" + chazhi + "元吗？");
						isPay = true;
						adapter_duihao_imga
								.setBackgroundResource(R.drawable.pay_img);
					} else {
						// 结算
						payDialog.show();
						// membergotoorder gets the product id, the fixed way "0" and
						// paymentfreight; placeorder gets only address, cash, method and mobile.
						if (order) {
							// 来自商品订单结算
							PaygetOrderThread payThread = new PaygetOrderThread(
									productinfo_id, addressID, money, zfb_way, mobile, "0",paymentfreight);
							payThread.start();
						} else {
							PayThread payThread = new PayThread(addressID, money, zfb_way,
									mobile);
							payThread.start();
						}
					}
				}

				break;

			default:
				break;
		}
	}

	// 支付成功 返回结果
	private void setDialog() {
		// Shown after a completed payment. "返回首页" returns to MainPageActivity with
		// FLAG_ACTIVITY_CLEAR_TOP, and "个人中心" sets Constants.INDEX to 6 before starting
		// MainActivity. Both buttons close this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付成功").setPositiveButton("返回首页",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SelectPayActivity.this,
								MainPageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton("个人中心",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(SelectPayActivity.this,
										MainActivity.class);
								Constants.INDEX = 6;
								startActivity(intent);
								finish();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 添加对话框
	private void setDialogs() {
		// Cannot be cancelled, so the user must pick one of the two buttons: one opens
		// MyOrderActivity with currentState 0, and the other returns to MainPageActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提交订单成功").setCancelable(false).setPositiveButton("去支付",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SelectPayActivity.this,
								MyOrderActivity.class);
						intent.putExtra("currentState", 0);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton("继续兑换",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(SelectPayActivity.this,
										MainPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/*
	 * 结算网 站商品
	 */
	class PayThread extends Thread {

		/**
		 * Copies taken at checkout, so later taps on the toggles do not change a request already
		 * running.
		 */
		private String addressID, money, method, mobile;

		public PayThread(String addressID, String money, String method,
				String mobile) {
			this.addressID = addressID;
			this.money = money;

			this.method = method;
			this.mobile = mobile;

		}

		/**
		 * The parameters are positional: address, cash, method, mobile and the constant "1", in
		 * that order.
		 */
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add("1");
			CallServer.callServerMethod("placeorder", list, listener);
		}

		/**
		 * Maps the reply's "code" to a handler result: "true" gives PAY_SUCCESS, "false" gives
		 * PAY_ERROFAILURE and "nocartinfo" gives PAY_NOFAILURE. Any other code, or a JSONException
		 * such as a missing key, posts nothing.
		 */
		private CallServerListener listener = new CallServerListener() {
			@Override
			public void callServerSuccess(String json) {
				Log.i("result", json);
				try {
					JSONObject j = new JSONObject(json);

					if (j.getString("code").equals("true")) {
						// No local named message exists yet at this point, so this assigns the
						// activity field that the PAY_SUCCESS toast reads.
						message = j.getString("message");
						// The order serial, amount and paytype are read only when the cash entered
						// is below the amount due, freight included. Example: total 108 and
						// money "60" gives 48 > 0, so they are read. With money "108" they keep
						// their earlier values (null at first), and PAY_SUCCESS shows the success
						// dialog.
						if (total - Double.valueOf(money) > 0) {
							Id = j.getString("ordersn");
							amount = j.getString("amount");
							paytype = j.getString("paytype");

						}
						Message message = Message.obtain();
						message.arg1 = PAY_SUCCESS;
						handler.sendMessage(message);
					} else if (j.getString("code").equals("false")) {
						Message message = Message.obtain();
						message.arg1 = PAY_ERROFAILURE;
						// The local Message hides the activity field here, so the qualified name
						// is needed to store the server text.
						SelectPayActivity.this.message = j.getString("message");
						handler.sendMessage(message);
					} else if (j.getString("code").equals(
							"nocartinfo")) {
						Message message = Message.obtain();
						message.arg1 = PAY_NOFAILURE;
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Each of the three failure callbacks maps to PAY_FAILURE, which shows a fixed retry
			// toast.
			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}

			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);
			}

			@Override
			public void callServerException(Exception exception) {
				Log.i("result", "" + exception.getMessage());

				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}
		};

	}

	/**
	 * 商品订单
	 */
	class PaygetOrderThread extends Thread {
		/**
		 * The product id, which hides the activity's order-serial Id; the listener therefore
		 * writes the serial through SelectPayActivity.this.Id.
		 */
		private String Id;// 商品id

		private String addressID, // 地址
				money, // 金额
				paymentfreight,// 运费
				method, mobile;// 支付方式

		private String way;

		public PaygetOrderThread(String Id, String addressID, String money,
				String method, String mobile, String way, String paymentfreight) {

			this.Id = Id;
			this.addressID = addressID;
			this.money = money;
			this.method = method;
			this.mobile = mobile;
			this.way = way;
			this.paymentfreight = paymentfreight;
		}

		/**
		 * Parameter order: product id, address, cash, method, mobile, way, paymentfreight and the
		 * constant "1".
		 */
		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			// 参数添加
			list.add(Id);
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add(way);
			list.add(paymentfreight);
			list.add("1");
			CallServer.callServerMethod("membergotoorder", list,
					listener);
		}

		/**
		 * Reads the reply through JsonTools.toMap. "true" gives PAYORDERSUCCESS, and "false" gives
		 * PAYNETEXCEPTION after logging the server message. "gotopay" first stores amount and
		 * ordersn in the activity fields and then posts GOTOPAY, so the handler sees both values.
		 */
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				Log.i("result", json);
				Message message = new Message();
				D.w("---------yyyyyyyyyyyy-----------" + json);
				Map<String, String> map = JsonTools.toMap(json);

				String codeString = map.get("code");
				if ("true".equals(codeString)) {
					message.arg1 = PAYORDERSUCCESS;
					handler.sendMessage(message);

				} else if ("false".equals(codeString)) {
					// 提交错误，请后再试

					message.arg1 = PAYNETEXCEPTION;
					D.w("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
							+ map.get("message"));
					handler.sendMessage(message);

				} else if ("gotopay".equals(codeString)) {
					amount = map.get("amount");
					SelectPayActivity.this.Id = map.get("ordersn");
					// 跳转支付
					message.arg1 = GOTOPAY;
					handler.sendMessage(message);

				}

			}

			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}

			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);
			}

			@Override
			public void callServerException(Exception exception) {
				Log.i("result", "" + exception.getMessage());

				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}
		};

	}

	/*
	 * 特供 商品结算
	 */
	class MyPayThread extends Thread {
		/**
		 * way_id and subscriptionInfo_id come from the tegong intent extras.
		 */
		private String subscriptionInfo_id, addressID, money, method, mobile,
				way_id;

		public MyPayThread(String subscriptionInfo_id, String addressID,
				String money, String method, String mobile, String way_id) {
			this.subscriptionInfo_id = subscriptionInfo_id;
			this.addressID = addressID;
			this.money = money;
			this.method = method;
			this.mobile = mobile;
			this.way_id = way_id;

		}

		@Override
		public void run() {
			// Parameter order: subscription id, address, cash, method, mobile, way_id and the
			// constant "1".
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(subscriptionInfo_id);
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add(way_id);
			list.add("1");
			CallServer.callServerMethod("mygotoorder", list, listener);
		}

		/**
		 * Same code mapping as the placeorder listener, but here the server message is stored for
		 * every matched code, including "nocartinfo", before the result is posted.
		 */
		private CallServerListener listener = new CallServerListener() {
			@Override
			public void callServerSuccess(String json) {
				Log.i("result", json);
				try {
					JSONObject j = new JSONObject(json);

					if (j.getString("code").equals("true")) {
						// Same rule as placeorder: order serial, amount and paytype are read only
						// while cash is below the amount due.
						if (total - Double.valueOf(money) > 0) {
							Id = j.getString("ordersn");
							amount = j.getString("amount");
							paytype = j.getString("paytype");
						}
						Message message = Message.obtain();
						SelectPayActivity.this.message = j.getString("message");
						message.arg1 = PAY_SUCCESS;
						handler.sendMessage(message);
					} else if (j.getString("code").equals("false")) {
						Message message = Message.obtain();
						message.arg1 = PAY_ERROFAILURE;
						SelectPayActivity.this.message = j.getString("message");
						handler.sendMessage(message);
					} else if (j.getString("code").equals(
							"nocartinfo")) {
						Message message = Message.obtain();
						message.arg1 = PAY_NOFAILURE;
						SelectPayActivity.this.message = j.getString("message");
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}

			// Network failure reaches the handler as PAY_FAILURE, which dismisses payDialog and
			// shows the retry toast.
			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);
			}

			@Override
			public void callServerException(Exception exception) {
				Log.i("result", "" + exception.getMessage());

				Message message = Message.obtain();
				message.arg1 = PAY_FAILURE;
				handler.sendMessage(message);

			}
		};
	};

}
