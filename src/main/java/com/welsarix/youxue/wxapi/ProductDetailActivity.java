/*
 * Shows one product and lets the member exchange or share it. The product from the launching
 * intent is drawn at once. A background thread then asks the server's "productshow" call for the
 * full detail, comments, freight choices and weight, and downloads the share thumbnail. Worker
 * threads only write shared fields (detailInfo, comments, ways, allwight, thumbData, message) and
 * post a code in msg.arg1 to the handler, which redraws or toasts on the main thread. Exchange and
 * share wait until detailInfo is set. Exchange then sends a 特供 product to the address page, or
 * runs "addshopcart" on a second thread and opens the cart.
 */
package com.welsarix.youxue.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.BaseActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.ShoppingCarActivity;
import com.welsarix.youxue.adapter.ShareAdapter;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductComment;
import com.welsarix.youxue.domain.ProductDetailInfo;
import com.welsarix.youxue.domain.ProductInfo;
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

/**
 * 商品详情：先显示传入的商品（extra "product"），再按商品ID取详情和评价。兑换加入购物车（特供商品走收货地址页），
 * 分享到微信。
 */
public class ProductDetailActivity extends BaseActivity {
	/**
	 * Codes travel in msg.arg1.
	 */
	private final int DETAIL_SUCCESS = 100;
	/**
	 * Detail codes (1xx) and cart codes (2xx) share one handler, but only the two SHOPPING codes
	 * dismiss the progress dialog.
	 */
	private final int DETAIL_FAILURE = 101;
	private final int DOWNNETEXCEPTION = 102;
	private final int SHOPPING_SUCCESS = 200;
	private final int SHOPPING_FAILURE = 201;

	private RelativeLayout product_detail_returnrl;// 返回
	private BuyImageView product_detail_topimg;// 商品图片
	private TextView product_detail_topname;// 商品名称
	private TextView product_detail_top_card;// 兑换所需优学卡
	private LinearLayout ll_xianjin;
	private TextView product_detail_top_price;// 兑换所需现金
	private LinearLayout ll_hdsj;
	private TextView product_hdsj;// 活动时间
	private TextView product_detail_content;// 商品介绍
	private LinearLayout product_detail_comment_layout;// 评价
	private TextView product_detail_no_content;
	private Button product_detail_exchange;// 兑换
	private LinearLayout product_detail_share;// 分享
	private ProgressDialog pDialog;
	/**
	 * Loads the portrait of each comment row built in showDetail.
	 */
	private ImageDownloader downloader = new ImageDownloader();
	private ProductInfo productInfo;
	private ProductDetailInfo detailInfo;
	private List<ProductComment> comments;
	// 特供商品可选的快递方式和商品重量, from the detail reply
	private List<String> ways;
	/**
	 * Parsed from the reply's "allwight" field, and set to 0 when that field is missing or is not
	 * a number.
	 */
	private double allwight;
	// 分享的缩略图
	private byte[] thumbData;
	/**
	 * Failure text written by the worker threads and read by the handler. A null value makes the
	 * cart failure fall back to its default text.
	 */
	private String message;
	/**
	 * "style": "1" study, "2" travel, "3" goods; "special": "1" for a 特供 product, else "0";
	 * "faviry": true when the caller (search, favourites) hands over only part of the product.
	 */
	private String style;
	private String special;
	private boolean faviry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_layout);
		Intent intent = getIntent();
		// When the "product" extra is missing, this is null. Then initView draws nothing, no
		// detail request starts, and exchange and share keep answering please_wait.
		productInfo = (ProductInfo) intent.getSerializableExtra("product");
		style = intent.getStringExtra("style");
		special = intent.getStringExtra("special");
		faviry = intent.getBooleanExtra("faviry", false);
		D.w("ProductDetailActivity style " + style + " special " + special + " faviry " + faviry);
		// Must run before initView, because showTop writes to the views looked up here.
		oncreate();
		initView(productInfo);
		if (productInfo != null) {
			new DetailThread().start();
		}
	}

	private void oncreate() {
		product_detail_returnrl = (RelativeLayout) findViewById(R.id.product_detail_returnrl);
		product_detail_topimg = (BuyImageView) findViewById(R.id.product_detail_topimg);
		product_detail_topname = (TextView) findViewById(R.id.product_detail_topname);
		product_detail_top_card = (TextView) findViewById(R.id.product_detail_top_card);
		ll_xianjin = (LinearLayout) findViewById(R.id.ll_xianjin);
		product_detail_top_price = (TextView) findViewById(R.id.product_detail_top_price);
		ll_hdsj = (LinearLayout) findViewById(R.id.ll_hdsj);
		product_hdsj = (TextView) findViewById(R.id.product_hdsj);
		product_detail_content = (TextView) findViewById(R.id.product_detail_content);
		product_detail_comment_layout = (LinearLayout) findViewById(R.id.product_detail_comment_layout);
		product_detail_no_content = (TextView) findViewById(R.id.product_detail_no_content);
		product_detail_exchange = (Button) findViewById(R.id.product_detail_exchange);
		product_detail_share = (LinearLayout) findViewById(R.id.product_detail_share);
		product_detail_returnrl.setOnClickListener(this);
		product_detail_exchange.setOnClickListener(this);
		product_detail_share.setOnClickListener(this);
		// Created once and reused. It is shown before each cart request and dismissed by both
		// SHOPPING_SUCCESS and SHOPPING_FAILURE.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加入购物车...");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void initView(ProductInfo productInfo) {
		if (productInfo != null) {
			// The product list and the cart hand over the medium image, favourites only the
			// thumbnail.
			String image = productInfo.getProduct_mediumimage();
			// A null or empty medium image falls back to the thumbnail.
			if (image == null || image.equals("")) {
				image = productInfo.getProduct_thumpimage();
			}
			showTop(image, productInfo.getProduct_name(), productInfo.getProduct_exchange_card(),
					productInfo.getProduct_exchange_price());
		}
	}

	private void showTop(String image, String name, String card, String price) {
		product_detail_topimg.setUrl(image, null,
				ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		product_detail_topname.setText(name);
		product_detail_top_card.setText(card);
		// As in the product list, a price of "0.00" hides the cash part.
		if ("0.00".equals(price)) {
			ll_xianjin.setVisibility(View.GONE);
		} else {
			ll_xianjin.setVisibility(View.VISIBLE);
			product_detail_top_price.setText(price);
		}
	}

	/**
	 * 显示详情和评价
	 */
	private void showDetail() {
		// Replaces the values from the intent with the server's, and uses getProduct_price where
		// the intent path used the exchange price.
		showTop(detailInfo.getProduct_mediumimage(), detailInfo.getProduct_name(),
				detailInfo.getProduct_exchange_card(), detailInfo.getProduct_price());
		// The activity time is shown only when both start and end are present; otherwise the row
		// is hidden.
		if (detailInfo.getProduct_starttime() != null && detailInfo.getProduct_activity_endtime() != null) {
			product_hdsj.setText(detailInfo.getProduct_starttime() + "-" + detailInfo.getProduct_activity_endtime());
		} else {
			ll_hdsj.setVisibility(View.GONE);
		}
		product_detail_content.setText(detailInfo.getProduct_intro());
		// Clearing first keeps a repeated showDetail from stacking a second set of comment rows.
		product_detail_comment_layout.removeAllViews();
		// comments is never null here, because the success path swaps a null list for an empty one
		// before posting DETAIL_SUCCESS.
		for (int i = 0; i < comments.size(); i++) {
			ProductComment comment = comments.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.product_comment_adapter_layout, null);
			downloader.download(comment.getComment_headportrait(),
					(ImageView) view.findViewById(R.id.product_comment_photo), false);
			((TextView) view.findViewById(R.id.product_comment_name)).setText(comment.getComment_username());
			((TextView) view.findViewById(R.id.product_comment_advantage)).setText(comment.getComment_advantages());
			((TextView) view.findViewById(R.id.product_comment_disadvantage)).setText(comment.getComment_disadvantages());
			product_detail_comment_layout.addView(view);
		}
		// The no-comment text appears only when the list is empty, e.g. zero comments makes it
		// VISIBLE.
		product_detail_no_content.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.product_detail_returnrl:
			finish();
			break;
		// The checks run in order: not logged in opens the login page, then missing detail asks
		// the member to wait, then the special flag picks the route.
		case R.id.product_detail_exchange:
			// 兑换需先登录；详情到达前不能兑换
			if (!Constants.accountOnline) {
				noLogin();
			} else if (detailInfo == null) {
				UIUtil.showToast(R.string.please_wait);
			} else if ("1".equals(special)) {
				tegong();
			} else {
				pDialog.show();
				new AddShoppingThread().start();
			}
			break;
		case R.id.product_detail_share:
			if (detailInfo == null) {
				UIUtil.showToast(R.string.please_wait);
			} else {
				ShareAdapter.showShareDialog(this, detailInfo.getProduct_id(), detailInfo.getProduct_name(), thumbData);
			}
			break;
		}
	}

	private void noLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Opens the login page with the "login" extra set to true.
		intent.putExtra("login", true);
		startActivity(intent);
	}

	/**
	 * 特供商品：不进购物车，直接到收货地址页选择快递方式下单
	 */
	private void tegong() {
		// The freight choices travel through the static Constants.way_list, not the intent, so
		// they hold whatever the last detail reply set.
		Constants.way_list = ways;
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("tegong", true);
		// Both id extras get the product id, and youxue and allcard both get the card price,
		// because the order holds this single item.
		intent.putExtra("subscriptionInfo_id", detailInfo.getProduct_id());
		intent.putExtra("productinfo_id", detailInfo.getProduct_id());
		intent.putExtra("youxue", detailInfo.getProduct_exchange_card());
		intent.putExtra("xianjin", detailInfo.getProduct_price());
		intent.putExtra("allcard", detailInfo.getProduct_exchange_card());
		// Needs a numeric price string: "12.50" becomes 12.5, while a non-numeric price makes
		// Double.valueOf throw.
		intent.putExtra("totalmoney", Double.valueOf(detailInfo.getProduct_price()));
		intent.putExtra("allwight", allwight);
		startActivity(intent);
	}


	/**
	 * Built while the activity is constructed, so handleMessage runs on the main thread. The
	 * switch reads arg1 and ignores what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case DETAIL_SUCCESS:
				showDetail();
				break;
			case DETAIL_FAILURE:
				UIUtil.showToast(message);
				break;
			case DOWNNETEXCEPTION:
				UIUtil.showToast(R.string.no_network);
				break;
			// On success the cart screen opens.
			case SHOPPING_SUCCESS:
				pDialog.dismiss();
				startActivity(new Intent(ProductDetailActivity.this, ShoppingCarActivity.class));
				break;
			case SHOPPING_FAILURE:
				pDialog.dismiss();
				UIUtil.showToast(message != null ? message : "加入购物车失败");
				break;
			}
		}
	};

	class DetailThread extends Thread {
		private CallServerListener listener = new CallServerListener() {
			@Override
			public void callServerSuccess(String result) {
				// The reply counts as a success only when its "code" field is the string "true".
				Map<String, String> map = JsonTools.toMap(result);
				Message msg = Message.obtain();
				if ("true".equals(map.get("code"))) {
					ProductDetailInfo info = JsonTools.toSingleBean(map.get("productinfo"), ProductDetailInfo.class);
					// When productinfo does not parse, the method returns without posting
					// anything, so the screen keeps the intent's values.
					if (info == null) {
						return;
					}
					List<ProductComment> list = JsonTools.toListBeanNoKey(map.get("commentinfo"), ProductComment.class);
					comments = list != null ? list : new ArrayList<ProductComment>();
					List<String> codes = JsonTools.toListBeanNoKey(map.get("paymentfreight"), String.class);
					ways = codes != null ? codes : new ArrayList<String>();
					try {
						// A missing field makes parseDouble throw a NullPointerException, caught
						// here like a format error. For example "2.5" gives 2.5, and "abc" gives
						// 0.
						allwight = Double.parseDouble(map.get("allwight"));
					} catch (Exception e) {
						allwight = 0;
					}
					thumbData = CallServer.get(info.getProduct_thumpimage(), false);
					// Assigned after comments, ways, allwight and thumbData, so it is the last
					// field written before DETAIL_SUCCESS is posted.
					detailInfo = info;
					msg.arg1 = DETAIL_SUCCESS;
				} else {
					message = map.get("message");
					msg.arg1 = DETAIL_FAILURE;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNologin() {
			}

			@Override
			public void callServerNetFail() {
				// Builds a message with what 0, arg1 DOWNNETEXCEPTION and arg2 0; the handler
				// toasts no_network.
				handler.sendMessage(handler.obtainMessage(0, DOWNNETEXCEPTION, 0));
			}

			@Override
			public void callServerException(Exception e) {
				handler.sendMessage(handler.obtainMessage(0, DOWNNETEXCEPTION, 0));
			}
		};

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			// The parameters are positional: the product id, then "1".
			list.add(productInfo.getProduct_id());
			list.add("1");
			CallServer.callServerMethod("productshow", list, listener);
		}
	}

	class AddShoppingThread extends Thread {
		private CallServerListener listener = new CallServerListener() {
			@Override
			public void callServerSuccess(String result) {
				try {
					JSONObject j = new JSONObject(result);
					Message msg = Message.obtain();
					// A reply without "code" throws JSONException, which is only printed; no
					// message is posted.
					if (j.getString("code").equals("true")) {
						msg.arg1 = SHOPPING_SUCCESS;
					} else {
						// optString with a null default leaves message null when the field is
						// absent, and the handler then shows "加入购物车失败".
						message = j.optString("message", null);
						msg.arg1 = SHOPPING_FAILURE;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callServerNologin() {
				// A login-required reply is turned into SHOPPING_FAILURE carrying the
				// please_new_login text.
				message = getString(R.string.please_new_login);
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}

			@Override
			public void callServerNetFail() {
				message = getString(R.string.no_network);
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}

			@Override
			public void callServerException(Exception e) {
				message = getString(R.string.no_network);
				handler.sendMessage(handler.obtainMessage(0, SHOPPING_FAILURE, 0));
			}
		};

		@Override
		public void run() {
			super.run();
			List<String> postVulue = new ArrayList<String>();
			// detailInfo is non-null here because onClick starts this thread only after checking
			// it.
			postVulue.add(detailInfo.getProduct_id());
			postVulue.add("1");
			CallServer.callServerMethod("addshopcart", postVulue, listener);
		}
	}
}
