package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;

/**
 * 支付订单：显示订单号和支付金额。
 * Only a successful payment may set RESULT_OK (RechargeActivity then reloads its cash history).
 * The pay buttons start no payment, so the caller gets RESULT_CANCELED.
 */
public class PayActivity extends BaseActivity {
	private LinearLayout ll_back;
	private TextView paypageorder;// 订单号
	private TextView paypagetotal;// 支付金额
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
		paypagealipay = (Button) findViewById(R.id.paypagealipay);
		paypagewebpage = (Button) findViewById(R.id.paypagewebpage);
		paypageorder.setText("订单号：" + Id);
		paypagetotal.setText("支付金额：" + Total + "元");
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
