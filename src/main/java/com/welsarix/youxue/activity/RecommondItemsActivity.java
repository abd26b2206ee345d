/*
 * Shows a product's evaluation with its picture, exchange price, rating stars and a participant
 * count. onCreate binds the views and reads the "id" and "count" extras before starting
 * DownWinPrizeThread, which sends the id to the server's "showevaluation" method.
 * DownWinPrizeListener maps the reply to a message code for handler, which on success calls
 * setContent. setContent fills the texts, decides whether the price row is visible and, when a
 * rating is present, calls star to set the five star icons. Failures only show a toast.
 */
package com.welsarix.youxue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Comment;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommondItemsActivity extends BaseActivity {

	private BuyImageView biv_product_img;// 图片
	private TextView tv_shop_name;
	private TextView tv_youxue;// 有学
	private TextView tv_xianjin;// 价格
	private TextView tv_product_name;
	private TextView tv_cu_detile;
	private TextView tv_detile;
	private TextView tv_number;
	private LinearLayout ll_content;
	private LinearLayout ll_contenta;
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

	private LinearLayout ll_back;
	private String comment_id;
	private String star;
	private ImageView iv_xing1;
	private ImageView iv_xing2;
	private ImageView iv_xing3;
	private ImageView iv_xing4;
	private ImageView iv_xing5;
	private TextView tv_zhong;
	private TextView tv_yua;
	private TextView tv_pernum;
	/**
	 * Taken from the "count" intent extra and shown in tv_pernum as is; the server reply never
	 * changes it.
	 */
	private String count;
	/**
	 * Created in oncreate and used by setContent to load the product thumbnail into
	 * biv_product_img.
	 */
	private ImageDownloader imageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommont_items);

		// Must run before the thread starts: it sets comment_id, which the thread sends, and
		// creates imageDownloader and binds every view that setContent touches.
		oncreate();
		new DownWinPrizeThread().start();
	}

	private void oncreate() {

		imageDownloader = new ImageDownloader();

		count = getIntent().getStringExtra("count");
		iv_xing1 = (ImageView) findViewById(R.id.iv_xing1);
		iv_xing2 = (ImageView) findViewById(R.id.iv_xing2);
		iv_xing3 = (ImageView) findViewById(R.id.iv_xing3);
		iv_xing4 = (ImageView) findViewById(R.id.iv_xing4);
		iv_xing5 = (ImageView) findViewById(R.id.iv_xing5);
		tv_youxue = (TextView) findViewById(R.id.tv_youxue);
		tv_xianjin = (TextView) findViewById(R.id.tv_xianjin);
		tv_zhong = (TextView) findViewById(R.id.tv_zhong);
		tv_yua = (TextView) findViewById(R.id.tv_yua);
		tv_pernum = (TextView) findViewById(R.id.tv_pernum);

		comment_id = getIntent().getStringExtra("id");
		biv_product_img = (BuyImageView) findViewById(R.id.biv_product_img);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_cu_detile = (TextView) findViewById(R.id.tv_cu_detile);
		tv_detile = (TextView) findViewById(R.id.tv_detile);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_contenta = (LinearLayout) findViewById(R.id.ll_contenta);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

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
	 * main thread, so setContent and star change views there whichever thread calls the listener.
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

	private void setContent(Comment commentBean) {
		// The thumbnail is fetched only when its URL is non-null; otherwise biv_product_img keeps
		// what the layout gave it.
		if (commentBean.getProduct_thumpimage() != null) {
			imageDownloader.download(commentBean.getProduct_thumpimage(),
					biv_product_img, false);
		}

		// The product name goes into tv_shop_name, and the exchange-card value goes into
		// tv_youxue.
		tv_shop_name.setText(commentBean.getProduct_name());
		tv_youxue.setText(commentBean.getProduct_exchange_card());

		// The price is compared as text. For "12.50", tv_zhong, tv_yua and tv_xianjin become
		// visible and tv_xianjin shows 12.50. For exactly "0.00" or the string "null", all three
		// are set to GONE so they take no space.
		if (!"0.00".equals(commentBean.getProduct_exchange_price())
				&& !"null".equals(commentBean.getProduct_exchange_price())) {
			tv_zhong.setVisibility(View.VISIBLE);
			tv_yua.setVisibility(View.VISIBLE);
			tv_xianjin.setVisibility(View.VISIBLE);
			tv_xianjin.setText(commentBean.getProduct_exchange_price());
		} else {
			tv_zhong.setVisibility(View.GONE);
			tv_yua.setVisibility(View.GONE);
			tv_xianjin.setVisibility(View.GONE);
		}

		// The count comes from the intent extra read in oncreate, not from the server reply.
		tv_pernum.setText(count);

		tv_cu_detile.setText(commentBean.getComment_advantages());
		tv_detile.setText(commentBean.getComment_disadvantages());

		// A missing or empty rating skips star, leaving the icons as the layout set them.
		star = commentBean.getComment_star();
		if (star != null && !star.equals("")) {
			star(star);
		}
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

	// Lights as many star icons as the rating gives
	private void star(String starnum) {
		// Each branch sets all five icons. For "3", iv_xing1 to iv_xing3 get shxq_xl and iv_xing4
		// and iv_xing5 get shxq_xa. A value outside "0" to "5", such as "6" or "3.5", matches no
		// branch and changes nothing.
		if ("0".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xa);
		} else if ("1".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xa);
		} else if ("2".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xa);
		} else if ("3".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xa);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xa);
		} else if ("4".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xa);
		} else if ("5".equals(starnum)) {

			iv_xing1.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing2.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing3.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing4.setBackgroundResource(R.drawable.shxq_xl);
			iv_xing5.setBackgroundResource(R.drawable.shxq_xl);
		}
	}
}
