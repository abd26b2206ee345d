/*
 * Shows a list of article titles fetched once from the "infoarticlelist" server method when the
 * activity is created. FreeBackThread makes the call off the main thread. freebackListner stores
 * the parsed articles in infoarticles and posts FREEBACKTRUE or FREEBACKFALSE to handler. On
 * FREEBACKTRUE with a non-empty list, handler builds one clickable row per article with getLayout
 * and adds them to lv_list. Tapping a row opens FreeBackDetailActivity with that article's id.
 */
package com.welsarix.youxue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Infoarticle;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能指导
 */
public class DirectionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled by the listener on the server call's thread, and read by handler only after the
	 * FREEBACKTRUE message that follows.
	 */
	private List<Infoarticle> infoarticles;
	private Button bt_back;
	private LinearLayout lv_list;
	private LinearLayout layout;
	private static final int FREEBACKTRUE = 1;//true
	private static final int FREEBACKFALSE = 2;//false
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directlayout);
		oncreate();
		// Requested once per onCreate; a failed request is not retried and leaves the list empty.
		new FreeBackThread().start();
	}
	private void oncreate(){
		infoarticles = new ArrayList<Infoarticle>();
		bt_back = (Button) findViewById(R.id.bt_back);
		lv_list = (LinearLayout) findViewById(R.id.lv_list);
		bt_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		}
	}
	@SuppressLint("InflateParams") 
	private LinearLayout getLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < infoarticles.size(); i++) {
			// A final copy per row, captured by the click listener, so each row opens its own
			// article's id.
			final Infoarticle infoarticle = infoarticles.get(i);
			// With a null root the row's own layout_ attributes are not applied; the SuppressLint
			// annotation silences the lint warning for that.
			View convertView = LayoutInflater.from(this).inflate(R.layout.free_back_item, null);
			TextView tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(infoarticles.get(i).getInfoarticle_title());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", infoarticle.getInfoarticle_id());
					intent.setClass(DirectionActivity.this, FreeBackDetailActivity.class);
					startActivity(intent);
				}
			});
			layout.addView(convertView);
		}
		return layout;
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FREEBACKTRUE://有数据
				if(infoarticles!=null && infoarticles.size()>0){
					layout = getLayout();
					lv_list.addView(layout);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 请求文章列表
	 */
	class FreeBackThread extends Thread {
		public void run() {
			List<String> list = new ArrayList<String>();
			list.add("1");
			CallServer.callServerMethod("infoarticlelist", list, freebackListner);
		}
	}
	CallServerListener freebackListner = new CallServerListener() {

		@Override
		public void callServerSuccess(String result) {
			Message message = new Message();
			D.w("--------------------json--------------------"+result);
			//解析数据
			try {
				// get returns the raw JSON value, so only the string "true" matches and a boolean
				// true goes to FREEBACKFALSE. A reply without "code" throws JSONException, which
				// is handled below.
				if("true".equals(new JSONObject(result).get("code"))){
					infoarticles = JsonTools.toListBean(result, Infoarticle.class, "infoarticle");
					message.what = FREEBACKTRUE;//有数据返回
					handler.sendMessage(message);
				}else{
					message.what = FREEBACKFALSE;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = FREEBACKFALSE;
				handler.sendMessage(message);
				return;
			}
			
		}

		@Override
		public void callServerNetFail() {
			handler.sendEmptyMessage(FREEBACKFALSE);
		}

		@Override
		public void callServerException(Exception e) {
			handler.sendEmptyMessage(FREEBACKFALSE);
		}

		@Override
		public void callServerNologin() {
			// Only baseHandler is told; handler gets no message.
			baseHandler.sendEmptyMessage(NOLOGIN);
		}
	};
}
