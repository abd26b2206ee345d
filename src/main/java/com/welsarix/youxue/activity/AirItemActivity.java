/*
 * Shows one air-ticket cash-gift claim record and, when opened with sort id "3", lets the user
 * submit a new claim. onCreate reads the TicketInfo and sort id from the launching intent, binds
 * the views and fills them from the record. On submit, the eight field values are copied into
 * instance fields on the main thread. A background thread then sends them to the server method
 * "cashgiftadd". The listener turns each outcome into a message code for handler, which hides the
 * waiting view and shows a toast or clears the form.
 */
package com.welsarix.youxue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.TicketInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.DateTimePickDialogUtil;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AirItemActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_unc,iv_und,iv_used, iv_outtime;
	private RelativeLayout rl_dj_time;
	private Button bt_ms;
	private EditText tv_dj_time;
	private LinearLayout ll_back, ll_pb_waiting;
	private TextView tv_re_name,tv_number,tv_account,tv_sfzh,tv_jpje,tv_syjpb,tv_dzph,tv_rekpxcd;
	private BuyImageView biv_product_img;
	private TicketInfo ticketInfo;
	/**
	 * The "3" default is overwritten by the intent extra in getTicketInfo. If that extra is absent
	 * the value becomes null, so neither button branch matches and the button keeps its layout
	 * text.
	 */
	private String current_sort_id="3";
	private String initStartDateTime="",re_name,number,sfzh,dj_time,jpje,syjpb,dzph,rekpxcd;
	/**
	 * Message codes that the listener posts to handler; each one selects a case in handleMessage.
	 */
	private static final int DOWNSUCCESS = 0;
	private static final int DOWNNETEXCEPTION = 1;
	private static final int DOWNEXCEPTION = 2;
	private static final int DOWNNODATAEXCEPTION = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_tickets_item);
		
		// Must run before oncreate, because oncreate picks the button label from the
		// current_sort_id this call sets.
		ticketInfo=getTicketInfo();
		oncreate();
		initView(ticketInfo);
	}
	
	private void oncreate(){
		// The current time in year-month-day hour:minute form becomes the starting value shown by
		// the date-time picker.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm");     
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		initStartDateTime=str;
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_dj_time = (RelativeLayout) findViewById(R.id.rl_dj_time);
		tv_account=(TextView) findViewById(R.id.tv_account);
		// Requires Constants.memberInfo to be set already; initView sets this same text again.
		tv_account.setText(Constants.memberInfo.getMember_surpluscashgift());
		ll_pb_waiting=(LinearLayout) findViewById(R.id.ll_pb_waiting);
		biv_product_img=(BuyImageView) findViewById(R.id.biv_product_img);
		tv_re_name=(TextView) findViewById(R.id.tv_re_name);
		tv_dj_time=(EditText) findViewById(R.id.tv_dj_time);
		// TYPE_NULL keeps the soft keyboard from editing the field, so its value comes only from
		// the picker dialog.
		tv_dj_time.setInputType(InputType.TYPE_NULL);
		tv_number=(TextView) findViewById(R.id.tv_number);
		tv_sfzh=(TextView) findViewById(R.id.tv_sfzh);
		tv_account=(TextView) findViewById(R.id.tv_account);
		tv_jpje=(TextView) findViewById(R.id.tv_jpje);
		tv_syjpb=(TextView) findViewById(R.id.tv_syjpb);
		tv_dzph=(TextView) findViewById(R.id.tv_dzph);
		tv_rekpxcd=(TextView) findViewById(R.id.tv_rekpxcd);
		bt_ms=(Button) findViewById(R.id.bt_ms);
		if ("1".equals(current_sort_id) || "2".equals(current_sort_id)) {
			bt_ms.setText("返回列表");

		} else if ("3".equals(current_sort_id)) {
			bt_ms.setText("确认提交");
		}
		bt_ms.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		// This listener replaces the activity as tv_dj_time's click handler, so taps here open the
		// picker directly.
		tv_dj_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(AirItemActivity.this,initStartDateTime);
				dateTimePicKDialog.dateTimePicKDialog(tv_dj_time);
			}
		});
	}
	
	private void initView(TicketInfo ticketInfo){
		// With no record the views keep their layout defaults, leaving an empty form to fill in.
		if (ticketInfo != null) {
			tv_account.setText(Constants.memberInfo.getMember_surpluscashgift());
			tv_re_name.setText(ticketInfo.getMembercashgift_name());
			tv_dj_time.setText(ticketInfo.getMembercashgift_boardingtime());
			tv_number.setText(ticketInfo.getMembercashgift_mobile());
			tv_sfzh.setText(ticketInfo.getMembercashgift_identityid());
			tv_jpje.setText(ticketInfo.getMembercashgift_ticketmoney());
			tv_syjpb.setText(ticketInfo.getMembercashgift_cashgift());
			tv_dzph.setText(ticketInfo.getMembercashgift_ticketelectron());
			tv_rekpxcd.setText(ticketInfo.getMembercashgift_ticketprint());
			
		}
	}
	
	private TicketInfo getTicketInfo(){
		TicketInfo ticketInfo=null;
		Intent intent=getIntent();
		if(intent!=null){
			// Both extras come back null when the intent lacks them.
			ticketInfo=(TicketInfo) intent.getSerializableExtra("ticketinfo");
			this.current_sort_id = intent.getStringExtra("current_sort_id");
		}
		return ticketInfo;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Going back restarts the ticket list and finishes this page instead of simply popping it.
		if(v.getId() == R.id.ll_back){
			intent_bx();
		}
		
		if(v.getId() == R.id.tv_dj_time){
			DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(AirItemActivity.this,initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_dj_time);
		}
		
		if (v.getId() == R.id.bt_ms) {
			// Sort ids "1" and "2" only view a record, so the button just closes the page.
			if ("1".equals(current_sort_id) || "2".equals(current_sort_id)) {
				finish();
			} else if ("3".equals(current_sort_id)) {
				re_name=tv_re_name.getText().toString();
				number=tv_number.getEditableText().toString();
				sfzh=tv_sfzh.getEditableText().toString();
				dj_time=tv_dj_time.getEditableText().toString();
				jpje=tv_jpje.getEditableText().toString();
				dzph=tv_dzph.getEditableText().toString();
				syjpb=tv_syjpb.getEditableText().toString();
				rekpxcd=tv_rekpxcd.getEditableText().toString();
				// All eight values must be non-empty; if even one is blank, the request is never
				// sent.
				if(!"".equals(re_name) && !"".equals(number) && !"".equals(sfzh) && !"".equals(dj_time) && !"".equals(jpje) && !"".equals(syjpb)  && !"".equals(dzph) && !"".equals(rekpxcd)){
					// The handler hides this waiting view on every message it receives.
					ll_pb_waiting.setVisibility(View.VISIBLE);
					downWinPrizeInfo();
				}else{
					UIUtil.showToast(R.string.please_complete_baoxiao);
				}
			}
		}
	}
	
	private void downWinPrizeInfo(){
		// Without a network no thread starts, and the handler reports the failure directly.
		if(JudgeNetwork.isNetWorkAvailable()){
			new DownWinPrizeThread().start();
		}else{
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
		}
	}
	
	class DownWinPrizeThread extends Thread{
		@Override
		public void run() {
			// The server gets the values as a positional list in this fixed order, followed by a
			// trailing "1". Reordering these adds changes what the server receives.
			List<String> param = new ArrayList<String>();
		    param.add(re_name);
		    param.add(number);
		    param.add(sfzh);
		    param.add(dj_time);
		    param.add(jpje);
		    param.add(syjpb);
		    param.add(dzph);
		    param.add(rekpxcd);
		    param.add("1");
			// The outcome arrives through DownWinPrizeListener, which only posts messages and
			// never touches views.
			CallServer.callServerMethod("cashgiftadd",param, DownWinPrizeListener);		
		}
	}
	
	CallServerListener DownWinPrizeListener=new CallServerListener() {
		
		@Override
		public void callServerSuccess(String resultStr) {
			Message msg = new Message();
	        D.w("---------yyyyyyyyyyyy-----------"+resultStr);
	        Map<String, String> result = JsonTools.toMap(resultStr); 
			String codeString = result.get("code");
			String message = result.get("message");
			// Only the code "true" is a success. Any other code, including a missing one, shows the
			// server's message.
			if ("true".equals(codeString)) {
				// On success the server's message is attached, but the success case shows its own
				// string resource instead.
				msg.what = DOWNSUCCESS;
				msg.obj = message;
				handler.sendMessage(msg);
			}else {
				msg.what = DOWNNODATAEXCEPTION;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void callServerNologin() {
			// The login page opens; this page's handler hides the waiting view.
			baseHandler.sendEmptyMessage(NOLOGIN);
			handler.sendEmptyMessage(NOLOGIN);
		}
		
		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(DOWNNETEXCEPTION);
			
		}
		
		@Override
		public void callServerException(Exception e) {
			// Exceptions show the same no-network toast as a network failure.
			handler.sendEmptyMessage(DOWNEXCEPTION);		
		}
	};
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity. That
	 * lets handleMessage update views even when messages come from the worker thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ll_pb_waiting.setVisibility(View.GONE);
			switch (msg.what) {
			case DOWNSUCCESS:

				UIUtil.showToast(getResources().getString(R.string.bxjpcg));
				tv_re_name.setText("");
				tv_sfzh.setText("");
				tv_jpje.setText("");
				tv_rekpxcd.setText("");
				tv_number.setText("");
				// Clearing every field after a successful submit means a second claim must be
				// entered from scratch.
				tv_dj_time.setText("");
				tv_dzph.setText("");
				tv_syjpb.setText("");
				break;
			case DOWNNETEXCEPTION:

				UIUtil.showToast(R.string.no_network);
				break;
			case DOWNEXCEPTION:

				UIUtil.showToast(R.string.no_network);
				break;
			case DOWNNODATAEXCEPTION:
				// This is the server's message; it is null when the response had no "message" key.
				String message = (String) msg.obj;
				UIUtil.showToast(message);
				break;
			}
		};
	};
	
	
	/**
	 * Hides the soft keyboard for the window that holds the given view. It does nothing if the
	 * view isn't attached, and it logs any failure instead of throwing.
	 */
	private void hideIM(View edt) {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
            Log.e("HideInputMethod", "failed:" + e.getMessage());
        }
	}	
	
	private void intent_bx(){
		Intent intent = new Intent();
		intent.setClass(this, AirTicketsActivity.class);
		startActivity(intent);
		// Finishing here drops this page from the back stack, so Back from the list does not
		// return to it.
		finish();
	}
}
