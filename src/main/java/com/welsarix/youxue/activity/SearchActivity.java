/*
 * Shows a paged list of products that match a search string passed in the starting intent,
 * fetching each page on a background thread and updating the list on the main thread. onCreate
 * reads the string and the views through create(), then downWinPrizeInfo requests the first page,
 * and the footer's "more" button requests later pages through downMore. Each DownWinPrizeThread
 * sends the search text, pageNum and account to CallServer, and DownWinPrizeListener turns the
 * reply into a message for handler. The handler adds results to ALLPRODUCTLIST, advances pageNum
 * and sets the visibility of the waiting panel, the empty-list text and the more button. Tapping a
 * row opens ProductDetailActivity with a style chosen from the product's type id.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.MySearchAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private MySearchAdapter mySearchAdapter;
	private LinearLayout ll_pb_waiting, ll_back;
	private TextView tv_text;
	private View view;
	private Button btn_more;
	private String search;

	/**
	 * Backing list shared with MySearchAdapter; the handler clears and fills this same instance
	 * and then notifies the adapter, so it must not be replaced once the adapter exists.
	 */
	private List<ProductInfo> ALLPRODUCTLIST;

	/**
	 * 1-based page number sent with each request; the handler advances it only when a page returns
	 * exactly 10 items.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent to the server; the handler's paging checks compare against the literal 10,
	 * not this field.
	 */
	private int account = 10;
	/**
	 * Set by downWinPrizeInfo before the first load; the handler reads it to decide between
	 * replacing the list and appending a page.
	 */
	private boolean isNewDown;// 是否刷新
	// 是否获取到了服务器的数据
	private boolean isDownWin = false;

	private static final int DOWNSUCCESS = 0;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int LOGINTURE = 3;
	private static final int LOGINEXCEPTION = 4;
	private static final int LOGINNETEXCEPTION = 5;
	private static final int DOWNNODATAEXCEPTION = 10;

	private int select = 1;// 是否是筛选条件请求

	/**
	 * Created on the main thread, so it runs there and may touch views; every message first hides
	 * the waiting panel.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ll_pb_waiting.setVisibility(View.GONE);
			switch (msg.what) {
			/**
			 * 搜索结果
			 */
			case DOWNSUCCESS://
				ll_pb_waiting.setVisibility(View.GONE);
				// May be null when the reply holds no parsable list; each use below checks for
				// that.
				List<ProductInfo> list_orderInfos = (List<ProductInfo>) msg.obj;
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
				}
				if (list_orderInfos != null) {
					// Example: a first load at pageNum 1 that returns 10 items sets pageNum to 2,
					// so "more" asks for page 2; with 7 items pageNum stays 1 and the more button
					// is hidden below.
					if (list_orderInfos.size() == 10) {
						pageNum++;
					}
				}
				if (list_orderInfos != null) {
					ALLPRODUCTLIST.addAll(list_orderInfos);
				}
				// The first successful reply creates the adapter and adds the footer before
				// setAdapter, which older Android versions require for footers to show.
				if (mySearchAdapter == null) {
					mySearchAdapter = new MySearchAdapter(SearchActivity.this,
							ALLPRODUCTLIST);
					listView.addFooterView(view);
					listView.setAdapter(mySearchAdapter);
				} else {
					mySearchAdapter.notifyDataSetChanged();
				}

				if (isNewDown) {
					listView.setSelection(0);
					isNewDown = false;
				}
				if (list_orderInfos != null) {
					// 总的数据少于加载数据量的时候不显示more
					if (list_orderInfos.size() < 10) {
						btn_more.setVisibility(View.GONE);
					} else {
						// 数据量和加载数量一样 仍然显示more
						btn_more.setVisibility(View.VISIBLE);
					}
				}
				// 无数据时显示提示文字
				if (ALLPRODUCTLIST == null || ALLPRODUCTLIST.size() == 0) {
					tv_text.setVisibility(View.VISIBLE);
				} else {
					tv_text.setVisibility(View.GONE);
				}
				downMoreFinish();
				// The click listener is set only after results have arrived.
				list_onClick();
				break;

			case DOWNNETEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				downMoreFinish();
				// On a failed first load the list is emptied and the adapter notified or created,
				// so the list shows no rows.
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (mySearchAdapter != null) {
						mySearchAdapter.notifyDataSetChanged();
					} else {
						mySearchAdapter = new MySearchAdapter(SearchActivity.this,ALLPRODUCTLIST);
						listView.setAdapter(mySearchAdapter);
					}
				}
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (mySearchAdapter != null) {
						mySearchAdapter.notifyDataSetChanged();
					} else {
						mySearchAdapter = new MySearchAdapter(SearchActivity.this,ALLPRODUCTLIST);
						listView.setAdapter(mySearchAdapter);
					}
					isNewDown = false;
				}
				UIUtil.showToast(getResources().getString(R.string.no_network));

				break;

			case LOGINEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;

			// The server answered "false": no results on a first load, the end of the list on "more".
			case DOWNNODATAEXCEPTION:
				if (isNewDown) {
					tv_text.setVisibility(View.VISIBLE);
				} else {
					btn_more.setVisibility(View.GONE);
				}
				ll_pb_waiting.setVisibility(View.GONE);
				downMoreFinish();
				// As on failure, a first load with no data empties the list and resets paging.
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (mySearchAdapter != null) {
						mySearchAdapter.notifyDataSetChanged();
					} else {
						mySearchAdapter = new MySearchAdapter(SearchActivity.this,ALLPRODUCTLIST);
						listView.setAdapter(mySearchAdapter);
					}
				}

				break;
			case LOGINNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_search);
		create();
		if (search != null) {
			downWinPrizeInfo();
		}
	}

	public void create() {
		search = getIntent().getStringExtra("search");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);
		tv_text = (TextView) findViewById(R.id.tv_text);
		listView = (ListView) findViewById(R.id.lv_list);
		ALLPRODUCTLIST = new ArrayList<ProductInfo>();
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	/**
	 * ListView点击跳转
	 */
	private void list_onClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ProductInfo productInfo = (ProductInfo) arg0.getAdapter()
						.getItem(arg2);
				// The type id is first searched for a comma-delimited id, then judged by its
				// leading characters. Example: ",2,5," gives style "2"; "136,4" contains none of
				// the comma forms, its first character is "1" but it starts with "136", so it
				// falls to the last branch and gets style "3" with special "1". When no branch
				// matches, no style or special extra is added.
				String type = productInfo.getProduct_type_id();
				Intent intent = new Intent();
				intent.putExtra("product", productInfo);
				if (type.contains(",1,")) {
					intent.putExtra("style", "1");
					intent.putExtra("special", "0");
				} else if (type.contains(",2,")) {
					intent.putExtra("style", "2");
					intent.putExtra("special", "0");
				} else if (type.contains(",3,")) {
					intent.putExtra("style", "3");
					intent.putExtra("special", "0");
				} else if (type.contains(",136,")) {
					intent.putExtra("style", "3");
					intent.putExtra("special", "1");
				} else if ("2".equals(type.subSequence(0, 1))) {
					intent.putExtra("style", "2");
					intent.putExtra("special", "0");
				} else if ("1".equals(type.subSequence(0, 1)) && !type.startsWith("136")) {
					intent.putExtra("style", "1");
					intent.putExtra("special", "0");
				} else if ("3".equals(type.subSequence(0, 1))) {
					intent.putExtra("style", "3");
					intent.putExtra("special", "0");
				} else if (type.startsWith("136")) {
					intent.putExtra("style", "3");
					intent.putExtra("special", "1");
				}
				intent.putExtra("faviry", true);
				intent.setClass(SearchActivity.this, ProductDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void downMore() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// The button stays disabled with the wait text until the handler calls downMoreFinish,
			// which blocks a second request while one is running.
			btn_more.setEnabled(false);
			btn_more.setText(R.string.please_wait);
			new DownWinPrizeThread().start();
		}
	}

	private void downMoreFinish() {
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_more:
			downMore();
			break;

		default:
			break;
		}
	}

	private void downWinPrizeInfo() {
		// Set before the network check, so the next reply is treated as a first load.
		isNewDown = true;
		if (JudgeNetwork.isNetWorkAvailable()) {// 判断网络
			ll_pb_waiting.setVisibility(View.VISIBLE);
			new DownWinPrizeThread().start();
		}
	}

	/**
	 * Builds the arguments in the order search text, page number, page size, "1"; pageNum is read
	 * when the thread runs, after the handler has updated it for the previous page.
	 */
	class DownWinPrizeThread extends Thread {
		public void run() {
			List<String> list = new ArrayList<String>();
			list.add(search);
			list.add(String.valueOf(pageNum));
			list.add(String.valueOf(account));
			list.add("1");
			CallServer.callServerMethod("serarch ", list,
					DownWinPrizeListener);
		}
	}

	/**
	 * 商品信息获取
	 */
	CallServerListener DownWinPrizeListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String json) {
			Message message = new Message();
			D.w("---------yyyyyyyyyyyy-----------" + json);
			String codeString = JsonTools.toMap(json).get("code");
			// Only the codes "true" and "false" post a message; any other code posts nothing,
			// leaving the waiting panel and the more button as they are.
			if ("true".equals(codeString)) {
				List<ProductInfo> list_order = JsonTools
						.toListBean(json, ProductInfo.class, "productinfo");
				message.what = DOWNSUCCESS;
				message.obj = list_order;
				handler.sendMessage(message);
			} else if ("false".equals(codeString)) {
				handler.sendEmptyMessage(DOWNNODATAEXCEPTION);
			}
		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerNetFail() {
			// Both failure callbacks post to handler, which restores the more button and shows a
			// no-network toast.
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
		}
	};
}
