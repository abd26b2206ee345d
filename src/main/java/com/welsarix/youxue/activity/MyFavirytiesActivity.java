/*
 * Shows the user's favourites in two tabs, sort id 1 and 2, loading pages of up to 10 from the
 * server and letting the user remove selected entries or all of them. Each server call runs on its
 * own thread, and its listener posts a message to handler, which updates alList, the adapter and
 * the views on the UI thread. Each list request carries a sequence number in arg1, so only the
 * reply to the newest request is applied. isNewDown marks a fresh load that resets the page and
 * the list, and isOnDelete blocks overlapping deletes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.CollectionAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CollectionInfo;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.wxapi.MerchantDetailsItemActivity;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏界面
 */

public class MyFavirytiesActivity extends BaseActivity {
    private LinearLayout ll_paid_list;
	/**
	 * Holds "1" or "2", set by the tab clicks; it is sent as the first request parameter and
	 * handed to each new adapter.
	 */
	private String current_sort_id = "1";
	/**
	 * Next page to request; handler resets it on a fresh load and advances it only after a full
	 * page of 10 rows.
	 */
	private int pageNum = 1;
	private int pageSize = 5;
	/**
	 * Rows per page sent to the server; the literal 10 checks in handler match this value.
	 */
	private int account = 10;
	private LinearLayout ll_back;
	private TextView tv_text;
	/**
	 * True while a fresh load (first load or tab switch) is pending; its reply replaces the list
	 * instead of appending to it.
	 */
	private boolean isNewDown;
	private List<CollectionInfo> alList;
	/**
	 * Rows picked by the last downDelete; on success they are removed from alList by equality.
	 */
	private List<CollectionInfo> arrCollectionInfos;
	private ListView lv_list;
	private RelativeLayout ll_empty;
	private LinearLayout ll_pb_waiting;
	private RelativeLayout ll_delete;
	private Button btn_more;
	private TextView tv_sc_cp;
	private TextView tv_sc_sh;
	private ImageView iv_sc_cp;
	private ImageView iv_sc_sh;
	/**
	 * Set while a delete request is outstanding, so the delete and clear-all clicks are ignored;
	 * every delete reply clears it.
	 */
	private boolean isOnDelete = false;
	private CollectionAdapter collectionAdapter;
	private boolean order_anda = false;
	/**
	 * Set after the first adapter is built, so the two footers are attached to the list only once
	 * even though tab switches build new adapters.
	 */
	private boolean order_andb = false;

	private View view;
	private View v_favority;
	/**
	 * Index of the selected tab, compared with firstState and secondState so that tapping the
	 * current tab does nothing.
	 */
	private int currentState = 0;
	private int firstState = 0;
	private int secondState = 1;
	private int thirdState = 2;
	/** 服务器无数据 **/
	private static final int DOWNNODATAEXCEPTION = 10;
	/** 删除时网络异常 **/
	private static final int DOWNDELETENETEXCEPTION = 4;
	/** 删除时数据异常 **/
	private static final int DOWNDELETEEXCEPTION = 5;
	/** 删除成功 **/
	private static final int DOWNDELETESUCCESS = 3;
	/** 下载删除数据成功但服务器操作失败 **/
	private static final int DOWNDELETEERRO = 6;
	/**
	 * Comma-joined collection ids for the next cancel request, for example "7,9"; it is read by
	 * DownDeleteThread on its own thread.
	 */
	private StringBuffer buffer;
	/**
	 * Chooses how a successful delete is applied: clear the whole list, or remove only
	 * arrCollectionInfos.
	 */
	private boolean deleteAll;
	/** 下载网络数据异常 **/
	private static final int DOWNNETEXCEPTION = 1;
	/** 下载数据异常 **/
	private static final int DOWNEXCEPTION = 2;
	/** 下载数据成功 **/
	private static final int DOWNSUCCESS = 0;
	/** 最近一次列表请求的编号: only its reply is shown **/
	private int downs;

	/**
	 * Runs on the UI thread; delete and NOLOGIN messages carry arg1 0, so the stale-reply filter
	 * never drops them.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A list reply for a request made before the latest one (a tab left, an earlier "more")
			// is dropped; the latest request's reply follows.
			if (msg.arg1 > 0 && msg.arg1 != downs)
				return;
			// Every message that passes the filter hides the inline spinner and any progress
			// dialog opened by downDelete.
			ll_pb_waiting.setVisibility(View.GONE);
			MyFavirytiesActivity.this.dismissProgressDialog();
			switch (msg.what) {
			case DOWNSUCCESS:
				v_favority.setVisibility(View.VISIBLE);
				final List<CollectionInfo> collectionInfos = (List<CollectionInfo>) msg.obj;
				// A fresh load starts from page 1, and the old rows are dropped before the new
				// page is added.
				if (isNewDown) {
					pageNum = 1;
					alList.clear();
				}
				// A full page means more rows may follow. Example: the first load returns 10 rows
				// and pageNum becomes 2; "more" then returns 4, pageNum stays 2 and the button is
				// hidden.
				if (collectionInfos != null && collectionInfos.size() == 10) {
					pageNum++;
				}
				if (collectionInfos != null && !collectionInfos.isEmpty()) {
					alList.addAll(collectionInfos);
					if (collectionAdapter == null) {
						// A new adapter is built after a tab switch nulls the old one, so it picks
						// up the current sort id.
						collectionAdapter = new CollectionAdapter(
								MyFavirytiesActivity.this, alList,
								current_sort_id);
						// Footers go in before setAdapter; the delete bar is attached only when
						// rows exist.
						if (!order_anda && !order_andb) {
							if (alList != null && alList.size() > 0) {
								lv_list.addFooterView(view);
								lv_list.addFooterView(v_favority);
								v_favority.setVisibility(View.VISIBLE);
							}
							order_andb = true;
						}
						lv_list.setAdapter(collectionAdapter);
					} else {
						collectionAdapter.notifyDataSetChanged();
					}
					// Scrolls to the top only after a fresh load; appended pages keep the scroll
					// position.
					if (isNewDown) {
						lv_list.setSelection(0);
						isNewDown = false;
					}
					if (collectionInfos != null) {
						if (collectionInfos.size() < 10) {
							btn_more.setVisibility(View.GONE);
						} else {
							btn_more.setVisibility(View.VISIBLE);
						}
					}
				}
				// Restores the "more" button that downMore disabled, whatever the page size.
				downMoreFinish();
				break;
			case DOWNDELETEEXCEPTION:
				if (isOnDelete) {
					isOnDelete = false;
				}
				break;
			case DOWNDELETENETEXCEPTION:
				if (isOnDelete) {
					isOnDelete = false;
				}
				break;
			case DOWNDELETESUCCESS:
				if (isOnDelete) {
					isOnDelete = false;
				}
				// Clear-all empties the list and hides the delete bar; a partial delete removes
				// only the rows it sent.
				if (deleteAll) {
					alList.clear();
					v_favority.setVisibility(View.GONE);
				} else {
					alList.removeAll(arrCollectionInfos);
				}
				if (collectionAdapter != null) {
					collectionAdapter.notifyDataSetChanged();
					UIUtil.showToast(getResources().getString(R.string.quxiao_sc1));
				}
				UIUtil.showToast(getResources().getString(R.string.quxiao_sc1));
				break;
			case DOWNDELETEERRO:
				if (isOnDelete) {
					isOnDelete = false;
				}
				UIUtil.showToast(getResources().getString(R.string.favirty_cancel));
				break;
			// Session expired: delete clicks are enabled again and the "more" button is restored.
			case NOLOGIN:
				isOnDelete = false;
				downMoreFinish();
				break;
			case DOWNNODATAEXCEPTION:
				ll_pb_waiting.setVisibility(View.GONE);
				downMoreFinish();
				// A fresh load with no data leaves an empty list, creating the adapter if a tab
				// switch nulled it.
				if (isNewDown) {
					pageNum = 1;
					alList.clear();
					if (collectionAdapter != null) {
						collectionAdapter.notifyDataSetChanged();
					} else {
						collectionAdapter = new CollectionAdapter(
								MyFavirytiesActivity.this, alList,
								current_sort_id);
						lv_list.setAdapter(collectionAdapter);
					}
					isNewDown = false;
				}
				btn_more.setVisibility(View.GONE);
				break;
			case DOWNNETEXCEPTION:
			case DOWNEXCEPTION:
				downMoreFinish();
				// A failed fresh load shows an empty list, as the no-data case does; a failed
				// "more" keeps the rows already shown.
				if (isNewDown) {
					pageNum = 1;
					alList.clear();
					if (collectionAdapter != null) {
						collectionAdapter.notifyDataSetChanged();
					} else {
						collectionAdapter = new CollectionAdapter(MyFavirytiesActivity.this, alList, current_sort_id);
						lv_list.setAdapter(collectionAdapter);
					}
					isNewDown = false;
				}
				break;

			}

		}

	};

	/**
	 * Sends the ids in buffer with the flag "1" to the "cancelcollection" call; the reply goes to
	 * DownDeleteListener.
	 */
	class DownDeleteThread extends Thread {
		@Override
		public void run() {
			super.run();
			List<String> param = new ArrayList<String>();
			// Copies the buffer's current contents into a String before the call.
			param.add(buffer.substring(0));
			param.add("1");
			CallServer.callServerMethod("cancelcollection", param,
					DownDeleteListener);
		}
	}

	class DownWinPrizeThread extends Thread {
		/**
		 * The initializer runs when the thread object is built on the UI thread, so downs is
		 * incremented there and this number is the newest one until the next request.
		 */
		final int down = ++downs;

		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(current_sort_id);
			param.add(String.valueOf(pageNum));
			param.add(String.valueOf(account));
			param.add("1");
			// CallServer answers on this thread, which lets the listener read this thread's number
			// through down().
			CallServer.callServerMethod("mycollection", param,
					DownWinPrizeListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// create() has to run first, because the load and the item listener both use the views it
		// finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		create();
		downWinPrizeInfo();
		adapterViewOnclick();
	}

	/**
	 * Finds the views and creates the lists. The two footer layouts are inflated here, but handler
	 * attaches them only when the first data arrives.
	 */
	public void create() {
		ll_paid_list = (LinearLayout) findViewById(R.id.ll_paid_list);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_text = (TextView) findViewById(R.id.tv_text);
		alList = new ArrayList<CollectionInfo>();
		arrCollectionInfos = new ArrayList<CollectionInfo>();
		buffer = new StringBuffer();
		ll_pb_waiting = (LinearLayout) findViewById(R.id.ll_pb_waiting);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_sc_cp = (TextView) findViewById(R.id.tv_sc_cp);
		tv_sc_sh = (TextView) findViewById(R.id.tv_sc_sh);
		iv_sc_cp = (ImageView) findViewById(R.id.iv_sc_cp);
		iv_sc_sh = (ImageView) findViewById(R.id.iv_sc_sh);
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		v_favority = LayoutInflater.from(this)
				.inflate(R.layout.favority_del, null);
		ll_empty = (RelativeLayout) v_favority.findViewById(R.id.ll_empty);
		ll_delete = (RelativeLayout) v_favority.findViewById(R.id.ll_delete);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		ll_empty.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		tv_sc_cp.setOnClickListener(this);
		tv_sc_sh.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_empty:
			if (!isOnDelete) {
				downAllDelete();
			}
			break;
		case R.id.ll_delete:
			D.w("^^^^^^^^^^^^^^^^^^^^^^^^^^^");
			if (!isOnDelete) {
				downDelete();
			}
			break;
		case R.id.btn_more:
			downMore();
			break;
		// Switching tabs nulls the adapter and clears the delete state and ids, then starts a
		// fresh page-1 load for the new sort id.
		case R.id.tv_sc_cp:
			if (currentState != firstState) {
				currentState = firstState;
				tv_text.setVisibility(View.GONE);
				collectionAdapter = null;
				deleteAll = false;
				v_favority.setVisibility(View.GONE);
				buffer.delete(0, buffer.length());
				tv_sc_cp.setTextColor(Color.WHITE);
				tv_sc_sh.setTextColor(Color.BLACK);
				iv_sc_cp.setVisibility(View.VISIBLE);
				iv_sc_sh.setVisibility(View.GONE);
				current_sort_id = String.valueOf(1);
				ll_pb_waiting.setVisibility(View.VISIBLE);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		// Same steps as the first tab, with sort id 2.
		case R.id.tv_sc_sh:
			if (currentState != secondState) {
				currentState = secondState;
				tv_text.setVisibility(View.GONE);
				collectionAdapter = null;
				deleteAll = false;
				v_favority.setVisibility(View.GONE);
				buffer.delete(0, buffer.length());
				tv_sc_cp.setTextColor(Color.BLACK);
				tv_sc_sh.setTextColor(Color.WHITE);
				iv_sc_cp.setVisibility(View.GONE);
				iv_sc_sh.setVisibility(View.VISIBLE);
				current_sort_id = String.valueOf(2);

				ll_pb_waiting.setVisibility(View.VISIBLE);
				pageNum = 1;
				downWinPrizeInfo();
			}
			break;
		}
	}

	private void adapterViewOnclick() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				CollectionInfo collectionInfo = (CollectionInfo) parent
						.getAdapter().getItem(position);
				// The footers (more, delete) hold no row.
				if (collectionInfo == null)
					return;
				// Both ids must be numeric strings, or Integer.valueOf throws; a row with a
				// product id goes to product detail, otherwise a merchant id goes to merchant
				// detail.
				if (Integer.valueOf(collectionInfo.getCollection_product_id()) > 0) {
					final ProductInfo productInfo = new ProductInfo();
					productInfo.setProduct_id(collectionInfo.getCollection_product_id());
					productInfo.setProduct_name(collectionInfo.getProduct_name());
					productInfo.setProduct_exchange_card(collectionInfo
							.getProduct_exchange_card());
					productInfo.setProduct_exchange_price(collectionInfo
							.getProduct_exchange_price());
					productInfo.setProduct_id(collectionInfo.getCollection_product_id());
					productInfo.setProduct_thumpimage(collectionInfo.getProduct_thumpimage());
					// The type is a comma-separated id string, matched in the order below.
					// Example: "2,7" matches no ",n," test and starts with "2", so style is 2;
					// "136,4" skips the "1" branch and reaches startsWith("136"), so style is 3
					// and special is 1.
					String type = collectionInfo.getCollection_product_type_id();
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
					} else if ("2".equals(type
							.subSequence(0, 1))) {
						intent.putExtra("style", "2");
						intent.putExtra("special", "0");
					} else if ("1".equals(type
							.subSequence(0, 1)) && !type.startsWith("136")) {
						intent.putExtra("style", "1");
						intent.putExtra("special", "0");
					} else if ("3".equals(type
							.subSequence(0, 1))) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "0");
					} else if (type.startsWith("136")) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "1");
					} else if (type
							.contains(",5")) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "0");
					}
					// If no branch matched, the intent carries no style or special extra, only
					// this flag.
					intent.putExtra("faviry", true);
					intent.setClass(MyFavirytiesActivity.this,
							ProductDetailActivity.class);
					startActivity(intent);
				} else if (Integer.valueOf(collectionInfo
						.getCollection_merchant_id()) > 0) {
					Intent intent = new Intent();
					intent.putExtra("id", collectionInfo
							.getCollection_merchant_id());
					intent.putExtra("image", collectionInfo.getMerchant_logo());
					intent.setClass(MyFavirytiesActivity.this,
							MerchantDetailsItemActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Collects every loaded row's id, not only the selected rows. Example: ids 3, 8 and 11 give
	 * "3,8,11," and the trailing comma is then cut.
	 */
	private void downAllDelete() {
		isOnDelete = true;
		buffer.delete(0, buffer.length());
		if (alList != null) {
			for (int i = 0; i < alList.size(); i++) {
				buffer.append(alList.get(i).getCollection_id() + ",");
			}
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}
		deleteAll = true;
		// The thread starts even when the list is empty, in which case the id string is empty; no
		// progress dialog is shown.
		new DownDeleteThread().start();
	}

	/**
	 * Collects only the rows whose selection flag is set; they are kept in arrCollectionInfos so a
	 * success can remove exactly them.
	 */
	private void downDelete() {
		isOnDelete = true;
		deleteAll = false;
		arrCollectionInfos.clear();
		buffer.delete(0, buffer.length());
		for (CollectionInfo collectionInfo : alList) {
			if (collectionInfo.isSelection()) {
				buffer.append(collectionInfo.getCollection_id() + ",");
				D.w("&&&&&&&&&&&&&&&&&&&&&&&------------------"
						+ buffer.toString());
				arrCollectionInfos.add(collectionInfo);
			}
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
			showProgressDialog(R.string.please_wait);
			new DownDeleteThread().start();
		} else {
			// With nothing selected no request is made, and the delete lock is released at once.
			UIUtil.showToast(R.string.qzsxzyx);
			isOnDelete = false;
		}
	}

	/**
	 * Leaves isNewDown as it is, so the reply normally appends the page at pageNum.
	 */
	private void downMore() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			// Disabled until handler calls downMoreFinish, which stops repeated taps from starting
			// parallel page requests.
			btn_more.setEnabled(false);
			btn_more.setText(R.string.please_wait);
			new DownWinPrizeThread().start();
		}
	}

	private void downMoreFinish() {
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}

	private void downWinPrizeInfo() {
		// Set even without a network, so the next reply that arrives is treated as a fresh load.
		isNewDown = true;
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
		} else {
			new DownWinPrizeThread().start();
		}
	}

	/** The number of the list request on this thread: CallServer answers on the calling thread. */
	private int down() {
		// Calling this from any thread that is not a DownWinPrizeThread fails the cast.
		return ((DownWinPrizeThread) Thread.currentThread()).down;
	}

	CallServerListener DownDeleteListener = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			Message msg = new Message();
			Map<String, String> map = JsonTools.toMap(result);
			D.w("---------aaaaaaaaa-----------" + map.get("message"));
			String code = map.get("code");
			// Only the string "true" in code counts as success; any other reply, including a
			// missing code, is reported as a server-side failure.
			if ("true".equals(code)) {
				msg.what = DOWNDELETESUCCESS;
				handler.sendMessage(msg);
			} else {
				msg.what = DOWNDELETEERRO;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNDELETENETEXCEPTION);
		}

		@Override
		public void callServerException(Exception exception) {
			handler.sendEmptyMessage(DOWNDELETEEXCEPTION);
		}

		@Override
		public void callServerNologin() {
			// Sent to baseHandler and also to this handler, so the delete lock is released here.
			baseHandler.sendEmptyMessage(NOLOGIN);
			handler.sendEmptyMessage(NOLOGIN);
		}
	};

	CallServerListener DownWinPrizeListener = new CallServerListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void callServerSuccess(String result) {
			Message msg = new Message();
			// Stamps the reply with the number of its request, so handler can drop replies to
			// requests that were replaced.
			msg.arg1 = down();
			D.w("---------yyyyyyyyyyyy-----------" + result);
			Map<String, String> map = JsonTools.toMap(result);
			String code = map.get("code");
			if ("true".equals(code)) {
				List<CollectionInfo> lis = JsonTools.toListBean(result,
						CollectionInfo.class, "collectioninfo");
				// An empty page is no data, as a "false" reply is.
				msg.what = lis == null || lis.isEmpty() ? DOWNNODATAEXCEPTION : DOWNSUCCESS;
				msg.obj = lis;
				handler.sendMessage(msg);
			} else {
				// A non-"true" code is reported as no data, which clears the list on a fresh load
				// and hides "more".
				handler.obtainMessage(DOWNNODATAEXCEPTION, down(), 0).sendToTarget();
			}
		}

		@Override
		public void callServerNetFail() {
			handler.obtainMessage(DOWNNETEXCEPTION, down(), 0).sendToTarget();

		}

		@Override
		public void callServerException(Exception exception) {
			handler.obtainMessage(DOWNEXCEPTION, down(), 0).sendToTarget();
		}

		@Override
		public void callServerNologin() {
			// The NOLOGIN message is empty (arg1 0), so the stale-reply filter always lets it
			// through.
			baseHandler.sendEmptyMessage(NOLOGIN);
			handler.sendEmptyMessage(NOLOGIN);
		}
	};
}
