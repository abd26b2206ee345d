/*
 * Shows the user's own comments in three tabs, each sent to the server as a different pl_id ("1",
 * "0", "2"), with paging through a load-more footer. onCreate or a tab tap calls downWinPrizeInfo,
 * which starts a DownWinPrizeThread; that thread calls the "myevaluation" method, and
 * DownWinPrizeListener turns the reply into a handler message stamped with the request number. The
 * handler runs on the main thread. It drops stale replies, then either replaces or extends
 * ALLPRODUCTLIST and updates the adapter, footer and more button. The flag isNewDown, set before a
 * request, chooses replace over append.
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
import com.welsarix.youxue.adapter.RecommontAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CommentInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRecommondActivity extends BaseActivity {

	/**
	 * Message what codes posted by DownWinPrizeListener and downWinPrizeInfo; the handler switches
	 * on them.
	 */
	private static final int DOWNEXCEPTION = 2;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNNODATAEXCEPTION = 10;
	private static final int DOWNSUCCESS = 0;
	/**
	 * Every row loaded for the current tab, in page order; the adapter is built over this list and
	 * notified after each clear or addAll, and it is changed only in the handler, on the main
	 * thread.
	 */
	private List<CommentInfo> ALLPRODUCTLIST;
	private Button btn_more;
	/**
	 * True while the next reply should replace the list rather than append to it; set by tab taps
	 * and downWinPrizeInfo, cleared by the handler once that reply is handled.
	 */
	private boolean isNewDown;
	private ImageView iv_wsh;
	private ImageView iv_wtg;
	private ImageView iv_ysh;
	private List<CommentInfo> list;
	private LinearLayout ll_back;
	private LinearLayout ll_pb_waiting;
	private RecommontAdapter recommontAdapter;
	private TextView tv_text;
	private TextView tv_wsh;
	private TextView tv_wtg;
	private TextView tv_ysh;
	private View view;
	private String current_sort_id="1";
	/**
	 * 1-based page number sent with the next request; reset to 1 for a new list and advanced only
	 * when a full page of 10 rows arrives.
	 */
	private int pageNum = 1;
	private int pageSize = 5;
	/**
	 * Sent as the third request parameter; it matches the literal 10 the handler uses to recognise
	 * a full page.
	 */
	private int account=10;
	/**
	 * Tab filter sent first in the request: "1" for tv_ysh, "0" for tv_wsh, "2" for tv_wtg.
	 */
	private String pl_id="1";
	private boolean order_anda = false;
	private boolean order_andb = false;
	private boolean order_andc = false;
	private ListView lv_air;
	/**
	 * Index of the selected tab (0, 1 or 2 below); it starts on the first tab, so tapping that tab
	 * before any other does nothing.
	 */
	private int currentState = 0;
	private int firstState = 0;
	private int secondState = 1;
	private int thirdState = 2;
	private int downs;// 最近一次请求的编号: only its reply is shown
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommond);
		// create must run first: downWinPrizeInfo shows ll_pb_waiting, and the handler uses the
		// views and lists that create sets up.
		create();
		downWinPrizeInfo();
		adapterViewOnclick();
	}
	public void create() {
		list = new ArrayList<CommentInfo>();
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ALLPRODUCTLIST = new ArrayList<CommentInfo>();
		ll_pb_waiting = (LinearLayout)findViewById(R.id.ll_pb_waiting);
		tv_text=(TextView)findViewById(R.id.tv_text);
		lv_air=(ListView)findViewById(R.id.lv_air);
		tv_ysh=(TextView)findViewById(R.id.tv_ysh);
		tv_wsh=(TextView)findViewById(R.id.tv_wsh);
		tv_wtg=(TextView)findViewById(R.id.tv_wtg);
		iv_ysh=(ImageView)findViewById(R.id.iv_ysh);
		iv_wsh=(ImageView)findViewById(R.id.iv_wsh);
		iv_wtg=(ImageView)findViewById(R.id.iv_wtg);
		// The load-more footer is inflated once here and added to the list by the handler.
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		tv_ysh.setOnClickListener(this);
		tv_wsh.setOnClickListener(this);
		tv_wtg.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_more:
			downMore();
			break;
		case R.id.tv_ysh:
				// A tap on the selected tab does nothing; otherwise the tab's colours and marker
				// are switched, paging is reset, and the list is reloaded from page 1 with the
				// tab's pl_id.
				if (currentState != firstState) {
					currentState = firstState;
					tv_text.setVisibility(View.GONE);
					tv_wsh.setTextColor(Color.BLACK);
					tv_wtg.setTextColor(Color.BLACK);
					tv_ysh.setTextColor(Color.WHITE);
					iv_wsh.setVisibility(View.GONE);
					iv_wtg.setVisibility(View.GONE);
					iv_ysh.setVisibility(View.VISIBLE);
					current_sort_id= String.valueOf(1);
					isNewDown=true;
					pageNum = 1;
					pl_id="1";
					downWinPrizeInfo();
				}
			break;
		case R.id.tv_wsh:
				if (currentState != secondState) {
					currentState = secondState;
					tv_text.setVisibility(View.GONE);
					tv_wsh.setTextColor(Color.WHITE);
					tv_wtg.setTextColor(Color.BLACK);
					tv_ysh.setTextColor(Color.BLACK);
					iv_wsh.setVisibility(View.VISIBLE);
					iv_wtg.setVisibility(View.GONE);
					iv_ysh.setVisibility(View.GONE);
					isNewDown=true;
					pageNum=1;
					pl_id="0";
					downWinPrizeInfo();
				}
			break;
		case R.id.tv_wtg:
				if (currentState != thirdState) {
					currentState = thirdState;
					tv_text.setVisibility(View.GONE);
					tv_wsh.setTextColor(Color.BLACK);
					tv_wtg.setTextColor(Color.WHITE);
					tv_ysh.setTextColor(Color.BLACK);
					iv_wsh.setVisibility(View.GONE);
					iv_wtg.setVisibility(View.VISIBLE);
					iv_ysh.setVisibility(View.GONE);
					current_sort_id= String.valueOf(3);
					isNewDown=true;
					pageNum=1;
					pl_id="2";
					downWinPrizeInfo();
				}
			break;
		default:
			break;
		}
	}
	/**
	 * The only place the list, adapter and footer change; each listener outcome arrives here as
	 * one of the DOWN codes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply for a request made before the latest one (a tab left, an earlier "more") is
			// dropped; the latest request's reply follows.
			if (msg.arg1 > 0 && msg.arg1 != downs)
				return;
			// Any reply that passes the check ends the wait spinner, whatever its kind.
			ll_pb_waiting.setVisibility(View.GONE);
			switch (msg.what) {
			case DOWNSUCCESS:

				list = (List<CommentInfo>) msg.obj;
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
				}
				// Example: a first page of 10 rows moves pageNum from 1 to 2 and shows the more
				// button; a following page of 4 rows leaves it at 2 and hides the button.
				if (null != list && 10 == list.size()) {
					pageNum++;
				}
				if (null != list && !list.isEmpty()) {
					ALLPRODUCTLIST.addAll(list);
					// These flags make sure the footer is added at most once: before setAdapter when
					// the adapter is first built here, or with a later full page (e.g. on another tab)
					// when a no-data branch built the adapter.
					if (!(order_anda) && !(order_andb) && !(order_andc)
							&& (null == recommontAdapter || 10 == list.size())) {
						lv_air.addFooterView(view);
						order_andb = true;
					}
					if (null == recommontAdapter) {
						recommontAdapter = new RecommontAdapter(MyRecommondActivity.this, ALLPRODUCTLIST);
						lv_air.setAdapter(recommontAdapter);
					} else {
						recommontAdapter.notifyDataSetChanged();
					}
					if (isNewDown) {
						lv_air.setSelection(0);
						isNewDown = false;
					}
					if (list != null) {
						if (list.size() < 10) {
							btn_more.setVisibility(View.GONE);
						} else {
							btn_more.setVisibility(View.VISIBLE);
						}
					}
				}
				downMoreFinish();
				break;
			// For a new list, a failure leaves an empty list on screen, creating the adapter if
			// this is the first reply; after a load-more failure the rows already shown stay. In
			// every case the more button is hidden.
			case DOWNNETEXCEPTION:
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (null != recommontAdapter) {
						recommontAdapter.notifyDataSetChanged();
					} else if (null == recommontAdapter) {
						recommontAdapter = new RecommontAdapter(MyRecommondActivity.this, ALLPRODUCTLIST);
						lv_air.setAdapter(recommontAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			case DOWNEXCEPTION:
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (null != recommontAdapter) {
						recommontAdapter.notifyDataSetChanged();
					} else if (null == recommontAdapter) {
						recommontAdapter = new RecommontAdapter(MyRecommondActivity.this, ALLPRODUCTLIST);
						lv_air.setAdapter(recommontAdapter);
					}
					isNewDown = false;
					// Only the exception branch tells the user, and only for a new list.
					UIUtil.showToast(getResources().getString(R.string.no_data));
				}
				btn_more.setVisibility(View.GONE);
				break;
			case DOWNNODATAEXCEPTION:
				downMoreFinish();
				if (isNewDown) {
					pageNum = 1;
					ALLPRODUCTLIST.clear();
					if (null != recommontAdapter) {
						recommontAdapter.notifyDataSetChanged();
					} else if (null == recommontAdapter) {
						recommontAdapter = new RecommontAdapter(MyRecommondActivity.this, ALLPRODUCTLIST);
						lv_air.setAdapter(recommontAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * CallServer calls these back on the DownWinPrizeThread that made the request, so each
	 * callback can read its request number through down(), and it posts to handler rather than
	 * touching views.
	 */
	CallServerListener DownWinPrizeListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {
			Message msg = new Message();
			msg.arg1 = down();
			D.w("---------yyyyyyyyyyyy-----------" + result);

			Map<String, String> map = JsonTools.toMap(result);
			if (map != null) {
				String code = map.get("code");
				// Only the string "true" in "code" with a page of rows counts as success. Anything
				// else is reported as no data.
				if ("true".equals(code)) {
					List<CommentInfo> productList = JsonTools.toListBean(result, CommentInfo.class, "commentinfo");

					// An empty or missing row list is posted as no data, so a DOWNSUCCESS from
					// here always carries at least one row.
					msg.what = productList == null || productList.isEmpty() ? DOWNNODATAEXCEPTION : DOWNSUCCESS;
					msg.obj = productList;
					handler.sendMessage(msg);
				} else {
					handler.obtainMessage(DOWNNODATAEXCEPTION, down(), 0).sendToTarget();
				}
			}

		}

		@Override
		public void callServerException(Exception e) {
			handler.obtainMessage(DOWNEXCEPTION, down(), 0).sendToTarget();
		}

		@Override
		public void callServerNetFail() {
			handler.obtainMessage(DOWNNETEXCEPTION, down(), 0).sendToTarget();
		}

		// A not-logged-in response opens the login page; this page's handler ends the wait.
		@Override
		public void callServerNologin() {
			// This message carries no request number (arg1 is 0), so the handler never drops it.
			baseHandler.sendEmptyMessage(NOLOGIN);
			handler.sendEmptyMessage(NOLOGIN);
		}
	};

	/** The number of the request on this thread: CallServer answers on the calling thread. */
	private int down() {
		// The cast holds only on a DownWinPrizeThread; from any other thread it throws
		// ClassCastException.
		return ((DownWinPrizeThread) Thread.currentThread()).down;
	}
	private void adapterViewOnclick() {
		lv_air.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CommentInfo	commentInfo = (CommentInfo) arg0.getAdapter().getItem(arg2);
				// The more footer holds no comment.
				if (commentInfo == null)
					return;
				Intent intent=new Intent();
				intent.putExtra("id", commentInfo.getComment_id());
				// A positive merchant id opens RecommondItemActivity with the merchant's manage
				// value; zero or less opens RecommondItemsActivity with the comment count. The id
				// string must parse as an integer.
				if(Integer.valueOf(commentInfo.getComment_merchant_id())>0){
					intent.putExtra("manage", commentInfo.getMerchant_manage());
					intent.setClass(MyRecommondActivity.this, RecommondItemActivity.class);
					startActivity(intent);
				}else{
					intent.putExtra("count", commentInfo.getCommentcount());
					intent.setClass(MyRecommondActivity.this, RecommondItemsActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}

	/**
	 * Fetches the next page for the current tab. isNewDown is left false so the reply is appended,
	 * and no spinner is shown.
	 */
	private void downMore() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			new DownWinPrizeThread().start();
		}
	}
	private void downMoreFinish() {
	}
	class DownWinPrizeThread extends Thread {
		/**
		 * The number is taken when the thread is constructed on the main thread, so starting a new
		 * request makes every earlier reply stale.
		 */
		final int down = ++downs;

		public void run() {
			// Sent in this order: pl_id, pageNum, account, then "1"; the fields are read when run
			// executes.
			List<String> list = new ArrayList<String>();
			list.add(pl_id);
			list.add( String.valueOf(pageNum));
			list.add( String.valueOf(account));
			list.add("1");
			CallServer.callServerMethod("myevaluation", list, DownWinPrizeListener);
		}

	}
	/**
	 * isNewDown is set before the request so the result replaces the list. Without a network,
	 * nothing is requested: the user is told, and the handler too, as by a failed request.
	 */
	private void downWinPrizeInfo() {
		isNewDown = true;
		if (JudgeNetwork.isNetWorkAvailable()) {
			ll_pb_waiting.setVisibility(View.VISIBLE);
			new DownWinPrizeThread().start();
		} else {
			UIUtil.showToast(R.string.no_network);
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
	}
	 
}
