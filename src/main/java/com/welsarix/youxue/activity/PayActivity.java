/*
 * Shows the order id and amount taken from the Intent, and on either pay button builds an order
 * string and passes it to AliPay on a PayThread. The thread posts the answer to handler with what
 * RQF_PAY. handler runs on the main thread, re-enables the buttons and reads resultStatus and memo
 * from the answer text. The extras are read in onCreate before oncreate, which uses Id and Total.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welsarix.youxue.R;
import com.welsarix.youxue.alipay.AlixId;
import com.welsarix.youxue.alipay.PartnerConfig;
import com.welsarix.youxue.util.UIUtil;

/**
 * 支付订单：显示订单号和支付金额，交给支付宝支付，显示支付结果。
 * Only a successful payment (resultStatus 9000) sets RESULT_OK (RechargeActivity then reloads its
 * cash history); any other answer is shown and the caller gets RESULT_CANCELED.
 */
public class PayActivity extends BaseActivity {
	private LinearLayout ll_back;
	private TextView paypageorder;// 订单号
	private TextView paypagetotal;// 支付金额
	private TextView paypageresult;// 支付结果
	private Button paypagealipay;// 支付宝客户端支付
	private Button paypagewebpage;// 支付宝网页支付
	private String Id;// 订单号
	private String Total;// 支付金额
	/**
	 * true when RechargeActivity starts a cash top-up (startActivityForResult, request code 5).
	 */
	private boolean isrecharge;
	private String notifyUrl;// 充值的异步通知地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypage);
		Intent intent = getIntent();
		Id = intent.getStringExtra("Id");
		Total = intent.getStringExtra("Total");
		isrecharge = intent.getBooleanExtra("isrecharge", false);
		notifyUrl = intent.getStringExtra("notifyUrl");
		oncreate();
	}

	private void oncreate() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		paypageorder = (TextView) findViewById(R.id.paypageorder);
		paypagetotal = (TextView) findViewById(R.id.paypagetotal);
		paypageresult = (TextView) findViewById(R.id.paypageresult);
		paypagealipay = (Button) findViewById(R.id.paypagealipay);
		paypagewebpage = (Button) findViewById(R.id.paypagewebpage);
		paypageorder.setText("订单号：" + Id);
		paypagetotal.setText("支付金额：" + Total + "元");
		ll_back.setOnClickListener(this);
		paypagealipay.setOnClickListener(this);
		paypagewebpage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.paypagealipay:
		case R.id.paypagewebpage:
			// Disabled before the thread starts so that a second tap cannot begin a second
			// payment; handler re-enables them when the answer arrives.
			paypagealipay.setEnabled(false);
			paypagewebpage.setEnabled(false);
			UIUtil.showToast(R.string.begining_pay);
			new PayThread(getOrderInfo()).start();
			break;
		}
	}

	/**
	 * 订单信息：合作身份者、卖家、订单号、金额，充值时带上异步通知地址。
	 */
	private String getOrderInfo() {
		// Each value is put in double quotes and the pairs are joined by &. With Id "A1", Total
		// "10.00", isrecharge false and no notifyUrl, the text ends
		// &out_trade_no="A1"&subject="优学订单"&body="优学订单A1"&total_fee="10.00".
		String orderInfo = "partner=\"" + PartnerConfig.PARTNER + "\"";
		orderInfo += "&seller=\"" + PartnerConfig.SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + Id + "\"";
		orderInfo += "&subject=\"" + (isrecharge ? "优学现金充值" : "优学订单") + "\"";
		orderInfo += "&body=\"" + (isrecharge ? "优学现金充值" : "优学订单") + Id + "\"";
		orderInfo += "&total_fee=\"" + Total + "\"";
		if (notifyUrl != null && !"".equals(notifyUrl)) {
			orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		}
		return orderInfo;
	}

	/**
	 * 支付宝的 pay 会等到有结果才返回，所以在子线程里调用，结果用 AlixId.RQF_PAY 交给 handler。
	 */
	class PayThread extends Thread {
		private String orderInfo;

		public PayThread(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			String result = new AliPay(PayActivity.this, handler).pay(orderInfo);
			Message msg = Message.obtain();
			msg.what = AlixId.RQF_PAY;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Built as a field initialiser while the activity is constructed on the main thread, so it
	 * delivers to the main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// AliPay is given this same handler, so any message other than RQF_PAY is dropped
			// here.
			if (msg.what != AlixId.RQF_PAY) {
				return;
			}
			paypagealipay.setEnabled(true);
			paypagewebpage.setEnabled(true);
			String result = (String) msg.obj;
			// resultStatus={9000} 表示支付成功，其余都是没有付款。
			if (result != null && result.contains("resultStatus={9000}")) {
				paypageresult.setText(R.string.pay_success);
				UIUtil.showToast(R.string.pay_success);
				setResult(RESULT_OK);
				finish();
			} else {
				paypageresult.setText(getString(R.string.pay_false) + "：" + getMemo(result));
				UIUtil.showToast(R.string.pay_false);
			}
		}
	};

	/**
	 * Returns the text between "memo={" and the next "}". For
	 * "resultStatus={6001};memo={cancelled};result={}", start points at "memo={", start + 6 skips
	 * those six characters, and the result is "cancelled". A null answer, a missing memo or a
	 * missing closing brace gives "".
	 */
	private String getMemo(String result) {
		int start = result == null ? -1 : result.indexOf("memo={");
		if (start < 0) {
			return "";
		}
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start + 6, end);
	}
}
