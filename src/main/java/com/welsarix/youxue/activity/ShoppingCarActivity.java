/*
 * Shows the member's shopping cart and drives checkout and order placement. Each server call runs
 * on its own Thread through CallServer. Its listener writes a shared field such as cartInfos or a
 * message string, then posts a Message whose arg1 picks a branch in the main-thread handler. The
 * screen has two states, kept in first: an editable list where rows can be selected or deleted,
 * and a confirmed list, entered after a successful checkout call, with submit and pay buttons.
 * Selected rows live in inList, which a background loop sums every 800 ms into card and cash
 * totals while the screen is resumed.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.CartInfo;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MemberInfo;
import com.welsarix.youxue.domain.ProductCart;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.log.D;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the return, checkout, submit-order and pay-now
 * buttons; the controls on each row get anonymous listeners in getLayout.
 */
public class ShoppingCarActivity extends Activity implements OnClickListener {

	/**
	 * Message codes travel in msg.arg1, not msg.what, and handleMessage switches on them. Java
	 * rejects duplicate case labels, so each code that has a case, including GET_SUM, must stay
	 * distinct from the others.
	 */
	private final int GET_CAR_SUCCESS = 100;
	private final int GET_CAR_FAILURE = 101;
	private final int DELETE_SUCCESS = 200;
	private final int DELETE_FAILURE = 201;
	private final int CHECK_SUCCESS = 301;
	private final int CHECK_FAILURE = 302;
	private final int ISSELECT_SUCCESS = 400;
	private final int ISSELECT_FAILURE = 401;
	private final int PAY_SUCCESS = 500;
	private final int PAY_FAILURE = 501;
	private final int PAY_ERROFAILURE = 504;
	private final int PAY_NOFAILURE = 505;
	private ImageView progressImg;
	private TextView tv_study_text;
	private RelativeLayout rl_return;
	private LinearLayout adapterLayout;
	private RelativeLayout progressRl;
	/**
	 * Written by the accountRun thread from inList: cash sums exchange_price times product_number
	 * and card sums exchange_card times product_number. onResume resets both to 0.
	 */
	private double total_xianjin_account;
	private double total_youxue_account;
	private String amount;
	private String Id;
	private LinearLayout mLayout;
	private int total_account = 0;
	/**
	 * Loop condition of accountRun. onPause clears it, so the summing thread stops after its
	 * current sleep; onResume sets it again before starting a new thread.
	 */
	private boolean account_flag = true;
	private TextView youxueTxt;
	private TextView xianjinTxt;
	/**
	 * Posted after member info reloads; handleMessage has no case for this value, so it falls to
	 * default.
	 */
	private static final int LOGINTURE = 2;
	// 支付方式
	private String paytype;

	/**
	 * Flat list of all rows, built in GET_CAR_SUCCESS from each CartInfo's products in order.
	 * Index i matches the i-th child of adapterLayout, and DELETE_SUCCESS relies on that.
	 */
	private List<ProductCart> productCarts;
	private ImageDownloader downloader;
	/**
	 * Merchant groups parsed by getJsonData; the whole list is replaced on each successful load.
	 */
	private List<CartInfo> cartInfos;
	private ProgressBar progressBar;
	/**
	 * Rows selected for checkout. It is filled from productcart_isselect when rows are built and
	 * changed by row clicks on the main thread, while accountRun reads it on its own thread, hence
	 * the synchronized wrapper.
	 */
	private List<ProductCart> inList = Collections.synchronizedList(new ArrayList<ProductCart>());
	private RelativeLayout jiezhang, jiezhangRl, tjdd, ljzf;
	private ProgressDialog deleteDialog;
	private ProgressDialog jiezhangDialog;
	private double totalmoney;
	private double allprice;
	private final int GET_SUM = 300;
	/**
	 * Hand-off between accountRun and the handler. It becomes true once a sum is posted and false
	 * after GET_SUM has shown it, so each new sum waits until the previous one is on screen.
	 */
	private boolean finishFlag = false;
	/**
	 * Per-row scratch value in getLayout, copied into that row's click listener as its starting
	 * state; true means the row starts unselected.
	 */
	private boolean isSelect = false;
	/**
	 * Read by IsSelectThread when it runs; a row click sets them just before starting that thread.
	 */
	private String cart_id;
	private String isSelect_id;
	/**
	 * Id of the row whose delete request is in flight. DeleteThread.run writes it and
	 * DELETE_SUCCESS reads it back through deleteThread.
	 */
	public String deleteID;
	private DeleteThread deleteThread;
	private String messString;
	private String messageString;
	private String message_carString;
	private LinearLayout shopping_total_account;
	/**
	 * false for the editable cart, true for the confirmed list after checkout succeeds. The return
	 * button and the back key reload the editable list and set it back to false.
	 */
	private boolean first = false;
	/**
	 * Total shipping weight from the last list response. Above 0, checkout in the confirmed state
	 * opens the address screen; otherwise submit and pay-now are offered directly.
	 */
	private double allwight;
	private EditText et_address_phone;
	// 下单返回的提示信息
	private String placeorder_str;
	private LinearLayout ll_phone_num;
	/**
	 * Count from the list response. Above 0 it hides the phone field, and orders are sent with an
	 * empty mobile.
	 */
	private int studyproduct;
	private String mobile;
	/**
	 * "1" for submit order, "0" for pay now. It is set before PayThread starts, and PAY_SUCCESS
	 * reads it to pick the success dialog.
	 */
	private String subtorder;
	private String member_money;
	private String allcard;
	private TextView tv_queren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcar_layout);
		
		// Order matters: the list thread's result reaches handleMessage, which dismisses
		// jiezhangDialog and touches the views, so initObject and initView must run before it
		// starts.
		initObject();
		initView();
		initListener();
		// Loads the editable cart. Its arguments "0","1" differ from ShoppingListsThread's "1","1"
		// only in the first item.
		ShoppingListThread listThread = new ShoppingListThread();
		listThread.start();
	}

	private void initObject() {
		productCarts = new ArrayList<ProductCart>();
		cartInfos = new ArrayList<CartInfo>();
		downloader = new ImageDownloader();

		// Both dialogs are created once and reused: deleteDialog for row deletes, jiezhangDialog
		// for checkout, orders and list results.
		deleteDialog = new ProgressDialog(this);
		deleteDialog.setMessage("正在删除...");
		deleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		jiezhangDialog = new ProgressDialog(this);
		jiezhangDialog.setMessage("请稍后...");
		jiezhangDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void initView() {
		shopping_total_account = (LinearLayout) findViewById(R.id.shopping_total_account);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		tv_study_text = (TextView) findViewById(R.id.tv_study_text);
		ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
		rl_return = (RelativeLayout) findViewById(R.id.shopping_car_returnrl);
		progressBar = (ProgressBar) findViewById(R.id.shopping_progressbar);
		mLayout = (LinearLayout) findViewById(R.id.shoppingcar_listview);
		youxueTxt = (TextView) findViewById(R.id.shopping_youxue_account);
		xianjinTxt = (TextView) findViewById(R.id.shopping_xianjin_account);
		tv_queren = (TextView) findViewById(R.id.tv_queren);
		youxueTxt.setText("0");
		xianjinTxt.setText("0");
		jiezhangRl = (RelativeLayout) findViewById(R.id.shopping_car_jiezhang);
		jiezhang = (RelativeLayout) findViewById(R.id.jiezhang);
		tjdd = (RelativeLayout) findViewById(R.id.tjdd);
		ljzf = (RelativeLayout) findViewById(R.id.ljzf);

		// first starts false, so on create only the checkout button shows and the submit and pay
		// buttons are hidden.
		if (!first) {
			tjdd.setVisibility(View.GONE);
			ljzf.setVisibility(View.GONE);
			jiezhang.setVisibility(View.VISIBLE);
		}
		progressRl=(RelativeLayout)findViewById(R.id.progress_rl);
		progressImg=(ImageView)findViewById(R.id.progress_img);
		// Spins the loading image one turn per second, repeating until a list result hides
		// progressRl.
		RotateAnimation ra=new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setInterpolator(new LinearInterpolator());
		ra.setFillAfter(true);
		ra.setRepeatCount(Animation.INFINITE);
		progressImg.setAnimation(ra);
		progressRl.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		rl_return.setOnClickListener(this);
		jiezhang.setOnClickListener(this);
		tjdd.setOnClickListener(this);
		ljzf.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the summing loop; the loop only sees the flag after its current 800 ms sleep.
		account_flag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new summing thread starts on every resume, including the first after onCreate, with
		// totals zeroed so the first pass starts clean.
		total_xianjin_account = 0;
		total_youxue_account = 0;
		account_flag = true;
		new Thread(accountRun).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads the cart for the editable state, and success parses through getJsonData. Every failure
	 * posts GET_CAR_FAILURE, but only net and exception failures set messString, so a
	 * not-logged-in reply toasts whatever messString held before.
	 */
	class ShoppingListThread extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add("0");
			list.add("1");
			CallServer.callServerMethod("shopcart", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				getJsonData(json);
			}

			@Override
			public void callServerNologin() {
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				messString = getString(R.string.no_network);
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception exception) {
				messString = getString(R.string.no_network);
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}
		};

	}

	/**
	 * Loads the cart for the confirmed state after checkout. It clears cartInfos before parsing; a
	 * not-logged-in reply posts nothing.
	 */
	class ShoppingListsThread extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add("1");
			list.add("1");
			CallServer.callServerMethod("shopcart", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				cartInfos.clear();
				getJsonData(json);
			}

			@Override
			public void callServerNologin() {

			}

			@Override
			public void callServerNetFail() {
				messString = getString(R.string.no_network);
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception exception) {
				messString = getString(R.string.no_network);
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}
		};

	}

	/**
	 * Checks out the cart. Only code "true" posts CHECK_SUCCESS. "false" and "notpoints" both post
	 * CHECK_FAILURE with the server message. Login, network, call and parse failures post
	 * CHECK_FAILURE without touching message_carString, so the handler shows the last message or its fallback
	 * text.
	 */
	class CheckThread extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add("1");
			CallServer.callServerMethod("checkout", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = CHECK_SUCCESS;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();

						message_carString = jsonObject.getString("message");
						msg.arg1 = CHECK_FAILURE;
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("notpoints")) {
						Message msg = Message.obtain();

						message_carString = jsonObject.getString("message");
						msg.arg1 = CHECK_FAILURE;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.arg1 = CHECK_FAILURE;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void callServerNologin() {
				Message msg = Message.obtain();
				msg.arg1 = CHECK_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.arg1 = CHECK_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception exception) {
				Message msg = Message.obtain();
				msg.arg1 = CHECK_FAILURE;
				handler.sendMessage(msg);
			}
		};

	}

	/**
	 * Sends one row's new selection state using cart_id and isSelect_id as they are when run
	 * starts. Its replies post ISSELECT codes that handleMessage has no case for, and its failures
	 * post nothing; the local inList and icon change does not wait for the reply.
	 */
	class IsSelectThread extends Thread {

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(cart_id);
			list.add(isSelect_id);
			list.add("1");
			CallServer.callServerMethod("isselect", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals("true")) {
						Message msg = Message.obtain();
						msg.arg1 = ISSELECT_SUCCESS;
						messageString = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.getString("code").equals("false")) {
						Message msg = Message.obtain();
						messageString = jsonObject.getString("message");
						msg.arg1 = ISSELECT_FAILURE;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void callServerNologin() {

			}

			@Override
			public void callServerNetFail() {

			}

			@Override
			public void callServerException(Exception exception) {

			}
		};

	}

	/**
	 * Deletes one cart row by id. Success posts DELETE_SUCCESS and every failure, including a
	 * parse error, posts DELETE_FAILURE; both branches close deleteDialog.
	 */
	class DeleteThread extends Thread {
		private String id;
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				JSONObject j = null;
				try {
					j = new JSONObject(json);
					if (j.getString("code").equals("true")) {
						Log.i("result", "删除成功");
						// productCarts still holds the row here, since the main thread removes it
						// later, hence the minus one.
						Constants.shoppingCount = productCarts.size() - 1;
						Message msg = Message.obtain();
						msg.arg1 = DELETE_SUCCESS;
						handler.sendMessage(msg);
					} else if (j.getString("code").equals("false")) {
						Log.i("result", "删除失败");
						Message msg = Message.obtain();
						msg.arg1 = DELETE_FAILURE;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.arg1 = DELETE_FAILURE;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void callServerNologin() {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception exception) {
				Message msg = Message.obtain();
				msg.arg1 = DELETE_FAILURE;
				handler.sendMessage(msg);
			}
		};

		/**
		 * Writes the activity field deleteID, not this thread's own id, so the handler can read it
		 * through deleteThread.
		 */
		public void setDeleteID(String id) {
			deleteID = id;
		}

		public String getDeleteID() {
			return deleteID;
		}

		public DeleteThread(String id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			// Records the id before the request so DELETE_SUCCESS can find the row once the reply
			// arrives.
			setDeleteID(id);
			list.add(id);
			list.add("1");
			CallServer.callServerMethod("delshopcart", list, listener);

		}

	}

	/**
	 * Runs on the worker thread of the list request. On "true" it refreshes the member's card and
	 * cash balances and replaces cartInfos before posting, so the handler sees the new list. On
	 * "false" it posts the server message, on a parse error GET_CAR_FAILURE. Any other code posts
	 * nothing.
	 */
	private void getJsonData(String json) {
		D.w("---------------------------String json-----------------------------"
				+ json);
		try {
			JSONObject j = new JSONObject(json);
			if (j.getString("code").equals("true")) {
				// A missing key anywhere below throws JSONException before cartInfos is replaced.
				// The catch then posts GET_CAR_FAILURE and the previous groups stay in place.
				allwight = j.getDouble("allwight");
				D.w("444444444444444444444444444444"+allwight);
				Constants.memberInfo.setMember_surpluscard(j
						.getString("membercard"));
				Constants.memberInfo.setMember_surpluscash(j
						.getString("memberprice"));
				studyproduct = j.getInt("studyproduct");
				allprice = j.getDouble("allprice");
				allcard = j.getString("allcard");
				// cartinfo holds an array. Each element carries merchant fields plus its own list
				// array of product rows, parsed in the inner loop.
				JSONArray jsonArray = new JSONArray(j.getString("cartinfo"));
				List<CartInfo> lists = new ArrayList<CartInfo>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CartInfo cartInfo = new CartInfo();
					cartInfo.setExchange_card(jsonObject
							.getString("exchange_card"));
					cartInfo.setExchange_price(jsonObject
							.getString("exchange_price"));
					cartInfo.setMerchant_id(jsonObject.getString("merchant_id"));
					cartInfo.setMerchant_phone(jsonObject
							.getString("merchant_phone"));
					cartInfo.setMerchant_username(jsonObject
							.getString("merchant_username"));
					cartInfo.setShipping_weight(jsonObject
							.getString("shipping_weight"));
					JSONArray jsonArray2 = new JSONArray(jsonObject
							.getString("list"));
					List<ProductCart> list = new ArrayList<ProductCart>();
					for (int k = 0; k < jsonArray2.length(); k++) {
						ProductCart productCart = new ProductCart();
						JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
						productCart.setProductcart_attr(jsonObject2.getString("productcart_attr"));
						productCart.setProductcart_attrkey(jsonObject2.getString("productcart_attrkey"));
						productCart.setProductcart_cookie_id(jsonObject2.getString("productcart_cookie_id"));
						productCart.setProductcart_exchange_card(jsonObject2.getString("productcart_exchange_card"));
						productCart.setProductcart_exchange_price(jsonObject2.getString("productcart_exchange_price"));
						productCart.setProductcart_giving_cashgift(jsonObject2.getString("productcart_giving_cashgift"));
						productCart.setProductcart_id(jsonObject2.getString("productcart_id"));
						productCart.setProductcart_is_shipping(jsonObject2.getString("productcart_is_shipping"));
						productCart.setProductcart_member_id(jsonObject2.getString("productcart_member_id"));
						productCart.setProductcart_merchant_id(jsonObject2.getString("productcart_merchant_id"));
						productCart.setProductcart_product_id(jsonObject2.getString("productcart_product_id"));
						productCart.setProductcart_product_name(jsonObject2.getString("productcart_product_name"));
						productCart.setProductcart_product_num(jsonObject2.getString("productcart_product_num"));
						productCart.setProductcart_product_number(jsonObject2.getString("productcart_product_number"));
						productCart.setProductcart_product_thumpimage(jsonObject2.getString("productcart_product_thumpimage"));
						productCart.setProductcart_product_mediumimage(jsonObject2.getString("productcart_product_mediumimage"));
						productCart.setProductcart_product_type_id(jsonObject2.getString("productcart_product_type_id"));
						productCart.setProductcart_shippingtypevalue(jsonObject2.getString("productcart_shippingtypevalue"));
						productCart.setProductcart_time(jsonObject2.getString("productcart_time"));
						productCart.setProductcart_isselect(jsonObject2.getString("productcart_isselect"));
						list.add(productCart);
					}
					cartInfo.setProductCarts(list);
					lists.add(cartInfo);
				}
				// Assigned only after every group has parsed, so the handler never sees a partly
				// built list from this call.
				cartInfos = lists;
				Message msg = Message.obtain();
				msg.arg1 = GET_CAR_SUCCESS;
				handler.sendMessage(msg);
			} else if (j.getString("code").equals("false")) {
				Message msg = Message.obtain();
				messString = j.getString("message");
				msg.arg1 = GET_CAR_FAILURE;
				handler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = Message.obtain();
			msg.arg1 = GET_CAR_FAILURE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * handler获得数据
	 */
	private Handler handler = new Handler() {

		/**
		 * 回调函数处理
		 */
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, because the handler is created with the activity. Workers
			// write shared fields such as cartInfos, messString and placeorder_str before posting,
			// so the branches here read that call's values.
			switch (msg.arg1) {

			case GET_CAR_SUCCESS:
				jiezhangDialog.dismiss();
				// Editable state: rebuilds the rows from scratch, so selection restarts from each
				// row's productcart_isselect, and shows the totals bar.
				if (!first) {
					progressRl.setVisibility(View.GONE);
					tjdd.setVisibility(View.GONE);
					ljzf.setVisibility(View.GONE);
					jiezhang.setVisibility(View.VISIBLE);
					ll_phone_num.setVisibility(View.GONE);
					tv_study_text.setVisibility(View.GONE);
					productCarts.clear();
					inList.clear();
					// adapterLayout is null on the first load. Later loads empty the old container
					// before a new one is added to mLayout.
					if (adapterLayout != null) {
						adapterLayout.removeAllViews();
					}

					// Flattens the groups in order, so one merchant's rows stay together and line
					// up with the children getLayout adds.
					for (int i = 0; i < cartInfos.size(); i++) {
						List<ProductCart> list = cartInfos.get(i)
								.getProductCarts();
						for (int j = 0; j < list.size(); j++) {
							productCarts.add(list.get(j));
						}
					}
					shopping_total_account.setVisibility(View.VISIBLE);
					adapterLayout = getLayout();
					mLayout.addView(adapterLayout);
				} else {

					// Confirmed state: hides the totals bar and picks buttons by allwight. Weight
					// above 0 keeps the checkout button, which now opens the address screen;
					// otherwise submit and pay-now show.
					productCarts.clear();
					inList.clear();
					shopping_total_account.setVisibility(View.GONE);
					adapterLayout.removeAllViews();
					if (allwight > 0) {
						tjdd.setVisibility(View.GONE);
						ljzf.setVisibility(View.GONE);
						jiezhang.setVisibility(View.VISIBLE);
					} else {
						tjdd.setVisibility(View.VISIBLE);
						ljzf.setVisibility(View.VISIBLE);
						jiezhang.setVisibility(View.GONE);
					}
					progressRl.setVisibility(View.GONE);

					for (int i = 0; i < cartInfos.size(); i++) {
						List<ProductCart> list = cartInfos.get(i)
								.getProductCarts();
						for (int j = 0; j < list.size(); j++) {
							productCarts.add(list.get(j));
							D.w("-------------cartInfos----------------"
									+ list.get(j));
						}
					}
					// An empty confirmed list drops back to the editable flag, so the next
					// checkout press runs the normal checks again.
					if (productCarts.size() == 0) {
						first = false;
					}
					
					// Example: allwight 0 and studyproduct 0 show the phone field, which submit
					// and pay-now then require. studyproduct 2 shows the study text instead, and
					// orders go with an empty mobile.
					if (allwight > 0) {
						ll_phone_num.setVisibility(View.GONE);
						tv_study_text.setVisibility(View.GONE);
					}else {
						D.w("88888888888888888888888888888888888"+allwight);
						if (studyproduct > 0) {
							ll_phone_num.setVisibility(View.GONE);
							tv_study_text.setVisibility(View.VISIBLE);
						}else {
							ll_phone_num.setVisibility(View.VISIBLE);
							tv_study_text.setVisibility(View.GONE);
						}
					}
					
					adapterLayout = getLayout();
					mLayout.addView(adapterLayout);
				}
				break;
			case GET_CAR_FAILURE:
				jiezhangDialog.dismiss();
				UIUtil.showToast(messString);
				progressRl.setVisibility(View.GONE);
				break;
			// Finds the row by id in productCarts and removes the same index from adapterLayout.
			// This works because getLayout added one child per row in list order.
			case DELETE_SUCCESS:

				for (int i = 0; i < productCarts.size(); i++) {

					if (productCarts.get(i).getProductcart_id()
							.equals(deleteThread.getDeleteID())) {
						// An item selected on screen is in inList whatever its productcart_isselect
						// says, so it is dropped from inList too.
						ProductCart productCart_del = productCarts.get(i);
						// 已选中的商品同时从inList中移除
						inList.remove(productCart_del);
						adapterLayout.removeViewAt(i);
						productCarts.remove(i);
					}

				}
				deleteDialog.dismiss();
				UIUtil.showToast("删除成功");
				break;
			case DELETE_FAILURE:
				deleteDialog.dismiss();
				UIUtil.showToast("删除失败");
				break;
			// Shows the totals as doubles, so a sum of 70 appears as "70.0". It then clears
			// finishFlag so accountRun computes the next sum.
			case GET_SUM:
				youxueTxt.setText(String.valueOf(total_youxue_account));
				D.w("------------------total_youxue_account-----------------"
						+ total_youxue_account);
				xianjinTxt.setText(String.valueOf(total_xianjin_account));
				D.w("------------------total_xianjin_account-----------------"
						+ total_xianjin_account);
				finishFlag = false;
				break;
			case CHECK_SUCCESS:
				jiezhangDialog.dismiss();
				// Sets the badge count to the unselected rows: 5 rows with 2 selected gives 3. The
				// list is then reloaded in the confirmed state.
				Constants.shoppingCount = productCarts.size() - inList.size();

				first = true;
				ShoppingListsThread listsThread = new ShoppingListsThread();
				listsThread.start();
				break;
			case CHECK_FAILURE:
				jiezhangDialog.dismiss();
				// An empty or null message, as left by login, network or parse failures before any
				// server message, falls back to a fixed text.
				if (message_carString != null && !"".equals(message_carString)) {
					UIUtil.showToast(message_carString);
				} else {
					UIUtil.showToast("购物车信息异常");
				}
				break;
			case PAY_SUCCESS:
				jiezhangDialog.dismiss();
				UIUtil.showToast(placeorder_str);
				// Refreshes member info in the background, then shows the dialog for subtorder; a
				// value other than "1" or "0" shows none.
				FangwenDenglu fangwenDenglu = new FangwenDenglu();
				fangwenDenglu.start();
				if ("1".equals(subtorder)) {
					setDialogs();
				} else if ("0".equals(subtorder)) {
					setDialog();
				}
				break;
			case PAY_FAILURE:
				jiezhangDialog.dismiss();
				UIUtil.showToast(placeorder_str);
				break;
			// A "false" reply from placeorder closes the screen after the toast.
			case PAY_ERROFAILURE:
				jiezhangDialog.dismiss();
				UIUtil.showToast(placeorder_str);
				finish();
				break;
			case PAY_NOFAILURE:
				jiezhangDialog.dismiss();
				UIUtil.showToast(placeorder_str);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 线程
	 */
	private Runnable accountRun = new Runnable() {
		// Polls every 800 ms while account_flag is true and recomputes only after the handler has
		// shown the previous sum. Example: selected rows with price "5", card "20", number "2" and
		// price "0", card "30", number "1" give cash 10.0 and card 70.0.
		@SuppressWarnings("unused")
		@Override
		public void run() {
			while (account_flag) {
				if (!finishFlag) {
					// Zeroed before each pass, so an empty inList posts 0.0 and 0.0.
					total_xianjin_account = 0;
					total_youxue_account = 0;

					// inList is also changed by the row click handlers on the main thread, so the sum
					// holds its lock, which every call on the synchronized list takes.
					synchronized (inList) {
						for (int i = 0; i < inList.size(); i++) {

							double temp_xianjin = Double.parseDouble(String
									.valueOf(inList.get(i)
											.getProductcart_exchange_price()))
									* Double.valueOf(inList.get(i)
											.getProductcart_product_number());
							total_xianjin_account += temp_xianjin;
							double temp_youxue = Double.parseDouble(String
									.valueOf(inList.get(i)
											.getProductcart_exchange_card()))
									* Double.valueOf(inList.get(i)
											.getProductcart_product_number());
							total_youxue_account += temp_youxue;
						}
					}
					// Set before posting, so the loop idles until GET_SUM clears it on the main
					// thread.
					finishFlag = true;
					Message msg = Message.obtain();
					msg.arg1 = GET_SUM;
					handler.sendMessage(msg);

				}

				try {
					// The sleep also sets how quickly the loop notices account_flag going false
					// after a pause.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 结算按钮
		case R.id.jiezhang:
			D.w("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"+allwight);
			// Editable state: needs at least one selected row. The member's surplus card must
			// cover total_youxue_account, or the balance popup opens instead of the checkout call.
			if (!first) {
				Float.parseFloat(Constants.memberInfo
						.getMember_surpluscard());
				if (!inList.isEmpty()) {

					D.w("------------------total_youxue_account------------------"
							+ total_youxue_account);
					D.w("------------------total_xianjin_account------------------"
							+ total_xianjin_account);

					// Compares against the last posted sum, which can trail a row click by up to
					// one loop pass.
					if (Float.parseFloat(Constants.memberInfo
							.getMember_surpluscard()) < total_youxue_account) {
						getPopupWindow(jiezhangRl);
						return;
					} else {
						jiezhangDialog.show();
						CheckThread checkThread = new CheckThread();
						checkThread.start();
					}
				} else {
					UIUtil.showToast("请至少选择一款产品");
					return;
				}

			} else {
				// Confirmed state: checkout continues only when weight is above 0. It passes the
				// shown totals, weight, price, card total and study count to AddressActivity.
				if (allwight > 0) {
					intent = new Intent(ShoppingCarActivity.this,
							AddressActivity.class);
					// Totals are read from the text views, so they carry the double's text form,
					// such as "70.0".
					String youxue_acc = youxueTxt.getText().toString().trim();
					String xianjin_acc = xianjinTxt.getText().toString().trim();
					intent.putExtra("youxue", youxue_acc);
					intent.putExtra("xianjin", xianjin_acc);
					intent.putExtra("allwight", allwight);
					intent.putExtra("totalmoney", allprice);
					intent.putExtra("allcard", allcard);
					intent.putExtra("studyproduct", studyproduct);
					startActivity(intent);
				}

			}
			break;
		// Submit order: PayThread gets addressID "0", money "0", method "4" and subtorder "1". A
		// phone number is required only when studyproduct is 0.
		case R.id.tjdd:
			subtorder = "1";
			if (studyproduct > 0) {
				jiezhangDialog.show();
				PayThread payThread = new PayThread("0", "0", "4", "", subtorder);
				payThread.start();
			} else {
				mobile = et_address_phone.getText().toString().trim();
				if (mobile != null && !"".equals(mobile)) {
					jiezhangDialog.show();
					PayThread payThread = new PayThread("0", "0", "4", mobile, subtorder);
					payThread.start();
				} else {
					UIUtil.showToast("请输入手机号");
				}
			}

			break;
		// Pay now: the same request with subtorder "0", sent only when allwight is 0 or less.
		case R.id.ljzf:
			subtorder = "0";
			if (allwight <= 0) {
				if (studyproduct > 0) {
					jiezhangDialog.show();
					PayThread payThreads = new PayThread("0", "0", "4", "", subtorder);
					payThreads.start();
				} else {
					mobile = et_address_phone.getText().toString().trim();
					if (mobile != null && !"".equals(mobile)) {
						jiezhangDialog.show();
						PayThread payThreadt = new PayThread("0", "0", "4", mobile, subtorder);
						payThreadt.start();
					} else {
						UIUtil.showToast("请输入手机号");
					}
				}
			} 
			
			break;
		// 返回按钮
		case R.id.shopping_car_returnrl:
			D.w("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&"+first);
			// From the confirmed state the return button reloads the editable cart instead of
			// leaving, the same switch onKeyDown makes.
			if (first) {
				ShoppingListThread shoppingListThread = new ShoppingListThread();
				shoppingListThread.start();
				first = false;
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 手动 创建layout
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout getLayout() {
		// Builds one inflated row per productCarts entry in a new vertical container and returns
		// it for the caller to add to mLayout. It sets Constants.shoppingCount to the row count
		// and adds to inList from each row's productcart_isselect, so callers clear inList first.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Constants.shoppingCount = productCarts.size();
		for (int i = 0; i < productCarts.size(); i++) {

			View convertView = LayoutInflater.from(this).inflate(
					R.layout.shopping_layout_adapter, null);
			final ImageView iv_choose_img = (ImageView) convertView
					.findViewById(R.id.shopping_choose_or_not);
			TextView tv_shopping_name = (TextView) convertView
					.findViewById(R.id.shopping_car_name);
			ImageView iv_shopping_photo = (ImageView) convertView
					.findViewById(R.id.shopping_car_img);
			RelativeLayout rl_delete_rl = (RelativeLayout) convertView
					.findViewById(R.id.shopping_car_delete);
			RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.shopping_car_imgrl);
			
			// The confirmed state hides the select and delete controls, so a row there only opens
			// the product detail.
			if (first) {
				iv_choose_img.setVisibility(View.GONE);
				rl_delete_rl.setVisibility(View.GONE);
			}else {
				iv_choose_img.setVisibility(View.VISIBLE);
				rl_delete_rl.setVisibility(View.VISIBLE);
			}
			TextView tv_shopping_youxue = (TextView) convertView
					.findViewById(R.id.shopping_car_youxue_price);
			// 初次进入，设置选中
			final ProductCart productCart = productCarts.get(i);
			// "0" marks a row as selected: it shows favorite_img1 and joins inList. Any other
			// value shows favorite_img2 and removes it.
			if ("0".equals(productCart.getProductcart_isselect())) {
				isSelect = false;
				iv_choose_img.setBackgroundResource(R.drawable.favorite_img1);
				// 选中的放在集合中
				inList.add(productCart);
			} else {
				isSelect = true;
				iv_choose_img.setBackgroundResource(R.drawable.favorite_img2);
				inList.remove(productCart);
			}
			
			// With an image URL the placeholder background is cleared; with a null or empty one
			// the placeholder stays. The download is started in both cases.
			if (productCart.getProductcart_product_mediumimage() != null
					&& !productCart.getProductcart_product_mediumimage().equals(
							"")) {
				rl.setBackgroundDrawable(null);
			} else {
				rl.setBackgroundResource(R.drawable.youxue_x);
			}
			downloader.download(productCart.getProductcart_product_mediumimage(),
					iv_shopping_photo, false);
			tv_shopping_name.setText(productCart.getProductcart_product_name());
			tv_shopping_youxue.setText("游学卡"
					+ productCart.getProductcart_exchange_card() + "元" + "+现金"
					+ productCart.getProductcart_exchange_price() + "元");
			// 设置选择事件
			iv_choose_img.setOnClickListener(new OnClickListener() {
				// Each listener keeps its own copy of this row's state, taken from isSelect while
				// the row was built. A click flips it, sends "0" to select or "1" to deselect
				// through IsSelectThread, and updates the icon and inList at once.
				boolean flag = isSelect;

				@Override
				public void onClick(View v) {
					/**
					 * 如果处在未选中状态
					 * 
					 * **/
					if (flag) {
						flag = false;
						isSelect_id = "0";
						cart_id = productCart.getProductcart_id();
						new IsSelectThread().start();
						iv_choose_img
								.setBackgroundResource(R.drawable.favorite_img1);
						// 选中的存放在集合中
						inList.add(productCart);
					} else {
						flag = true;
						isSelect_id = "1";
						cart_id = productCart.getProductcart_id();
						new IsSelectThread().start();
						iv_choose_img
								.setBackgroundResource(R.drawable.favorite_img2);
						// 取消选中的从集合中移除
						inList.remove(productCart);
					}

				}
			});

			/**
			 * 删除点击事件
			 **/
			rl_delete_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDialog.show();
					// Kept in a field so DELETE_SUCCESS can read the id through it.
					deleteThread = new DeleteThread(productCart
							.getProductcart_id());
					deleteThread.start();

				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShoppingCarActivity.this,
							ProductDetailActivity.class);
					ProductInfo productInfo = new ProductInfo();
					// 获取该对象传递到详情界面
					productInfo.setProduct_id(productCart
							.getProductcart_product_id());
					productInfo.setProduct_name(productCart
							.getProductcart_product_name());
					productInfo.setProduct_mediumimage(productCart
							.getProductcart_product_mediumimage());
					productInfo.setProduct_exchange_card(productCart
							.getProductcart_exchange_card());
					productInfo.setProduct_exchange_price(productCart
							.getProductcart_exchange_price());
					// 增添类型
					productInfo.setProductcart_product_type_id(productCart.getProductcart_product_type_id());
					// Maps the comma list of type ids to the detail screen's style and special
					// extras: the contains checks run first, then the leading id. Example:
					// ",2,15," gives style 2, "136,8" gives style 3 with special 1, and "1,8"
					// gives style 1; a type that matches none adds neither extra.
					String type = productCart.getProductcart_product_type_id();
					if(type.contains(",1,")){
						intent.putExtra("style", "1");
						intent.putExtra("special", "0");
					}else if (type.contains(",2,")) {
						intent.putExtra("style","2");
						intent.putExtra("special", "0");
					}else if (type.contains(",3,")) {
						intent.putExtra("style","3");
						intent.putExtra("special", "0");
					}else if (type.contains(",136,")) {
						intent.putExtra("style","3");
						intent.putExtra("special", "1");
					}else if ("2".equals(type.subSequence(0, 1))) {
						intent.putExtra("style", "2");
						intent.putExtra("special", "0");
					}else if ("1".equals(type.subSequence(0, 1)) && !type.startsWith("136")) {
						intent.putExtra("style", "1");
						intent.putExtra("special", "0");
					}else if ("3".equals(type.subSequence(0, 1))) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "0");
					}else if (type.startsWith("136")) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "1");
					}else if (type.contains(",5")) {
						intent.putExtra("style", "3");
						intent.putExtra("special", "0");
					}
					
					// ProductInfo carries only id, name, image, card price, cash price and type to
					// the detail screen.
					intent.putExtra("product", productInfo);
					startActivity(intent);
				}
			});

			layout.addView(convertView);
		}

		return layout;
	}

	/**
	 * 显示popupwindow
	 **/
	@SuppressWarnings("deprecation")
	private void getPopupWindow(View convert) {

		// Shown when the card balance is short. It displays the member's surplus card amount and
		// an underlined link that opens PuppyActivity and closes the popup.
		View view = LayoutInflater.from(this).inflate(
				R.layout.youxue_popup_view, null);
		final PopupWindow pWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = (TextView) view.findViewById(R.id.youxue_money);
		textView.setText(new StringBuilder().append("")
				.append(Constants.memberInfo.getMember_surpluscard())
				.append("元").toString());
		TextView textView2 = (TextView) view.findViewById(R.id.youxue_how);
		textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShoppingCarActivity.this, PuppyActivity.class);
				startActivity(intent);
				pWindow.dismiss();
			}
		});
		// An empty background together with setOutsideTouchable lets a touch outside close the
		// popup. It sits 50 pixels up from the bottom of the given view's window.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.showAtLocation(convert, Gravity.BOTTOM, 0, 50);
	}

	/**
	 * Applies to the back key; other keys get their usual handling. In the confirmed state it
	 * reloads the editable list and returns false. Otherwise it closes the screen and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		D.w("************************************"+first);
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Same switch as the return button in onClick.
		if (first) {
			ShoppingListThread shoppingListThread = new ShoppingListThread();
			shoppingListThread.start();
			first = false;
		} else {
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * 弹出提示框
	 */
	private void setDialog() {
		// Pay-now success. The positive button opens MainPageActivity with
		// FLAG_ACTIVITY_CLEAR_TOP; the negative button sets Constants.INDEX to 6 and opens
		// MainActivity; both close this screen.
		Builder builder = new AlertDialog.Builder(ShoppingCarActivity.this);
		builder.setTitle("支付成功")
				.setPositiveButton("返回首页",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(ShoppingCarActivity.this,
										MainPageActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								ShoppingCarActivity.this.startActivity(intent);
								ShoppingCarActivity.this.finish();
							}
						})
				.setNegativeButton("个人中心",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(ShoppingCarActivity.this,
										MainActivity.class);
								Constants.INDEX = 6;
								ShoppingCarActivity.this.startActivity(intent);

								ShoppingCarActivity.this.finish();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 弹出提示框
	 */
	private void setDialogs() {
		// Submit-order success, and the dialog cannot be cancelled, so one button must be pressed.
		// Go-pay opens MyOrderActivity with currentState 0 and continue opens MainPageActivity;
		// both close this screen.
		Builder builder = new AlertDialog.Builder(ShoppingCarActivity.this);
		builder.setTitle("提交订单成功")
				.setCancelable(false)
				.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ShoppingCarActivity.this, MyOrderActivity.class);
						intent.putExtra("currentState", 0);
						startActivity(intent);
						ShoppingCarActivity.this.finish();
					}
				}).setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent();
						// FLAG_ACTIVITY_CLEAR_TOP：如果在任务栈中有即将启动的activity的实例，就会把那个实例上面的其他activity都移除，这样一来，那个实例就处于栈顶了。可以说：这个启动方式会影响任务栈的内部结构。
						intent.setClass(ShoppingCarActivity.this, MainPageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ShoppingCarActivity.this.finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 支付接口线程
	 * 
	 * **/
	class PayThread extends Thread {
		/**
		 * Sent to placeorder in this order: addressID, money, method, mobile, "1", then
		 * lijiString, which is the submit-or-pay flag.
		 */
		private String addressID;
		private String money;
		private String method;
		private String lijiString;
		private String mobile;

		public PayThread(String addressID, String money, String method, String mobile, String lijiString) {
			this.addressID = addressID;
			this.money = money;
			this.method = method;
			this.mobile=mobile;
			this.lijiString = lijiString;
		}

		@Override
		public void run() {
			super.run();
			List<String> list = new ArrayList<String>();
			list.add(addressID);
			list.add(money);
			list.add(method);
			list.add(mobile);
			list.add("1");
			list.add(lijiString);
			CallServer.callServerMethod("placeorder", list, listener);
		}

		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String json) {
				JSONObject j = null;
				Log.i("result", json);
				try {
					j = new JSONObject(json);
					// "true", "false" and "nocartinfo" each set placeorder_str before posting.
					// Parse, login, network and call failures post PAY_FAILURE without setting it,
					// so the toast shows the text left by an earlier reply.
					if (j.getString("code").equals("true")) {
						placeorder_str = j.getString("message");
						Message msg = Message.obtain();
						msg.arg1 = PAY_SUCCESS;
						handler.sendMessage(msg);
					} else if (j.getString("code").equals("false")) {
						Message msg = Message.obtain();
						placeorder_str = j.getString("message");
						msg.arg1 = PAY_ERROFAILURE;
						handler.sendMessage(msg);
					} else if (j.getString("code").equals("nocartinfo")) {
						Message msg = Message.obtain();
						placeorder_str = j.getString("message");
						msg.arg1 = PAY_NOFAILURE;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.arg1 = PAY_FAILURE;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void callServerNologin() {
				Log.i("result", "login");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNetFail() {
				Log.i("result", "net");
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);

			}

			@Override
			public void callServerException(Exception exception) {
				Log.i("result", "" + exception.getMessage());
				Message msg = Message.obtain();
				msg.arg1 = PAY_FAILURE;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 获取会员信息
	 * **/
	CallServerListener fangwenListner = new CallServerListener() {

		// Reloads Constants.memberInfo from the reply and sets the cart badge from cartnumber. A
		// null or empty map changes nothing, and the three failure callbacks do nothing.
		@Override
		public void callServerSuccess(String json) {
			D.w("###################json#########################" + json);
			Map<String, String> map = JsonTools.toMap(json);
			if (map != null && !map.isEmpty()) {
				Constants.memberInfo = JsonTools.toSingleBean(json,
						MemberInfo.class);
				try {
					// A missing key gives null, and Integer.parseInt throws on null or non-numeric
					// text; the catch turns either case into 0.
					Constants.shoppingCount = Integer.parseInt(map
							.get("cartnumber"));
				} catch (Exception e) {
					Constants.shoppingCount = 0;
				}

				Message message = handler.obtainMessage();
				message.arg1 = LOGINTURE;
				handler.sendMessage(message);

			}
		}

		@Override
		public void callServerNologin() {

		}

		@Override
		public void callServerNetFail() {

		}

		@Override
		public void callServerException(Exception exception) {

		}
	};

	/**
	 * Requests the member's info by the current member id and hands the reply to fangwenListner.
	 */
	class FangwenDenglu extends Thread {

		@Override
		public void run() {
			super.run();

			List<String> list = new ArrayList<String>();
			list.add(String.valueOf(Constants.memberInfo.getMember_id()));
			CallServer.callServerMethod("getmemberinfo", list, fangwenListner);
		}
	}
}
