/*
 * Lets the user top up a balance in two ways: with a card number and password, or with a cash
 * amount that becomes an order paid on PayActivity. Each way has its own tab with a paged history
 * of past top-ups. Clicks start short-lived threads that call CallServer, and each
 * CallServerListener turns the JSON reply into a Message for the handler, which updates the views.
 * The cardRecharge flag is set by tab switching and decides which history a record fetch requests.
 * It is read again when the reply arrives, so the reply fills whichever tab is showing at that
 * moment.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.adapter.RechargeRecordAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.RechargeJilu;
import com.welsarix.youxue.domain.XianjinDownInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity{
	private ListView cardListView;
	private ListView xianjianCardListView;
	private RechargeRecordAdapter rechargeRecordAdapter;
	private RechargeRecordAdapter xianjinRechargeRecordAdapter;
	private String current_sort_id = "1";
	/**
	 * Backing lists handed to the adapters; they are cleared and refilled in place so the adapters
	 * keep seeing the same objects.
	 */
	private List<RechargeJilu> allJilus; 
	private List<RechargeJilu> xianjinAllJilus; 
	private TextView tv_card_remind;
	private TextView tv_xianjin_remind;
	private Button btn_more;
	private Button xianjinbtn_more;
	private View view;
	private View xianjinview;
	private TextView tv_money;
	private TextView tv_moneys;
	private LinearLayout ll_back;
	private EditText ev_kahao;
	private EditText ev_mima;
	private Button tv_ms;
	private Button tv_xianjin_confirm;
	private EditText ev_xianjin_count;
	private Button bt_card_recharge;
	private Button bt_yuan_recharge;
	private LinearLayout ll_all_card_recharge;
	private LinearLayout ll_all_xianjin_recharge;
	
	/**
	 * True while the card tab is shown; GetRecordThread and getRecordLister both read it to pick
	 * the card or cash history.
	 */
	private boolean cardRecharge = true;
	/**
	 * Input values copied on the UI thread so the worker threads read plain strings, not the
	 * views.
	 */
	private String ev_kahaoString;
	private String ev_mimaString;
	private String xianjinString;
	
	/**
	 * Pages are 1-based and advance only when a full page arrives: a reply of 5 rows moves pageNum
	 * from 1 to 2, while a reply of 3 rows hides the load-more button.
	 */
	private int pageNum = 1;
	private int pageAll = 1;
	private int xianjinpagenum = 1;
	private int xianjinpageAll = 1;
	private int pageSize = 5;
	/**
	 * When true, the next successful record reply replaces the list instead of appending to it;
	 * the handler resets it after each record reply.
	 */
	private boolean isnewDown;
	private boolean xianjinIsnewDown;
	
	
	/**
	 * Message codes the listeners send to the handler.
	 */
	private static final int DOWNSUCCESS = 0;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int DOWNERROE = 3;
	private static final int DOWNRECORDSUCCESS = 4;
	private static final int DOWNRECORDFAIL = 5;
	private static final int DOWNXIANJINRECORDSUCCESS = 6;
	private static final int DOWNXIANJINRECORDFAIL = 7;
	private static final int XIANJINRECHAGESUCCESS = 8;
	private static final int XIANJINRECHAGEFAIL = 9;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		// initObject runs first so both lists exist before any reply can reach the handler;
		// cardRecharge() then shows the card tab and starts the first history fetch.
		initObject();
		create();
		cardRecharge();
	}
	private void initObject() {
		allJilus = new ArrayList<RechargeJilu>();
		xianjinAllJilus = new ArrayList<RechargeJilu>();
		
	}
	public void create() {
		tv_card_remind = (TextView) findViewById(R.id.tv_card_remind);
		tv_xianjin_remind = (TextView) findViewById(R.id.tv_xianjin_remind);
		
		ev_xianjin_count = (EditText) findViewById(R.id.ev_xianjin_count);
		tv_xianjin_confirm = (Button) findViewById(R.id.tv_xianjin_confirm);
		tv_xianjin_confirm.setOnClickListener(this);
		
		ll_all_card_recharge = (LinearLayout) findViewById(R.id.ll_all_card_recharge);
		ll_all_xianjin_recharge = (LinearLayout) findViewById(R.id.ll_all_xianjin_recharge);
		
		bt_card_recharge = (Button) findViewById(R.id.bt_card_recharge);
		bt_yuan_recharge = (Button) findViewById(R.id.bt_yuan_recharge);
		
		cardListView = (ListView) findViewById(R.id.lv_card_jilu);
		xianjianCardListView = (ListView) findViewById(R.id.lv_xianjin_jilu);
		bt_card_recharge.setOnClickListener(this);
		bt_yuan_recharge.setOnClickListener(this);
		
		// Inflated with no parent; it is attached as a list footer only when the handler builds
		// the first adapter.
		view = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		btn_more = (Button) view.findViewById(R.id.btn_more);
		
		// A second footer instance is needed because a view can sit in only one list.
		xianjinview = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		xianjinbtn_more = (Button) xianjinview.findViewById(R.id.btn_more);
		
		
		btn_more.setOnClickListener(this);
		// Both footers carry the id btn_more, so the switch in onClick could not tell them apart;
		// the cash button therefore gets its own listener.
		xianjinbtn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downxianjinMore();
				
			}
		});
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ev_kahao = (EditText) findViewById(R.id.ev_kahao);
		ev_mima = (EditText) findViewById(R.id.ev_mima);
		tv_ms = (Button) findViewById(R.id.tv_ms);
		
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_moneys = (TextView) findViewById(R.id.tv_moneys);
		// Balances shown at open come from Constants.memberInfo; a successful card top-up later
		// replaces the card figure with the server's value.
		tv_money.setText(Constants.memberInfo.getMember_surpluscard());
		tv_moneys.setText(Constants.memberInfo.getMember_surpluscash());
		
		tv_ms.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_unuse: // 未使用区域
			current_sort_id = String.valueOf(1);
			downWinPrizeInfo();
			break;
		case R.id.tv_used: // 已经使用区域
			current_sort_id = String.valueOf(2);
			downWinPrizeInfo();
			break;
		case R.id.btn_more:
			downMore();
			break;
		case R.id.bt_card_recharge:
			cardRecharge();
			break;
		case R.id.bt_yuan_recharge:
			xianjinRecharge();
			break;
		case R.id.tv_ms:
			// Both fields are read before downWinPrizeInfo, which rejects either one being empty.
			ev_kahaoString = ev_kahao.getEditableText().toString();
			ev_mimaString = ev_mima.getEditableText().toString();
			downWinPrizeInfo();
			break;
		case R.id.tv_xianjin_confirm:
			xianjinDownRechage();
			break;
		default:
			break;
		}
	}
	/**
	 * The button stays disabled until the handler's next message re-enables it, which blocks
	 * repeat taps during a fetch.
	 */
	private void downMore() {
		if(!JudgeNetwork.isNetWorkAvailable()){
			UIUtil.showToast(R.string.no_network);
		}else{
			btn_more.setEnabled(false);
			btn_more.setText("请稍等");
			new GetRecordThread().start();
		}
	}
	
	private void downMoreEnd() {
		btn_more.setEnabled(true);
		btn_more.setText(R.string.click_more);
	}
	
	private void downxianjinMore() {
		if(!JudgeNetwork.isNetWorkAvailable()){
			UIUtil.showToast(R.string.no_network);
		}else{
			xianjinbtn_more.setEnabled(false);
			xianjinbtn_more.setText("请稍等");
			// GetRecordThread fetches the cash history here only because cardRecharge is false
			// while the cash tab is shown.
			new GetRecordThread().start();
		}
	}
	
	private void downxianjinMoreEnd() {
		xianjinbtn_more.setEnabled(true);
		xianjinbtn_more.setText(R.string.click_more);
	}
	
	/**
	 * The selected tab's button is disabled to mark it as current. allJilus is never null after
	 * initObject, so a fetch starts only while no adapter exists; an empty first reply leaves the
	 * adapter null, and the next switch to this tab fetches again.
	 */
	private void cardRecharge(){
		bt_card_recharge.setEnabled(false);
		bt_yuan_recharge.setEnabled(true);
		ll_all_card_recharge.setVisibility(View.VISIBLE);
		ll_all_xianjin_recharge.setVisibility(View.GONE);
		cardRecharge = true;
		if((allJilus == null || rechargeRecordAdapter == null)
				&& JudgeNetwork.isNetWorkAvailable()){
			new GetRecordThread().start();
		}
		
		
	}
	private void xianjinRecharge(){
		bt_card_recharge.setEnabled(true);
		bt_yuan_recharge.setEnabled(false);
		cardRecharge = false;
		ll_all_card_recharge.setVisibility(View.GONE);
		ll_all_xianjin_recharge.setVisibility(View.VISIBLE);
		if((xianjinAllJilus == null 
				|| xianjinRechargeRecordAdapter == null)
				&& JudgeNetwork.isNetWorkAvailable()){
			new GetRecordThread().start();
		}
		
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 5 matches the startActivityForResult call for PayActivity; after a paid
		// order the cash history is set to reload from page 1, replacing its rows, and the cash
		// tab is shown.
		if(requestCode == 5 && resultCode == RESULT_OK){
			xianjinIsnewDown = true;
			xianjinpagenum = 1;
			xianjinRecharge();
		}
		
	}
	
	/**
	 * Every message first re-enables both load-more buttons, whatever its kind, so a failed fetch
	 * never leaves a button stuck.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			downMoreEnd();
			downxianjinMoreEnd();
			switch (msg.what) {
			case DOWNSUCCESS:
				UIUtil.showToast(R.string.czcg);
				// obj holds the surpluscard value from the reply.
				String surpluscard = (String) msg.obj;
				if(surpluscard != null){
					tv_money.setText(surpluscard);
				}
				break;
			case DOWNNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNERROE:
				// obj is the reply's "message" value, or null for empty messages, which fall back
				// to the generic failure text.
				String cardFailMessage = (String) msg.obj;
				if(cardFailMessage != null){
					UIUtil.showToast(cardFailMessage);
				}else{
					UIUtil.showToast(R.string.czsb);
				}
				break;
			case DOWNRECORDSUCCESS:
				// A non-empty page is appended, or replaces the rows on a refresh. The first page
				// builds the adapter and adds the footer before setAdapter, which older ListView
				// versions require.
				List<RechargeJilu> listBean = (List<RechargeJilu>)msg.obj;
				if(listBean != null && listBean.size() > 0){
					if(isnewDown){
						allJilus.clear();
					}
					allJilus.addAll(listBean);
					if(rechargeRecordAdapter == null){
						rechargeRecordAdapter = new RechargeRecordAdapter(RechargeActivity.this, allJilus);
						cardListView.addFooterView(view);
						cardListView.setAdapter(rechargeRecordAdapter);
					}else{
						rechargeRecordAdapter.notifyDataSetChanged(); 
					}
					
					// A page shorter than pageSize is taken as the last one.
					if(listBean.size() < pageSize){
						btn_more.setVisibility(View.GONE);
					}else{
						pageNum ++;
						btn_more.setVisibility(View.VISIBLE);
					}
					
				}else{
					// An empty reply on a refresh clears the rows; otherwise it means the end was
					// reached, so the more button is hidden.
					if(isnewDown){
						allJilus.clear();
						if(rechargeRecordAdapter != null){
							rechargeRecordAdapter.notifyDataSetChanged(); 
						}
					}else{
						btn_more.setVisibility(View.GONE);
					}
					
				}
				// The reminder label is shown only while there is at least one record.
				if(allJilus.isEmpty()){
					tv_card_remind.setVisibility(View.GONE);
				}else{
					tv_card_remind.setVisibility(View.VISIBLE);
				}
				
				isnewDown = false;
				break;
			case DOWNRECORDFAIL:
				// A failure reply does not say which history it was for, so the current tab
				// decides which label is updated.
				if(cardRecharge){
					if(allJilus.isEmpty()){
						tv_card_remind.setVisibility(View.GONE);
					}else{
						tv_card_remind.setVisibility(View.VISIBLE);
					}
				}else{
					if(xianjinAllJilus.isEmpty()){
						tv_xianjin_remind.setVisibility(View.GONE);
					}else{
						tv_xianjin_remind.setVisibility(View.VISIBLE);
					}
				}
				
				break;
				
			case DOWNXIANJINRECORDSUCCESS:
				List<RechargeJilu> listBean1 = (List<RechargeJilu>)msg.obj;
				if(listBean1 != null && listBean1.size() > 0){
					if(xianjinIsnewDown){
						xianjinAllJilus.clear();
					}
					xianjinAllJilus.addAll(listBean1);
					if(xianjinRechargeRecordAdapter == null){
						xianjinRechargeRecordAdapter = new RechargeRecordAdapter(RechargeActivity.this, xianjinAllJilus);
						xianjianCardListView.addFooterView(xianjinview);
						xianjianCardListView.setAdapter(xianjinRechargeRecordAdapter);
					}else{
						xianjinRechargeRecordAdapter.notifyDataSetChanged(); 
					}
					
					if(listBean1.size() < pageSize){
						xianjinbtn_more.setVisibility(View.GONE);
					}else{
						xianjinpagenum ++;
						xianjinbtn_more.setVisibility(View.VISIBLE);
					}
					
				}else{
					if(xianjinIsnewDown){
						xianjinAllJilus.clear();
						if(xianjinRechargeRecordAdapter != null){
							xianjinRechargeRecordAdapter.notifyDataSetChanged(); 
						}
					}else{
						xianjinbtn_more.setVisibility(View.GONE);
					}
					
				}
				if(xianjinAllJilus.isEmpty()){
					tv_xianjin_remind.setVisibility(View.GONE);
				}else{
					tv_xianjin_remind.setVisibility(View.VISIBLE);
				}
				
				xianjinIsnewDown = false;
				
				break;
				
			// Nothing beyond the button reset done at the top of the handler.
			case DOWNXIANJINRECORDFAIL:
				
				break;
			case XIANJINRECHAGESUCCESS:
				// The server's order number, total and notify URL are passed on, and isrecharge
				// marks this as a top-up rather than a purchase.
				XianjinDownInfo info = (XianjinDownInfo)msg.obj;
				if(info != null){
					Intent intent = new Intent(RechargeActivity.this, PayActivity.class);
					intent.putExtra("Id", info.getOrdersn());
					intent.putExtra("Total", info.getTotalamount());
					intent.putExtra("isrecharge", true);
					intent.putExtra("notifyUrl", info.getNOTIFY_URL());
					startActivityForResult(intent, 5);
				}
				break;

			case XIANJINRECHAGEFAIL:
				String cashFailMessage = (String) msg.obj;
				if(cashFailMessage != null){
					UIUtil.showToast(cashFailMessage);
				}else{
					UIUtil.showToast("现金充值失败");
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void downWinPrizeInfo(){
		if(JudgeNetwork.isNetWorkAvailable()){
			// Empty inputs give a prompt; when offline, the method returns without any toast.
			if(ev_kahaoString.equals("") || ev_mimaString.equals("") ){
				UIUtil.showToast("请填写卡号或者密码");
			}else{
				new DownWinPrizeThread().start();
			}
		}
	}
	private void xianjinDownRechage(){
		if(!JudgeNetwork.isNetWorkAvailable()){
			UIUtil.showToast(R.string.no_network);
		}else{
			xianjinString = ev_xianjin_count.getText().toString().trim();
			if(xianjinString.equals("")){
				UIUtil.showToast("请填写金额");
			}else{
				new XianjinRThread().start();
			}
		}
		
	}
	/**
	 * Sends the card number, the password and a fixed "1" to the "travelcard" method.
	 */
	class DownWinPrizeThread extends Thread{
		@Override
		public void run() {
			List<String> list = new ArrayList<String>();
			list.add(ev_kahaoString);
			list.add(ev_mimaString);
			list.add("1");
			CallServer.callServerMethod("travelcard",list, DownWinPrizeListener);
		}
	}
	/**
	 * Sends the trimmed amount text exactly as typed to the "cash" method.
	 */
	class XianjinRThread extends Thread{
		@Override
		public void run() {
			List<String> list = new ArrayList<String>();
			list.add(xianjinString);
			CallServer.callServerMethod("cash", list, xianjinListener);
		}
	}
	
	/**
	 * Arguments are the history type ("1" card, "2" cash), the page number and the page size; the
	 * cash tab on page 3 sends ["2","3","5"].
	 */
	class GetRecordThread extends Thread{
		@Override
		public void run() {
			List<String> list = new ArrayList<String>();
			if(cardRecharge){
				list.add("1");
				list.add(String.valueOf(pageNum));
			}else{
				list.add("2");
				list.add(String.valueOf(xianjinpagenum));
			}
			
			list.add(String.valueOf(pageSize));
			CallServer.callServerMethod("chargehistorylist", list, getRecordLister);
		}
	}
	
	/**
	 * A reply that fails to parse only prints a stack trace, so no message is sent.
	 * getString("surpluscard") runs before the code check, so a failure reply without that key
	 * also sends nothing.
	 */
	CallServerListener DownWinPrizeListener = new CallServerListener() {
		
		@Override
		public void callServerSuccess(final String arg) {
			Message message = new Message();
			D.w("---------yyyyyyyyyyyy-----------"+ arg);
			try {
				JSONObject jsonObject = new JSONObject(
						arg);
				String surpluscard = jsonObject.getString("surpluscard");
				String code = jsonObject
						.getString("code");

				if ("true".equals(code)) {
					message.what = DOWNSUCCESS;
					message.obj = surpluscard;
					handler.sendMessage(message);
				} else {
					message.what = DOWNERROE;
					message.obj = jsonObject.get("message");
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// A no-login result is ignored here, unlike in the record listener.
		@Override
		public void callServerNologin() {
			
		}
		
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
		
		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNEXCEPTION);
		}
	};
	
	CallServerListener xianjinListener = new CallServerListener() {
		
		@Override
		public void callServerSuccess(final String arg) {
			Message message = new Message();
			D.w("---------yyyyyyyyyyyy-----------"+ arg);
			try {
				JSONObject jsonObject = new JSONObject(
						arg);
				
				String code = jsonObject
						.getString("code");

				if ("true".equals(code)) {
					message.what = XIANJINRECHAGESUCCESS;
					
					// The order details arrive as a nested JSON string under "cashinfo".
					XianjinDownInfo info = JsonTools.toSingleBean(jsonObject.getString("cashinfo"), XianjinDownInfo.class);
					message.obj = info;
					handler.sendMessage(message);
				} else {
					message.what = XIANJINRECHAGEFAIL;
					message.obj = jsonObject.get("message");
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void callServerNologin() {
			
		}
		
		// Network failures and exceptions send no text, so the handler shows its default cash
		// failure toast.
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(XIANJINRECHAGEFAIL);
		}
		
		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(XIANJINRECHAGEFAIL);
		}
	};
	
	CallServerListener getRecordLister = new CallServerListener() {
		
		@Override
		public void callServerSuccess(final String arg) {
			Message message = new Message();
			try {
				JSONObject jsonObject = new JSONObject(
						arg);
				
				String code = jsonObject
						.getString("code");

				if ("true".equals(code)) {
					// The message kind follows the tab shown when the reply arrives, not when the
					// request was made.
					if(cardRecharge){
						message.what = DOWNRECORDSUCCESS;
					}else{
						message.what = DOWNXIANJINRECORDSUCCESS;
					}
					// The whole reply is parsed again, with the records read from its
					// "chargehistorylist" array.
					List<RechargeJilu> rechargeJilus = JsonTools.toListBean(arg, RechargeJilu.class,"chargehistorylist");
					message.obj = rechargeJilus;
					handler.sendMessage(message);
				} else {
					message.what = DOWNRECORDFAIL;
					message.obj = jsonObject.get("message");
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void callServerNologin() {
			// Passes the no-login case to BaseActivity's handler.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
		
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNRECORDFAIL);
		}
		
		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(DOWNRECORDFAIL);
		}
	};
	/**
	 * Advances pageNum only while it is below pageAll and reports whether another page exists;
	 * with both at 1 it returns false and leaves pageNum unchanged.
	 */
	private boolean needMore(){
		
		boolean isMore = true;
		if(pageNum >= pageAll){
			isMore = false;
		}else{
			pageNum ++;
		}
		return isMore;
	}
	
	/**
	 * Same check and advance as needMore, but for the cash history counters.
	 */
	private boolean xianjinneedMore(){
		
		boolean isMore = true;
		if(xianjinpagenum >= xianjinpageAll){
			isMore = false;
		}else{
			xianjinpagenum ++;
		}
		return isMore;
	}
}
