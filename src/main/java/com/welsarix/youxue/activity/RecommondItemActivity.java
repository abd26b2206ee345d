/*
 * Shows a merchant's evaluation on screen. onCreate binds the views and reads the "manage" and
 * "id" intent extras, then starts DownWinPrizeThread, which asks the server's "showevaluation"
 * method for that id. DownWinPrizeListener turns each outcome into a message code and posts it to
 * handler, which either calls setContent with the parsed Comment or shows a toast. The id and the
 * views must be set before the thread starts, because the thread and setContent read them without
 * checks.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Comment;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommondItemActivity extends BaseActivity {

	/**
	 * Text from the "manage" intent extra, shown in tv_case as is rather than taken from the
	 * server reply.
	 */
	private String merchant_manage;
	private TextView tv_youxue;
	private TextView tv_cash;
	private String comment_id;
	private BuyImageView biv_product_img;
	private TextView tv_product_name;
	private TextView tv_cu_detile;
	private TextView tv_detile;
	private TextView tv_number;
	private LinearLayout ll_content;
	private LinearLayout ll_contenta;
	private TextView tv_product_shname;
	private LinearLayout ll_back;
	private TextView tv_case;
	private TextView tv_position;
	private int pageNum = 1;
	private int account = 10;

	/**
	 * Message codes passed from DownWinPrizeListener to handler; only DOWNSUCCESS carries data,
	 * the parsed Comment in msg.obj.
	 */
	private final static int DOWNSUCCESS = 0;
	private final static int DOWNNETEXCEPTION = 1;
	private final static int DOWNEXCEPTION = 2;
	private final static int DOWNNODATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommont_item);

		// Must run before the thread starts: it sets comment_id, which the thread sends, and binds
		// the views that setContent writes to.
		oncreate();
		new DownWinPrizeThread().start();
	}

	private void oncreate() {
		merchant_manage = getIntent().getStringExtra("manage");
		tv_youxue = (TextView) findViewById(R.id.tv_youxue);
		tv_cash = (TextView) findViewById(R.id.tv_cash);

		comment_id = getIntent().getStringExtra("id");

		biv_product_img = (BuyImageView) findViewById(R.id.biv_product_img);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_cu_detile = (TextView) findViewById(R.id.tv_cu_detile);
		tv_detile = (TextView) findViewById(R.id.tv_detile);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_contenta = (LinearLayout) findViewById(R.id.ll_contenta);

		tv_product_shname = (TextView) findViewById(R.id.tv_product_shname);
		tv_case = (TextView) findViewById(R.id.tv_case);
		tv_position = (TextView) findViewById(R.id.tv_position);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
	}

	// Loads the evaluation for the current item in the background
	class DownWinPrizeThread extends Thread {

		@Override
		public void run() {
			// Arguments are positional: the comment id first, then the fixed string "1".
			List<String> params = new ArrayList<String>();
			params.add(comment_id);
			params.add(1 + "");
			CallServer.callServerMethod("showevaluation", params,
					DownWinPrizeListener);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so handleMessage and setContent run there whichever thread calls the listener.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNSUCCESS:
				Comment commentBean = (Comment) msg.obj;
				setContent(commentBean);
				break;
			// A network failure and a server exception both show the same no_network toast.
			case DOWNNETEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNEXCEPTION:
				UIUtil.showToast(getResources().getString(R.string.no_network));
				break;
			case DOWNNODATE:
				UIUtil.showToast(getResources().getString(R.string.no_message));
				break;
			}
		};
	};
	CallServerListener DownWinPrizeListener = new CallServerListener() {
		@Override
		public void callServerSuccess(String result) {
			// Created up front but sent only when code is "true" and parsing succeeds, or when
			// code is "false"; any other code, or a JSONException, leaves the screen unchanged
			// with no toast.
			Message msg = new Message();
			D.w("---------yyyyyyyyyyyy-----------" + result);
			Map<String, String> map = JsonTools.toMap(result);
			String code = map.get("code");
			if ("true".equals(code)) {
				try {
					JSONObject obj = new JSONObject(result);
					// The payload is the nested "commentinfo" value, read as a string and then
					// mapped onto Comment.
					String commentinfo = obj.getString("commentinfo");
					Comment comment = JsonTools.toSingleBean(commentinfo,
							Comment.class);
					msg.what = DOWNSUCCESS;
					msg.obj = comment;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("false".equals(code)) {
				msg.what = DOWNNODATE;
				handler.sendMessage(msg);
			}
		}

		// A not-logged-in reply posts no message, so the fields stay empty and no toast appears.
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

	/**
	 * Fills the shop name, advantages, disadvantages and address from the server's Comment, while
	 * tv_case gets the intent extra instead.
	 */
	private void setContent(Comment commentBean) {
		tv_product_shname.setText(commentBean.getMerchant_name());

		tv_cu_detile.setText(commentBean.getComment_advantages());
		tv_detile.setText(commentBean.getComment_disadvantages());
		tv_case.setText(merchant_manage);
		tv_position.setText(commentBean.getMerchant_address());

	}

	@Override
	public void onClick(View v) {
		// Only the back bar is handled here; it closes the activity.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
