/*
 * Shows a paged list of tickets from the server under two tabs, while a third tab opens
 * AirItemActivity instead. Each fetch runs on a new DownWinPrizeThread that sends the sort id,
 * page number and row count through CallServer. DownWinPrizeListener turns the reply into a
 * Message tagged with that thread's request number and posts it to handler on the main thread.
 * handler drops tagged replies older than the newest request, then either replaces the list (a
 * refresh started by downWinPrizeInfo) or appends to it (downMore, started by the footer button).
 * pageNum only advances when a full page of 10 comes back, and the footer button hides when a page
 * is short.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.AirTicketsAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.TicketInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class AirTicketsActivity extends BaseActivity {
	private AirTicketsAdapter airTicketsAdapter;// 适配器
	/**
	 * Passed to every adapter built here; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<TicketInfo> ALLPRODUCTLIST; // 所有的机票信息列表
	private ImageView iv_ybx, iv_wbx, iv_wybx;
	private LinearLayout ll_pb_waiting, ll_back;
	/**
	 * Set true only by downWinPrizeInfo, and set back to false by handler once a data, no-data or
	 * failure reply is applied; downMore leaves it alone.
	 */
	private boolean isNewDown; // 是否获取最新的信息的标志，false向下获取更多，true，获取最新的信息
	private TextView tv_text;
	private ListView lv_air;
	/**
	 * First request parameter, also handed to adapters and to AirItemActivity; the tabs set it to
	 * "1", "2" or "3".
	 */
	private String current_sort_id = "1";
	/**
	 * Read by the next thread when it runs, so the tabs reset it to 1 before starting a fetch.
	 */
	private int pageNum = 1; // 第一次获取第一页的数据
	private int pageSize = 5;
	/**
	 * Rows asked for per page; handler's checks against 10 treat a reply of this size as a full
	 * page.
	 */
	private int account = 10; // 获取10行的数据
	private TextView tv_ybx, tv_wbx, tv_wybx;
	private Button btn_more;
	private View view;
	/**
	 * Holds firstState, secondSate or thirdState; a tab click only acts when it differs from this.
	 */
	private int currentState = 0;
	private int firstState = 0;
	private int secondSate = 1;
	private int thirdState = 2;

	private boolean order_anda = false;
	/**
	 * Once set, later replies skip addFooterView, so the footer is added at most once.
	 */
	private boolean order_andb = false; // 已添加加载更多的底部视图
	private boolean order_andc = false;
	private static final int DOWNSUCCESS = 0;// 获取数据成功
	private static final int DOWNNETEXCEPTION = 1;// 下载网络异常
	private static final int DOWNEXCEPTION = 2;// 下载异常
	private static final int DOWNNODATAEXCEPTION = 3;// 获取成功，但没数据
	/**
	 * Each DownWinPrizeThread takes ++downs as it is constructed, so the first request is 1.
	 */
	private int downs;// 最近一次请求的编号: only its reply is shown
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply for a request made before the latest one (a tab left, an earlier "more") is
			// dropped; the latest request's reply follows.
			if (msg.arg1 > 0 && msg.arg1 != downs)
				return;
			// Every message that passes the filter ends the wait overlay, whatever its kind;
			// messages sent without a number (arg1 0), such as the no-network and no-login ones,
			// always get here.
			ll_pb_waiting.setVisibility(View.GONE);
			List<TicketInfo> list_product = null;
			switch (msg.what) {
				case DOWNSUCCESS:
					list_product = (List<TicketInfo>) msg.obj;
					if (isNewDown) { // 最新更新数据，清空数据列表
						pageNum = 1;
						ALLPRODUCTLIST.clear();
					}
					// E.g. a first reply of 10 rows moves pageNum from 1 to 2 so the next downMore
					// asks for page 2; a later reply of 4 leaves it at 2.
					if (list_product != null && list_product.size() == 10) {
						pageNum++;
					}

					if (list_product != null) {
						ALLPRODUCTLIST.addAll(list_product);
					}

					if (airTicketsAdapter == null || isNewDown) {// 首次或换标签时创建适配器（带当前标签），有数据时列表控件增加一个底部视图按钮
						airTicketsAdapter = new AirTicketsAdapter(AirTicketsActivity.this, ALLPRODUCTLIST, current_sort_id);
						// The footer goes on only once the list has rows, so an empty tab shows no
						// more button.
						if (!order_anda && !order_andb && !order_andc && ALLPRODUCTLIST != null && ALLPRODUCTLIST.size() > 0) {
							lv_air.addFooterView(view);
							order_andb = true;
						}
						lv_air.setAdapter(airTicketsAdapter);
					} else { // 适配器不为空，直接更新数据列表
						// If the footer is still missing, a full appended page adds it.
						if (!order_anda && !order_andb && !order_andc
								&& list_product != null
								&& list_product.size() == 10) {
							lv_air.addFooterView(view);
							order_andb = true;
						}
						airTicketsAdapter.notifyDataSetChanged();
					}

					if (isNewDown) {// 下拉最新数据，放到列表头部
						lv_air.setSelection(0);
						isNewDown = false;
					}

					if (list_product != null) {
						// A page with fewer than 10 rows is taken as the last, so the button
						// hides; a null list leaves the button as it was.
						if (list_product.size() < 10) {
							btn_more.setVisibility(View.GONE);
						} else {
							btn_more.setVisibility(View.VISIBLE);
						}
					}
					// Re-enables the button that downMore disabled and restores its label.
					downMoreFinish();
					break;

				case DOWNNODATAEXCEPTION: // 获取成功，但没数据
					downMoreFinish();
					// On a refresh, an empty reply clears the list so no tickets from the previous
					// tab remain; after a more request nothing changes.
					if (isNewDown) { // 下拉最新数据，清空数据列表
						pageNum = 1;
						ALLPRODUCTLIST.clear();
						if (airTicketsAdapter != null) { // 适配器不为空，直接更新数据列表
							airTicketsAdapter.notifyDataSetChanged();
						} else {
							airTicketsAdapter = new AirTicketsAdapter(AirTicketsActivity.this, ALLPRODUCTLIST, current_sort_id);
							lv_air.setAdapter(airTicketsAdapter);
						}
						isNewDown = false;
					}
					break;

				// Also reached straight from downWinPrizeInfo when there is no network.
				case DOWNNETEXCEPTION:
					downMoreFinish();
					if (isNewDown) { // 下拉最新数据，直接提示出错
						pageNum = 1;
						ALLPRODUCTLIST.clear();
						if (airTicketsAdapter != null) { // 适配器不为空，直接更新数据列表
							airTicketsAdapter.notifyDataSetChanged();
						} else {
							airTicketsAdapter = new AirTicketsAdapter(AirTicketsActivity.this, ALLPRODUCTLIST, current_sort_id);
							lv_air.setAdapter(airTicketsAdapter);
						}

						isNewDown = false;
					}
					UIUtil.showToast(getResources().getString(R.string.no_network));
					break;

				case DOWNEXCEPTION:
					downMoreFinish();
					if (isNewDown) { // 下拉最新数据，直接提示出错
						pageNum = 1;
						ALLPRODUCTLIST.clear();
						if (airTicketsAdapter != null) { // 适配器不为空，直接更新数据列表
							airTicketsAdapter.notifyDataSetChanged();
						} else if (airTicketsAdapter == null) {
							airTicketsAdapter = new AirTicketsAdapter(AirTicketsActivity.this, ALLPRODUCTLIST, current_sort_id);
							lv_air.setAdapter(airTicketsAdapter);
						}
						isNewDown = false;
					}
					UIUtil.showToast(getResources().getString(R.string.no_network));
					break;

				// The overlay was already hidden above; this only restores the footer button.
				case NOLOGIN:
					downMoreFinish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_tickets);
		// Must run first: downWinPrizeInfo and adapterViewOnclick use the views and the list it
		// binds.
		create();
		downWinPrizeInfo();
		adapterViewOnclick();
	}

	public void create() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ALLPRODUCTLIST = new ArrayList<TicketInfo>();
		ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);
		tv_text = (TextView) findViewById(R.id.tv_text);
		lv_air = (ListView) findViewById(R.id.lv_air);
		tv_ybx = (TextView) findViewById(R.id.tv_ybx);
		tv_wbx = (TextView) findViewById(R.id.tv_wbx);
		tv_wybx = (TextView) findViewById(R.id.tv_wybx);
		iv_ybx = (ImageView) findViewById(R.id.iv_ybx);
		iv_wbx = (ImageView) findViewById(R.id.iv_wbx);
		iv_wybx = (ImageView) findViewById(R.id.iv_wybx);
		// Inflated once and reused as the list footer; its btn_more is the only thing that calls
		// downMore.
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		// The activity listens for the tabs, back and the footer button, and onClick dispatches by
		// id.
		btn_more.setOnClickListener(this);
		tv_ybx.setOnClickListener(this);
		tv_wbx.setOnClickListener(this);
		tv_wybx.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ybx:
			tv_text.setVisibility(View.GONE);
			// Clicking the tab already selected does nothing beyond hiding tv_text.
			if (currentState != firstState) {
				currentState = firstState;
				tv_text.setVisibility(View.GONE);
				tv_wbx.setTextColor(Color.BLACK);
				tv_ybx.setTextColor(Color.WHITE);
				tv_wybx.setTextColor(Color.BLACK);
				iv_wbx.setVisibility(View.GONE);
				iv_ybx.setVisibility(View.VISIBLE);
				iv_wybx.setVisibility(View.GONE);
				// The sort id and page 1 are set before downWinPrizeInfo because the thread reads
				// both fields when it runs.
				current_sort_id = String.valueOf(1);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;

		case R.id.tv_wbx:
			tv_text.setVisibility(View.GONE);
			if (currentState != secondSate) {
				currentState = secondSate;
				tv_text.setVisibility(View.GONE);
				tv_wbx.setTextColor(Color.WHITE);
				tv_ybx.setTextColor(Color.BLACK);
				tv_wybx.setTextColor(Color.BLACK);
				iv_wbx.setVisibility(View.VISIBLE);
				iv_ybx.setVisibility(View.GONE);
				iv_wybx.setVisibility(View.GONE);
				current_sort_id = String.valueOf(2);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;

		case R.id.tv_wybx:
			tv_text.setVisibility(View.GONE);
			// This tab opens AirItemActivity with sort id 3 and does not reload the list here;
			// onRestart does on the way back.
			if (currentState != thirdState) {
				currentState = thirdState;
				tv_text.setVisibility(View.GONE);
				tv_wbx.setTextColor(Color.BLACK);
				tv_ybx.setTextColor(Color.BLACK);
				tv_wybx.setTextColor(Color.WHITE);
				iv_wbx.setVisibility(View.GONE);
				iv_ybx.setVisibility(View.GONE);
				iv_wybx.setVisibility(View.VISIBLE);
				current_sort_id = String.valueOf(3);
				pageNum = 1;
				intent_bx();
			}
			break;

		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_more:
			downMore(); // 加载更多的机票信息
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the claim form that the third tab opened, which has no list of its own: the
		// first tab again, as the form's own back button gives.
		if (currentState == thirdState)
			onClick(tv_ybx);
	}

	private void intent_bx() {
		Intent intent = new Intent();
		// Only the sort id goes along here, no ticketinfo extra.
		intent.putExtra("current_sort_id", current_sort_id);
		intent.setClass(AirTicketsActivity.this, AirItemActivity.class);
		startActivity(intent);
	}
	private void adapterViewOnclick() {
		lv_air.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				TicketInfo ticketInfo = (TicketInfo) arg0.getAdapter()
						.getItem(arg2);
				// The more footer holds no ticket.
				if (ticketInfo == null)
					return;
				Intent intent = new Intent();
				intent.putExtra("ticketinfo", ticketInfo);
				// The tapped ticket and the current tab's sort id go to AirItemActivity.
				intent.putExtra("current_sort_id", current_sort_id);
				intent.setClass(AirTicketsActivity.this, AirItemActivity.class);
				startActivity(intent);
			}
		});

	}

	/***
	 * 加载更多
	 */
	private void downMore() {
		// With no network only a toast shows; the button stays enabled and can be tapped again.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// Stays disabled until handler calls downMoreFinish, so one tap starts one request;
			// isNewDown is not set, so the reply is appended.
			btn_more.setEnabled(false);
			btn_more.setText(R.string.please_wait);
			new DownWinPrizeThread().start();
		}
	}

	/***
	 * 加载更多完成
	 */
	private void downMoreFinish() {
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}

	/***
	 * 获取最新的机票信息
	 */
	private void downWinPrizeInfo() {
		// Hidden again by handler on whichever reply it accepts.
		ll_pb_waiting.setVisibility(View.VISIBLE);
		// Set before the network check. With no network no request starts, and the handler is told
		// so as by a failed request.
		isNewDown = true;
		if (JudgeNetwork.isNetWorkAvailable()) {
			new DownWinPrizeThread().start();
		} else {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
	}

	class DownWinPrizeThread extends Thread {
		/**
		 * Runs at construction on the main thread, so requests are numbered in the order they are
		 * made, before any thread starts.
		 */
		final int down = ++downs;

		@Override
		public void run() {
			// Parameters in order: sort id, page, row count and a fixed "1".
			List<String> list = new ArrayList<String>();
			list.add(current_sort_id);
			list.add(String.valueOf(pageNum)); // 获取的页数
			list.add(String.valueOf(account)); // 每页的数量
			list.add("1");
			// CallServer reports the result through one of DownWinPrizeListener's methods.
			CallServer.callServerMethod("cashgiflist", list,
					DownWinPrizeListener);
		}

	}

	/***
	 * 网络请求回调
	 */
	CallServerListener DownWinPrizeListener = new CallServerListener() {
		public void callServerSuccess(String value) {
			Message msg = new Message();
			// Tagged before parsing, so handler can tell this reply from a newer request's.
			msg.arg1 = down();
			D.w("---------yyyyyyyyyyyy-----------" + value);
			String codeString = JsonTools.toMap(value).get("code");
			// Any code other than "true" is no data.
			if ("true".equals(codeString)) {
				// If this gives null, handler still clears the list on a refresh but changes
				// neither pageNum nor the button.
				List<TicketInfo> list_product = JsonTools.toListBean(value,
						TicketInfo.class, "ticketinfo");
				msg.what = DOWNSUCCESS; // 下载成功
				msg.obj = list_product;
				handler.sendMessage(msg);
			} else {
				handler.obtainMessage(DOWNNODATAEXCEPTION, down(), 0).sendToTarget(); // 没有数据
			}
		}

		// The login page opens; this page's handler ends the wait.
		public void callServerNologin() {
			// Neither message carries a request number, so handler applies this reply even if a
			// newer request is pending.
			baseHandler.sendEmptyMessage(NOLOGIN);
			handler.sendEmptyMessage(NOLOGIN);
		}

		public void callServerNetFail() {
			handler.obtainMessage(DOWNNETEXCEPTION, down(), 0).sendToTarget(); // 网络异常
		}

		@Override
		public void callServerException(Exception e) {
			handler.obtainMessage(DOWNEXCEPTION, down(), 0).sendToTarget(); // 下载异常
		}

	};

	/** The number of the request on this thread: CallServer answers on the calling thread. */
	private int down() {
		// Only valid on a DownWinPrizeThread: the cast reads the down field fixed when that thread
		// was built.
		return ((DownWinPrizeThread) Thread.currentThread()).down;
	}

}
