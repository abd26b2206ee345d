/*
 * Shows the member's orders in three tabs, loads them from the server page by page, and starts
 * payment for a selected order. The chosen tab sets classify_id and current_sort_id.
 * DownWinPrizeThread sends these with pageNum and account in an "orderlist" call, and
 * DownWinPrizeListener turns each order's productlist into one NewOrderInfo per product. It posts
 * the rows to handler, which adds them to ALLPRODUCTLIST behind MyOrderAdapter. Paying runs
 * PayDetailThread ("notpayorder"), and the handler then opens AddressActivity or submits through
 * PaygetOrderThread ("membergotoorder"). Worker threads and the handler share fields such as Id,
 * pageNum, paymentfreight and notpay_message, and isNewDown marks a load that replaces the list
 * instead of extending it.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.MyOrderAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.domain.NewOrderInfo;
import com.welsarix.youxue.domain.OrderInfo;
import com.welsarix.youxue.domain.ShowInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的订单 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent as the first orderlist parameter: "-1" for the unpaid and paid tabs, "3" for the third
	 * tab.
	 */
	private String classify_id = "-1";// 选择状态ID
	private String current_classify_id = "0";// 当前状态ID
	private int lastPageNum = 0;
	/**
	 * Page asked for next. It is reset to 1 on fresh loads and goes up only when a page returns at
	 * least 10 rows.
	 */
	private int pageNum = 1;// 下载页数
	private int pageSize = 5;
	/**
	 * Page size, sent as the fourth orderlist parameter. The handler's fixed threshold of 10
	 * assumes this value, so change both together.
	 */
	private int account = 10;// 每页多少条
	private TextView tv_unpaid;
	private TextView tv_paid;
	private TextView tv_turnover;
	private ImageView iv_turnover;
	/**
	 * The adapter holds this list by reference. It is only cleared and appended in place, never
	 * reassigned after create, so notifyDataSetChanged is enough to show changes.
	 */
	private List<NewOrderInfo> ALLPRODUCTLIST;
	private boolean isDownWin = false;
	private MyOrderAdapter myOrderAdapter;
	private String current_sort_id = "0";
	/**
	 * Last page delivered by DOWNSUCCESS.
	 */
	private List<NewOrderInfo> list_orderInfos;
	private Button btn_more;
	private ListView listView;
	private LinearLayout ll_pb_waiting;
	private LinearLayout ll_back;
	private TextView tv_text;
	/**
	 * True while the next result should replace the list. downWinPrizeInfo and the tab clicks set
	 * it, and the handler clears it after a replacement.
	 */
	private boolean isNewDown;
	/**
	 * Values of Message.what that the listeners post and the handler switches on; each must stay
	 * distinct.
	 */
	private static final int DOWNSUCCESS = 0;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int LOGINTURE = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	private static final int DOWNNOTPAYSUCCESS = 6;
	private static final int DOWNNOTPAYNETEXCEPTION = 7;
	private static final int PAYSUCCESS = 8;
	private static final int PAYNETEXCEPTION = 9;
	private static final int DOWNNODATAEXCEPTION = 10;
	private int select = 1;
	/**
	 * Id and Total must both be non-empty for a pay click to go on. Id is also sent first to
	 * membergotoorder and passed as productinfo_id to AddressActivity.
	 */
	private String Id = "";
	private String Total = null;
	private String productorder_id;
	private String codeString;
	private String notpay_message;
	private String orderweight;
	/**
	 * Read when DOWNSUCCESS first builds the adapter. The footer is added there only while all
	 * three are false.
	 */
	private boolean order_anda = false;
	private boolean order_andb = false;
	private boolean order_andc = false;
	private Button iv_pay;
	private ShowInfo showInfo;
	private String paymentfreight;
	private MemberInfo memberInfo;
	private View view;
	/**
	 * Compared with firstState, secondState and thirdState (0, 1, 2). Its start value comes from
	 * the "currentState" intent extra.
	 */
	private int currentState = 0;// 若0，则未支付界面；若1，则已支付界面
	/**
	 * Passed as the "order" extra to AddressActivity.
	 */
	private boolean order = true;
	private ImageView iv_unpaid;
	private ImageView iv_paid;
	/**
	 * Tab indices that currentState and the intent extra are matched against.
	 */
	private int firstState = 0;
	private int secondState = 1;
	private int thirdState = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// create must run before downWinPrizeInfo, because the load shows ll_pb_waiting and the
		// handler needs the views and lists that create sets up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		create();
		downWinPrizeInfo();
	}

	public void create() {
		// A missing extra gives 0, the unpaid tab. A value outside 0 to 2 matches no branch, so
		// the field initializers stay ("-1", "0") and it loads like the unpaid tab, but with no
		// tab highlighted and tv_text still visible.
		currentState = getIntent().getIntExtra("currentState", 0);// 0、1、2
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);
		tv_text = (TextView) findViewById(R.id.tv_text);
		listView = (ListView) findViewById(R.id.lv_list);
		tv_unpaid = (TextView) findViewById(R.id.tv_unpaid);
		tv_paid = (TextView) findViewById(R.id.tv_paid);
		iv_turnover = (ImageView) findViewById(R.id.iv_turnover);
		iv_unpaid = (ImageView) findViewById(R.id.iv_unpaid);
		iv_paid = (ImageView) findViewById(R.id.iv_paid);
		tv_turnover = (TextView) findViewById(R.id.tv_turnover);
		// Footer holding btn_more, inflated with no parent. It is attached only when the handler
		// first sets the adapter.
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		if (currentState == firstState) {
			tv_text.setVisibility(View.GONE);
			tv_paid.setTextColor(Color.BLACK);
			tv_turnover.setTextColor(Color.BLACK);
			tv_unpaid.setTextColor(Color.WHITE);
			iv_unpaid.setVisibility(View.VISIBLE);
			iv_paid.setVisibility(View.GONE);
			iv_turnover.setVisibility(View.GONE);
			// Tab to (classify_id, current_sort_id): tab 0 gives ("-1","0"), tab 1 gives
			// ("-1","2"), tab 2 gives ("3","2"). The onClick tab branches repeat these pairs and
			// must stay in step.
			current_sort_id = "0";
			classify_id = "-1";
		} else if (currentState == secondState) {
			tv_text.setVisibility(View.GONE);
			tv_paid.setTextColor(Color.WHITE);
			tv_turnover.setTextColor(Color.BLACK);
			tv_unpaid.setTextColor(Color.BLACK);
			iv_unpaid.setVisibility(View.GONE);
			iv_paid.setVisibility(View.VISIBLE);
			iv_turnover.setVisibility(View.GONE);
			current_sort_id = "2";
			classify_id = "-1";
		} else if (currentState == thirdState) {
			tv_text.setVisibility(View.GONE);
			tv_paid.setTextColor(Color.BLACK);
			tv_turnover.setTextColor(Color.WHITE);
			tv_unpaid.setTextColor(Color.BLACK);
			iv_unpaid.setVisibility(View.GONE);
			iv_paid.setVisibility(View.GONE);
			iv_turnover.setVisibility(View.VISIBLE);
			current_sort_id = "2";
			classify_id = "3";
		}
		// Both lists must exist before the first load, because the handler clears and appends
		// ALLPRODUCTLIST.
		ALLPRODUCTLIST = new ArrayList<NewOrderInfo>();
		list_orderInfos = new ArrayList<NewOrderInfo>();
		tv_paid.setOnClickListener(this);
		tv_turnover.setOnClickListener(this);
		tv_unpaid.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		viewAddListener();
	}

	/**
	 * 监听器
	 */
	private void list_onClick() {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// BaseActivity's onClick runs first for every view passed in.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_more:// 加载更多
			downMore();
			break;
		case R.id.tv_unpaid:
			// Tapping the tab already shown does nothing. Otherwise the old rows are cleared and
			// the adapter is notified before the download, so the previous tab's orders are not
			// shown while page 1 of the new tab loads.
			if (currentState != firstState) {
				currentState = firstState;
				tv_text.setVisibility(View.GONE);
				tv_paid.setTextColor(Color.BLACK);
				tv_turnover.setTextColor(Color.BLACK);
				tv_unpaid.setTextColor(Color.WHITE);
				iv_unpaid.setVisibility(View.VISIBLE);
				iv_paid.setVisibility(View.GONE);
				iv_turnover.setVisibility(View.GONE);
				current_sort_id = "0";
				classify_id = "-1";
				isNewDown = true;
				ALLPRODUCTLIST.clear();
				if (myOrderAdapter != null) {
					myOrderAdapter.notifyDataSetChanged();
				}
				btn_more.setVisibility(View.GONE);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.tv_paid:
			if (currentState != secondState) {
				currentState = secondState;
				tv_text.setVisibility(View.GONE);
				tv_paid.setTextColor(Color.WHITE);
				tv_turnover.setTextColor(Color.BLACK);
				tv_unpaid.setTextColor(Color.BLACK);
				iv_unpaid.setVisibility(View.GONE);
				iv_paid.setVisibility(View.VISIBLE);
				iv_turnover.setVisibility(View.GONE);
				current_sort_id = "2";
				classify_id = "-1";
				isNewDown = true;
				ALLPRODUCTLIST.clear();
				if (myOrderAdapter != null) {
					myOrderAdapter.notifyDataSetChanged();

				}
				btn_more.setVisibility(View.GONE);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.tv_turnover:
			if (currentState != thirdState) {
				currentState = thirdState;
				tv_text.setVisibility(View.GONE);
				tv_paid.setTextColor(Color.BLACK);
				tv_turnover.setTextColor(Color.WHITE);
				tv_unpaid.setTextColor(Color.BLACK);
				iv_unpaid.setVisibility(View.GONE);
				iv_paid.setVisibility(View.GONE);
				iv_turnover.setVisibility(View.VISIBLE);
				current_sort_id = "2";
				classify_id = "3";
				isNewDown = true;
				ALLPRODUCTLIST.clear();
				if (myOrderAdapter != null) {
					myOrderAdapter.notifyDataSetChanged();

				}
				btn_more.setVisibility(View.GONE);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.iv_pay:
			// Scans every row. If several are selected, the last one wins for Id, Total,
			// productorder_id and orderweight. If none is selected, these keep whatever values
			// they held before.
			Iterator iterator = ALLPRODUCTLIST.iterator();
			while (iterator.hasNext()) {
				OrderInfo order = (OrderInfo) iterator.next();
				if (order.isSelect()) {
					Id = order.getProductorder_sn();
					Total = order.getProductorder_amount();
					productorder_id = order.getProductorder_id();
					orderweight = order.getOrderweight();
				}
			}
			if (Id != null && !"".equals(Id) && Total != null
					&& !"".equals(Total)) {
				// The spinner stays up until the handler receives the order-detail result.
				ll_pb_waiting.setVisibility(View.VISIBLE);
				payKuang();
			} else {
				UIUtil.showToast(getResources().getString(R.string.xzsp));
			}
			break;
		case R.id.ll_recharges:
			Intent intent = new Intent();
			intent.setClass(this, RechargeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/** 正在申请,获取支付详情 */
	private void payKuang() {
		// The server call runs off the main thread, and the result comes back through
		// PayDetailListener.
		new PayDetailThread().start();
	}

	// 获取订单详情
	class PayDetailThread extends Thread {
		public void run() {
			List<String> param = new ArrayList<String>();
			// productorder_id must already have been set by the pay scan in onClick.
			param.add(productorder_id);
			param.add("1");
			CallServer.callServerMethod("notpayorder", param,
					PayDetailListener);
		}
	}

	CallServerListener PayDetailListener = new CallServerListener() {

		// "true" parses showInfo and posts DOWNNOTPAYSUCCESS. "false" stores the server message in
		// notpay_message before posting, so the handler can read it. Any other code posts nothing,
		// which leaves the spinner visible.
		public void callServerSuccess(String result) {
			Message msg = new Message();
			Map<String, String> map = JsonTools.toMap(result);
			codeString = map.get("code");
			if ("true".equals(codeString)) {
				ShowInfo list_order = JsonTools.toSingleBean(map.get("showInfo"),
						ShowInfo.class);
				msg.what = DOWNNOTPAYSUCCESS;
				msg.obj = list_order;
				handler.sendMessage(msg);
			} else if ("false".equals(codeString)) {
				msg.what = DOWNNOTPAYNETEXCEPTION;
				notpay_message = map.get("message");
				handler.sendMessage(msg);
			}
		}

		// Failures reuse the list-download codes. If isNewDown is still true when they arrive, the
		// handler also clears the order list.
		public void callServerException(Exception ex) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
			D.w("--------------------DOWNEXCEPTION---------------------");
		}

		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			D.w("--------------------DOWNNETEXCEPTION---------------------");
		}

		// Nothing is posted when the user is not logged in.
		public void callServerNologin() {
		}
	};

	/** 提交订单 */
	public class PaygetOrderThread extends Thread {
		@Override
		public void run() {
			// Eight positional parameters. paymentfreight, seventh, is set by the
			// DOWNNOTPAYSUCCESS case, so this thread must start only after that case runs.
			List<String> param = new ArrayList<String>();
			param.add(Id);
			param.add("");
			param.add("");
			param.add("4");
			param.add("");
			param.add("0");
			param.add(paymentfreight);
			param.add("1");
			CallServer.callServerMethod("membergotoorder", param,
					PaygetOrderListener);
		}
	}

	CallServerListener PaygetOrderListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String json) {
			Message msg = new Message();
			D.w("---------yyyyyyyyyyyy-----------" + json);
			Map<String, String> map = JsonTools.toMap(json);
			codeString = map.get("code");
			if ("true".equals(codeString)) {
				msg.what = PAYSUCCESS;
				handler.sendMessage(msg);
			} else if ("false".equals(codeString)) {
				msg.what = PAYNETEXCEPTION;
				String message = map.get("message");
				D.w("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^" + message);
				notpay_message = message;
				handler.sendMessage(msg);
			} else if ("gotopay".equals(codeString)) {

			}
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			D.w("--------------------DOWNNETEXCEPTION---------------------");

		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerException(Exception ex) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
			D.w("--------------------DOWNEXCEPTION---------------------");

		}
	};

	/**
	 * 列表项点击监听
	 */
	private void viewAddListener() {
		// A row tap opens OrderProductActivity with that row's full productlist JSON and address
		// name, then toggles the row's selection.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewOrderInfo report = (NewOrderInfo) parent.getAdapter()
						.getItem(position);
				Intent intent = new Intent(MyOrderActivity.this, OrderProductActivity.class);
				intent.putExtra("product_list", report.getProductlist());
				intent.putExtra("jsdz", report.getProductorder_addressname());
				startActivity(intent);
				// select is 1 until a row is picked here and 0 afterwards. Deselecting a row while
				// at 0 sets it back to 1. Rows arrive from the parser unselected.
				if (select == 1) {
					// Example: with select at 1, tapping unselected row B clears every row,
					// selects B, records its Id and Total, and sets select to 0. Tapping row C
					// then selects C as well, without clearing B. Tapping B again deselects it and
					// sets select back to 1.
					if (!report.isSelect()) {
						for (int i = 0; i < ALLPRODUCTLIST.size(); i++) {
							ALLPRODUCTLIST.get(i).setSelect(false);
						}
						report.setSelect(true);
						Id = report.getProductorder_id();
						Total = report.getProductorderproduct_exchange_price();
						select = 0;
					} else {
						report.setSelect(false);
					}
					myOrderAdapter.notifyDataSetChanged();
				} else if (select == 0) {
					if (!report.isSelect()) {
						report.setSelect(true);
					} else {
						report.setSelect(false);
						select = 1;
					}
					myOrderAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 是否加载完更多
	 */
	private void downMoreFinish() {
		// Re-enables the button and restores its label after a list result, undoing downMore's
		// waiting state.
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}

	/**
	 * 加载更多
	 */
	private void downMore() {
		// Offline, only a toast is shown. The button is disabled until the result arrives so
		// repeat taps cannot start duplicate requests.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			btn_more.setEnabled(false);
			btn_more.setText(R.string.please_wait);
			// isNewDown is not set here, so the result is appended, using whatever pageNum holds.
			new DownWinPrizeThread().start();
		}
	}

	/**
	 * 下载
	 */
	private void downWinPrizeInfo() {
		// The flag is set before the network check. When offline, no request or toast happens, and
		// the flag stays true, so the next successful load still replaces the list.
		isNewDown = true;
		if (JudgeNetwork.isNetWorkAvailable()) {
			ll_pb_waiting.setVisibility(View.VISIBLE);
			new DownWinPrizeThread().start();
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Every message hides the spinner first, whatever its code.
			ll_pb_waiting.setVisibility(View.GONE);
			switch (msg.what) {
			case LOGINEXCEPTION:// 登录异常
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNSUCCESS:
				ll_pb_waiting.setVisibility(View.GONE);
				list_orderInfos = (List<NewOrderInfo>) msg.obj;
				// On a fresh load, pageNum goes back to 1 and the old rows are dropped before the
				// new page is appended.
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
				}
				// Example: a first load of 10 rows sets pageNum to 2. "More" then asks for page 2;
				// if it returns 4 rows, pageNum stays 2 and the button is hidden.
				if (list_orderInfos != null && list_orderInfos.size() >= 10) {
					pageNum++;
				}
				// A null or empty page leaves the adapter and the button as they are, and
				// isNewDown stays true.
				if (list_orderInfos != null && !list_orderInfos.isEmpty()) {
					ALLPRODUCTLIST.addAll(list_orderInfos);
					if (myOrderAdapter == null) {
						myOrderAdapter = new MyOrderAdapter(
								MyOrderActivity.this, ALLPRODUCTLIST,
								current_sort_id);
						// The footer is added once and before setAdapter, since older ListView
						// versions reject addFooterView after an adapter is set. An error branch
						// that creates the adapter first adds the footer itself.
						if (!order_anda && !order_andb && !order_andc) {
							listView.addFooterView(view);
							order_andb = true;
						}
						if (current_sort_id.equals("0") && !order_anda) {
							order_anda = true;
						}
						listView.setAdapter(myOrderAdapter);
					} else {
						myOrderAdapter.notifyDataSetChanged();
					}

					if (isNewDown) {
						// Scrolls to the top only when the list was replaced.
						listView.setSelection(0);
						isNewDown = false;
					}
					if (list_orderInfos != null) {
						// Fewer than 10 rows is taken as the last page.
						if (list_orderInfos.size() < 10) {
							btn_more.setVisibility(View.GONE);
						} else {
							btn_more.setVisibility(View.VISIBLE);
						}
					}
				}
				list_onClick();
				downMoreFinish();
				break;
			// On a fresh load this shows an empty list with the footer. On a "more" load the
			// existing rows stay and pageNum is unchanged.
			case DOWNNETEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (myOrderAdapter != null) {
						myOrderAdapter.notifyDataSetChanged();
					} else {
						myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this,
								ALLPRODUCTLIST, current_sort_id);
						listView.addFooterView(view);
						listView.setAdapter(myOrderAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			// Same reset as the network failure, but without downMoreFinish; the button is hidden
			// in both cases.
			case DOWNEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (myOrderAdapter != null) {
						myOrderAdapter.notifyDataSetChanged();
					} else {
						myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this,
								ALLPRODUCTLIST, current_sort_id);
						listView.addFooterView(view);
						listView.setAdapter(myOrderAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			case LOGINNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNNOTPAYSUCCESS:
				ll_pb_waiting.setVisibility(View.GONE);
				showInfo = (ShowInfo) msg.obj;
				// These ShowInfo fields must be numeric strings. A non-numeric value makes valueOf
				// throw NumberFormatException here on the main thread.
				Float allwight = Float.valueOf(showInfo.getAllwight());
				Double xianjin = Double.valueOf(showInfo.getAllprice());
				Float totalfreight = Float.valueOf(showInfo.getTotalfreight());
				String youxue = showInfo.getAllcard();
				int studyproduct = Integer.valueOf(showInfo.getStudyproduct());
				// paymentfreight takes the first element of the JSON array. If parsing fails it
				// takes the order's own orderpaymentfreight.
				try {
					JSONArray jsonArray = new JSONArray(
							showInfo.getPaymentfreight());
					paymentfreight = jsonArray.getString(0);
				} catch (JSONException e) {
					paymentfreight = showInfo.getOrderpaymentfreight();
					e.printStackTrace();
				}
				// Weight above 0 goes to AddressActivity. Otherwise a studyproduct count above 0
				// submits the order directly (e.g. allwight "0", studyproduct "2" starts
				// PaygetOrderThread), and a count of 0 also goes to AddressActivity with the same
				// extras.
				if (allwight > 0) {
					Intent intent = new Intent();
					intent.putExtra("order", order);
					intent.putExtra("totalfreight", totalfreight);
					intent.putExtra("paymentfreight", paymentfreight);
					intent.putExtra("xianjin", xianjin);
					intent.putExtra("allwight", Double.valueOf(allwight));
					intent.putExtra("productinfo_id", Id);
					intent.putExtra("totalmoney", xianjin);
					intent.putExtra("youxue", youxue);
					intent.putExtra("allcard", youxue);
					intent.setClass(MyOrderActivity.this,
							AddressActivity.class);
					startActivity(intent);
				} else {
					if (studyproduct > 0) {
						new PaygetOrderThread().start();
					} else {
						Intent intent = new Intent();
						intent.putExtra("order", order);
						intent.putExtra("totalfreight", totalfreight);
						intent.putExtra("paymentfreight", paymentfreight);
						intent.putExtra("xianjin", xianjin);
						intent.putExtra("allwight", Double.valueOf(allwight));
						intent.putExtra("productinfo_id", Id);
						intent.putExtra("totalmoney", xianjin);
						intent.putExtra("youxue", youxue);
						intent.putExtra("allcard", youxue);
						intent.setClass(MyOrderActivity.this,
								AddressActivity.class);
						startActivity(intent);
					}
				}
				break;
			// Shows the message the detail listener stored before posting.
			case DOWNNOTPAYNETEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				UIUtil.showToast(notpay_message);
				break;
			// downWinPrizeInfo sets isNewDown, so the reloaded page 1 replaces the current list.
			case PAYSUCCESS:// 订单已支付，重新下载列表
				UIUtil.showToast("支付成功");
				pageNum = 1;
				downWinPrizeInfo();
				break;
			case PAYNETEXCEPTION:
				UIUtil.showToast(notpay_message);
				break;
			// Sent when orderlist returns code "false". It applies the same reset as the failure
			// cases.
			case DOWNNODATAEXCEPTION:
				tv_text.setVisibility(View.GONE);
				ll_pb_waiting.setVisibility(View.GONE);
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (myOrderAdapter != null) {
						myOrderAdapter.notifyDataSetChanged();
					} else {
						myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this,
								ALLPRODUCTLIST, current_sort_id);
						listView.addFooterView(view);
						listView.setAdapter(myOrderAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	class DownWinPrizeThread extends Thread {
		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			// Positional order: classify, sort, page, page size, then "1". The fields are read
			// when the thread runs, so values the main thread sets before start are used.
			param.add(classify_id);
			param.add(current_sort_id);
			param.add(String.valueOf(pageNum));
			D.w("--------------------pageNum-------------------"
					+ pageNum);
			param.add(String.valueOf(account));
			param.add("1");
			CallServer.callServerMethod("orderlist", param,
					DownWinPrizeListener);
		}
	}

	// 下载请求结果监听
	CallServerListener DownWinPrizeListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			// Each order becomes one row per product, and the order-level fields are copied into
			// every row. For example, an order with 3 products gives 3 rows, and only the first
			// has visible true. The handler's 10-row test therefore counts these rows, not orders.
			Message msg = new Message();
			Map<String, String> map = JsonTools.toMap(result);
			String code = map.get("code");
			if ("true".equals(code)) {
				List<NewOrderInfo> list_orderInfos = new ArrayList<NewOrderInfo>();
				String orderInfo = map.get("orderinfo");
				try {
					JSONArray arrays = new JSONArray(orderInfo);
					for (int i = 0; i < arrays.length(); i++) {
						JSONObject jsonObject = arrays.getJSONObject(i);
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("productlist"));
						for (int j = 0; j < jsonArray.length(); j++) {
							NewOrderInfo orderInfo2 = new NewOrderInfo();
							orderInfo2.setProductorder_id(jsonObject
									.getString("productorder_id"));
							orderInfo2.setProductorder_sn(jsonObject
									.getString("productorder_sn"));
							orderInfo2.setProductorder_add_time(jsonObject
									.getString("productorder_add_time"));
							orderInfo2.setProductorder_amount(jsonObject
									.getString("productorder_amount"));
							orderInfo2
									.setProductorder_shipping_status(jsonObject
											.getString("productorder_shipping_status"));
							orderInfo2.setProductorder_addressname(jsonObject
									.getString("productorder_addressname"));
							orderInfo2
									.setProductorder_pay_status(jsonObject
											.getString("productorder_pay_status"));
							// Every row keeps the whole productlist JSON, which a row tap passes
							// to OrderProductActivity.
							orderInfo2.setProductlist(jsonObject.getString("productlist"));
							orderInfo2.setSelect(false);
							if (j == 0) {
								orderInfo2.setVisible(true);
							} else {
								orderInfo2.setVisible(false);
							}
							JSONObject jsonObject2 = jsonArray.getJSONObject(j);
							Log.i("result",
									jsonObject2
											.getString("productorderproduct_product_name"));
							orderInfo2
									.setProductorderproduct_id(jsonObject2
											.getString("productorderproduct_id"));
							orderInfo2
									.setProductorderproduct_product_name(jsonObject2
											.getString("productorderproduct_product_name"));
							orderInfo2
									.setProductorderproduct_exchange_card(jsonObject2
											.getString("productorderproduct_exchange_card"));
							orderInfo2
									.setProductorderproduct_exchange_price(jsonObject2
											.getString("productorderproduct_exchange_price"));
							orderInfo2
									.setProductorderproduct_product_thumpimage(jsonObject2
											.getString("productorderproduct_product_thumpimage"));
							orderInfo2
									.setProductorderproduct_productorder_sn(jsonObject2
											.getString("productorderproduct_productorder_sn"));
							list_orderInfos.add(orderInfo2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.what = DOWNSUCCESS;
				msg.obj = list_orderInfos;
				handler.sendMessage(msg);
			} else if ("false".equals(code)) {
				// Codes other than "true" and "false" post nothing, so the spinner stays up.
				handler.sendEmptyMessage(DOWNNODATAEXCEPTION);
			}
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			D.w("--------------------DOWNNETEXCEPTION---------------------");
		}

		// Nothing is posted when the user is not logged in.
		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerException(Exception ex) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
			D.w("--------------------DOWNEXCEPTION---------------------");
		}
	};

}
