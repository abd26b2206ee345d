/*
 * Lists vouchers for three tabs, ten per page, with a "more" button in a list footer for further
 * pages. Each request runs on a DownWinPrizeThread that calls the "changenumber" server method.
 * DownWinPrizeListener turns the reply into a message tagged with that thread's request number. On
 * the main thread, handler drops every reply but the latest, then fills ALLPRODUCTLIST and
 * CashAdapter. downWinPrizeInfo starts a fresh list through isNewDown, while downMore appends the
 * page held in pageNum.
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
import com.welsarix.youxue.adapter.CashAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Merchant;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CashvoucherActivity extends BaseActivity {
	private TextView tv_text, tv_unuse, tv_out_date, tv_used;//分别是提示数据为空，未使用，过期，已使用
	private ImageView  iv_unuse,iv_out_date, iv_used;//未使用、过期，已使用后面的倒三角形
	private View view;//底部查看更多按钮的包装
	private Button btn_more;//查看更多
	private ListView listView;
	private LinearLayout ll_back;//后退，取消
	private LinearLayout ll_pb_waiting;
	/**
	 * Vouchers loaded so far for the current tab. It is set once in create() and afterwards only
	 * cleared and appended to. Each change is followed by notifyDataSetChanged or by a new
	 * adapter.
	 */
	private List<Merchant> ALLPRODUCTLIST;
	private CashAdapter cashAdapter;
	/**
	 * Sent as the first request parameter and passed on to CashItemActivity: "1" for tv_unuse, "2"
	 * for tv_used and "3" for tv_out_date.
	 */
	private String current_sort_id = "1";
	/**
	 * Only advanced after a reply of exactly ten items, so it holds the page the next "more" asks
	 * for. For example, page 1 with 10 items sets it to 2; page 2 with 4 items then leaves it at 2
	 * and hides the button.
	 */
	private int pageNum = 1;//当前页码,从1开始
	private int pageSize = 5;
	/**
	 * Sent as the page size. The handler decides whether another page exists by comparing the
	 * reply size with the literal 10, so both must change together.
	 */
	private int account = 10;//每页展示多少数量
	private int currentState = 0;//定义当前的状态
	private int firstState = 0;//未使用状态
	private int secondState = 1;//已使用状态
	private int thirdState = 2;//过期状态
	/********************成功，网络异常，未知异常**************************************/
	private static final int DOWNSUCCESS = 0; // 成功
	private static final int DOWNNETEXCEPTION = 1;// 网络异常
	private static final int DOWNEXCEPTION = 2; // 出现异常
	private static final int DOWNNODATAEXCEPTION = 3; // 没有数据
	/*********************************************/
	private boolean order_anda = false;
	private boolean order_andb = false;// 判断底部视图中查看更多浏览图添加否
	private boolean order_andc = false;
	private boolean isDown = false; // 是否点击了查看更多
	private boolean isNewDown;
	private int downs;// 最近一次请求的编号: only its reply is shown
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_voucher);
		create();
		downWinPrizeInfo();
		adapterViewOnclick();
	}
	
	public void create() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ALLPRODUCTLIST = new ArrayList<Merchant>();
		// 导入进度条动画
		ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);
		tv_text = (TextView) findViewById(R.id.tv_text);
		listView = (ListView) findViewById(R.id.lv_list);
		tv_unuse = (TextView) findViewById(R.id.tv_unuse);
		tv_out_date = (TextView) findViewById(R.id.tv_out_date);
		tv_used = (TextView) findViewById(R.id.tv_used);
		iv_unuse = (ImageView) findViewById(R.id.iv_unuse);
		iv_out_date = (ImageView) findViewById(R.id.iv_out_date);
		iv_used = (ImageView) findViewById(R.id.iv_used);
		// 加载底部更多
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		tv_out_date.setOnClickListener(this);
		tv_unuse.setOnClickListener(this);
		tv_used.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.tv_unuse:
			tv_text.setVisibility(View.GONE);
			// Only a change of tab resets the page to 1 and reloads. The chosen tab gets white
			// text and its triangle; the other two get black text and no triangle.
			if (currentState != firstState) {
				currentState = firstState;
				tv_text.setVisibility(View.GONE);
				tv_out_date.setTextColor(Color.BLACK);
				tv_unuse.setTextColor(Color.WHITE);
				tv_used.setTextColor(Color.BLACK);
				iv_out_date.setVisibility(View.GONE);
				iv_unuse.setVisibility(View.VISIBLE);
				iv_used.setVisibility(View.GONE);
				current_sort_id = String.valueOf(1);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.tv_out_date:
			tv_text.setVisibility(View.GONE);
			if (currentState != thirdState) {
				currentState = thirdState;
				tv_text.setVisibility(View.GONE);
				tv_out_date.setTextColor(Color.WHITE);
				tv_unuse.setTextColor(Color.BLACK);
				tv_used.setTextColor(Color.BLACK);
				iv_out_date.setVisibility(View.VISIBLE);
				iv_unuse.setVisibility(View.GONE);
				iv_used.setVisibility(View.GONE);
				current_sort_id = String.valueOf(3);//过期的状态值
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.tv_used:
			tv_text.setVisibility(View.GONE);
			if (currentState != secondState) {
				currentState = secondState;
				tv_text.setVisibility(View.GONE);
				tv_out_date.setTextColor(Color.BLACK);
				tv_unuse.setTextColor(Color.BLACK);
				tv_used.setTextColor(Color.WHITE);
				iv_out_date.setVisibility(View.GONE);
				iv_unuse.setVisibility(View.GONE);
				iv_used.setVisibility(View.VISIBLE);
				current_sort_id = String.valueOf(2);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		case R.id.btn_more:
			downMore();
			break;
		default:
			break;
		}
	}

	/** 给listView设定条目点击响应,跳转时候传递商品的对象到下一个页面 **/
	private void adapterViewOnclick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Merchant merchant = (Merchant) parent.getAdapter().getItem(
						position);
				// The more footer holds no voucher.
				if (merchant == null)
					return;
				Intent intent = new Intent();
				// Passing the voucher as an extra needs Merchant to be Serializable or Parcelable;
				// the tab's sort id goes along with it.
				intent.putExtra("merchant", merchant);
				intent.putExtra("current_sort_id",current_sort_id);
				intent.setClass(CashvoucherActivity.this, CashItemActivity.class);
				startActivity(intent);
			}
		});
	}

	private void downMore() {
		// Without a network only a toast is shown and the button stays usable. Otherwise the
		// button stays disabled until the handler calls downMoreFinish. isNewDown is left as it
		// is, so after a finished fresh load the reply is appended.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			isDown = true;
			btn_more.setEnabled(false);
			btn_more.setText(R.string.please_wait);
			new DownWinPrizeThread().start();
		}
	}

	private void downMoreFinish() {
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}

	/**
	 * 重新加载列表
	 */
	private void downWinPrizeInfo() {
		// isNewDown tells the handler to drop old pages and scroll to the top when the reply
		// arrives. Without a network no thread starts: the handler is told so, as by a failed
		// request.
		ll_pb_waiting.setVisibility(View.VISIBLE);
		isNewDown = true;
		if (JudgeNetwork.isNetWorkAvailable()) {
			new DownWinPrizeThread().start();
		} else {
			UIUtil.showToast(R.string.no_network);
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
	}

	/**
	 * 请求列表数据
	 */
	class DownWinPrizeThread extends Thread {
		/**
		 * Field initialisers run in the constructor, so the number is taken on the creating (main)
		 * thread before start(). Two requests made in turn get 1 and 2, and downs then holds 2.
		 */
		final int down = ++downs;

		@Override
		public void run() {
			// current_sort_id and pageNum are read when run() executes, not when the thread is
			// created.
			List<String> list = new ArrayList<String>();
			list.add(current_sort_id);
			list.add(String.valueOf(pageNum));
			list.add(String.valueOf(account));
			list.add("1");
			CallServer.callServerMethod("changenumber", list, DownWinPrizeListener);
		}
	}

	CallServerListener DownWinPrizeListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			Message message = new Message();
			// arg1 carries the request number that the handler compares with downs.
			message.arg1 = down();
            D.w("---------yyyyyyyyyyyy-----------" + result);
			// Any code other than "true" is no data.
			String codeString = JsonTools.toMap(result).get("code");
			if ("true".equals(codeString)) {
				// The vouchers come from the "changeinfo" array of the same reply; the handler
				// allows for a null list.
				List<Merchant> list_product = JsonTools.toListBean(
						result, Merchant.class, "changeinfo");
				message.what = DOWNSUCCESS;
				message.obj = list_product;
				handler.sendMessage(message);
			} else {
				// No-data replies carry the request number too, so a late one from an earlier tab
				// cannot clear the current list.
				handler.obtainMessage(DOWNNODATAEXCEPTION, down(), 0).sendToTarget();
			}
		}

		@Override
		public void callServerNetFail() {
			handler.obtainMessage(DOWNNETEXCEPTION, down(), 0).sendToTarget();
		}

		@Override
		public void callServerException(Exception e) {
			handler.obtainMessage(DOWNEXCEPTION, down(), 0).sendToTarget();
		}

		@Override
		public void callServerNologin() {
			baseHandler.sendEmptyMessage(NOLOGIN);
			// NOLOGIN goes out with arg1 0, so handler never drops it; there it only re-enables
			// the more button.
			handler.sendEmptyMessage(NOLOGIN);
		}
	};

	/** The number of the request on this thread: CallServer answers on the calling thread. */
	private int down() {
		// The cast throws ClassCastException if this runs on any thread other than a
		// DownWinPrizeThread.
		return ((DownWinPrizeThread) Thread.currentThread()).down;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply for a request made before the latest one (a tab left, an earlier "more") is
			// dropped; the latest request's reply follows.
			if (msg.arg1 > 0 && msg.arg1 != downs)
				return;
			// Messages without a request number have arg1 0 and pass the check above, such as
			// NOLOGIN and the no-network message from downWinPrizeInfo.
			ll_pb_waiting.setVisibility(View.GONE);// 隐藏进度条
			switch (msg.what) {
			case DOWNSUCCESS:
				List<Merchant> list = (List<Merchant>) msg.obj;
				// A fresh load replaces the list and restarts paging before the page is added.
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
				}
				// Exactly ten items means another page may follow; fewer means this tab is fully
				// loaded.
				if (list != null && list.size() == 10) {
					pageNum = pageNum + 1;
				}
				if (list != null) {
					ALLPRODUCTLIST.addAll(list);
				}
				// Whichever reply comes first creates the adapter; later ones only refresh it.
				if (cashAdapter == null) {
					cashAdapter= new CashAdapter(CashvoucherActivity.this,
							ALLPRODUCTLIST);
					// order_andb records that the footer was added, so it is added at most once
					// however many full pages arrive.
					if (!order_anda && !order_andb && !order_andc
							&& ALLPRODUCTLIST != null && ALLPRODUCTLIST.size() == 10) {
						listView.addFooterView(view);
						order_andb = true;
					}
					listView.setAdapter(cashAdapter);
				} else {
					// A later full page (e.g. on another tab) adds the footer if it is not there yet.
					if (!order_anda && !order_andb && !order_andc
							&& list != null && list.size() == 10) {
						listView.addFooterView(view);
						order_andb = true;
					}
					cashAdapter.notifyDataSetChanged();
				}
				if (isNewDown) {
					listView.setSelection(0);
					isNewDown = false;
				}
				if (list != null) {
					if (list.size() < 10) {
						btn_more.setVisibility(View.GONE);
					} else {
						btn_more.setVisibility(View.VISIBLE);
					}
				}
				downMoreFinish();
				break;
			// 网络异常，清空列表
			case DOWNNETEXCEPTION:
				// On a failed fresh load the old tab's rows are cleared so they are not shown
				// under the new tab. A failed "more" keeps the rows and only re-enables the
				// button.
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (cashAdapter != null) {
						cashAdapter.notifyDataSetChanged();
					} else {
						if (cashAdapter == null) {
							cashAdapter = new CashAdapter(
									CashvoucherActivity.this,
									ALLPRODUCTLIST);
							listView.setAdapter(cashAdapter);
						}
					}
					isNewDown = false;
				}
				break;
			// 未知异常
			case DOWNEXCEPTION:
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (cashAdapter != null) {
						cashAdapter.notifyDataSetChanged();
					} else if (cashAdapter == null) {
						cashAdapter = new CashAdapter(
								CashvoucherActivity.this,
								ALLPRODUCTLIST);
						listView.setAdapter(cashAdapter);
					}
					isNewDown = false;
				}
				break;
			// No data ends paging, so the more button is hidden in both the fresh and the "more"
			// case.
			case DOWNNODATAEXCEPTION:
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (cashAdapter != null) {
						cashAdapter.notifyDataSetChanged();
					} else {
						cashAdapter = new CashAdapter(
								CashvoucherActivity.this,
								ALLPRODUCTLIST);
						listView.setAdapter(cashAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			case NOLOGIN:
				downMoreFinish();
				break;
			default:
				break;
			}
		}

	};
}
