/*
 * Shows one merchant's details, its promotions and its latest activities. onCreate binds the views
 * with empty lists behind both adapters. When a network is connected, it then starts
 * MerchantThread, which calls "merchantshow" for the merchant id. The listener parses the reply
 * and sends it to handler. The message is either DOWNSUCCESS, carrying the detail, promotions and
 * products, or DOWNFAILURE, carrying a toast text. handleMessage swaps in the new data, and
 * initView fills the text fields and refreshes both lists; until a reply succeeds,
 * merchantInfoDetail stays null.
 */
package com.welsarix.youxue.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.activity.BaseActivity;
import com.welsarix.youxue.activity.NewActionActivity;
import com.welsarix.youxue.activity.PromotionActivity;
import com.welsarix.youxue.adapter.MerchentGridAdapter;
import com.welsarix.youxue.adapter.ShareAdapter;
import com.welsarix.youxue.domain.ActionInfo;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.domain.MerchantInfo;
import com.welsarix.youxue.domain.MerchantInfoDetail;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.util.JsonTools;
import com.welsarix.youxue.util.JudgeNetwork;
import com.welsarix.youxue.util.UIUtil;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商户详情：按传入的商户编号（extra "id"）取商户信息、促销信息和最新活动；图片为 extra "image"。
 */
public class MerchantDetailsItemActivity extends BaseActivity {
	/**
	 * These are handler's message codes. DOWNSUCCESS carries an Object[] of detail, promotions and
	 * products in that order, and DOWNFAILURE carries the toast text.
	 */
	private static final int DOWNSUCCESS = 0;
	private static final int DOWNFAILURE = 1;
	private LinearLayout ll_back;
	private LinearLayout ll_fx;// 分享
	private BuyImageView biv_product_img;// 商户图片
	private TextView tv_shz;// 商户名称
	private TextView tv_zyxm;// 主营项目
	private TextView tv_yysj;// 营业时间
	private TextView tv_fkfs;// 付款方式
	private TextView tv_relxdh;// 联系电话
	private TextView tv_reshdz;// 商户地址
	private TextView tv_shxq;// 商户详情
	private ListView lv_promotion;// 促销信息
	private GridView horizontalListView;// 最新活动
	private String id;
	/**
	 * From the nearby list this is merchant_showimg, which may hold several comma-separated URLs;
	 * from the favourites it is merchant_logo.
	 */
	private String image;
	private MerchantInfoDetail merchantInfoDetail;
	/**
	 * These lists start empty so both adapters report no rows before the reply. handleMessage
	 * later replaces merchantInfos and productInfos with the parsed lists.
	 */
	private List<MerchantInfo> merchantInfos = new ArrayList<MerchantInfo>();
	private List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	/**
	 * This is the very object handed to the grid adapter, so initView refills it in place instead
	 * of assigning a new list.
	 */
	private List<ActionInfo> actionInfos = new ArrayList<ActionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjshxq_item);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		image = intent.getStringExtra("image");
		oncreate();
		// Without a connected network the request is never sent, and only the toast shows.
		if (JudgeNetwork.isNetWorkAvailable()) {
			new MerchantThread().start();
		} else {
			UIUtil.showToast(R.string.no_network);
		}
	}

	private void oncreate() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_fx = (LinearLayout) findViewById(R.id.ll_fx);
		biv_product_img = (BuyImageView) findViewById(R.id.biv_product_img);
		tv_shz = (TextView) findViewById(R.id.tv_shz);
		tv_zyxm = (TextView) findViewById(R.id.tv_zyxm);
		tv_yysj = (TextView) findViewById(R.id.tv_yysj);
		tv_fkfs = (TextView) findViewById(R.id.tv_fkfs);
		tv_relxdh = (TextView) findViewById(R.id.tv_relxdh);
		tv_reshdz = (TextView) findViewById(R.id.tv_reshdz);
		tv_shxq = (TextView) findViewById(R.id.tv_shxq);
		lv_promotion = (ListView) findViewById(R.id.lv_promotion);
		horizontalListView = (GridView) findViewById(R.id.horizontalListView);
		// Only the first of several comma-separated URLs is shown, as in the nearby list.
		if (image != null) {
			biv_product_img.setUrl(image.split(",")[0], null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		lv_promotion.setAdapter(new PromotionAdapter());
		horizontalListView.setAdapter(new MerchentGridAdapter(this, actionInfos));
		lv_promotion.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MerchantDetailsItemActivity.this, PromotionActivity.class);
				// merchantInfos is the list PromotionAdapter draws, so position indexes the
				// promotion that was tapped.
				intent.putExtra("merchantInfo", merchantInfos.get(position));
				startActivity(intent);
			}
		});
		horizontalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MerchantDetailsItemActivity.this, NewActionActivity.class);
				// actionInfos is built from productInfos one to one and in the same order, so a
				// grid position is also the product's index.
				intent.putExtra("productInfo", productInfos.get(position));
				startActivity(intent);
			}
		});
		ll_back.setOnClickListener(this);
		ll_fx.setOnClickListener(this);
	}

	/**
	 * This runs only from DOWNSUCCESS, after merchantInfoDetail has been set to a non-null detail.
	 */
	private void initView() {
		tv_shz.setText(merchantInfoDetail.getMerchant_name());
		tv_zyxm.setText(merchantInfoDetail.getMerchant_manage());
		tv_yysj.setText(merchantInfoDetail.getMerchant_businesstime());
		tv_fkfs.setText(merchantInfoDetail.getMerchant_pay());
		tv_relxdh.setText(merchantInfoDetail.getMerchant_phone());
		tv_reshdz.setText(merchantInfoDetail.getMerchant_address());
		tv_shxq.setText(merchantInfoDetail.getMerchant_desc());
		// 最新活动：图片和名称
		actionInfos.clear();
		// The list is rebuilt from scratch on each successful reply, which keeps actionInfos the
		// same length and order as productInfos.
		for (ProductInfo productInfo : productInfos) {
			ActionInfo actionInfo = new ActionInfo();
			actionInfo.setImage(productInfo.getProduct_thumpimage());
			actionInfo.setText(productInfo.getProduct_name());
			actionInfos.add(actionInfo);
		}
		((BaseAdapter) lv_promotion.getAdapter()).notifyDataSetChanged();
		((BaseAdapter) horizontalListView.getAdapter()).notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_fx:
			// 商户信息未取到时无可分享
			if (merchantInfoDetail != null) {
				ShareAdapter.showShareDialog(this, merchantInfoDetail.getMerchant_id(), merchantInfoDetail.getMerchant_name(), null);
			}
			break;
		}
	}

	/**
	 * 促销信息的适配器
	 */
	class PromotionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The field is read on each call, so after notifyDataSetChanged the rows show the list
			// assigned in handleMessage.
			return merchantInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return merchantInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and only its two texts are reset for the new
			// position.
			if (convertView == null) {
				convertView = LayoutInflater.from(MerchantDetailsItemActivity.this).inflate(R.layout.promotion_item, null);
			}
			MerchantInfo merchantInfo = merchantInfos.get(position);
			((TextView) convertView.findViewById(R.id.tv_detail)).setText(merchantInfo.getMerchantinfo_title());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(merchantInfo.getMerchantinfo_time());
			return convertView;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNSUCCESS:
				Object[] results = (Object[]) msg.obj;
				merchantInfoDetail = (MerchantInfoDetail) results[0];
				merchantInfos = (List<MerchantInfo>) results[1];
				productInfos = (List<ProductInfo>) results[2];
				initView();
				break;
			case DOWNFAILURE:
				UIUtil.showToast((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * 下载商户详情的线程
	 */
	class MerchantThread extends Thread {
		private CallServerListener listener = new CallServerListener() {

			@Override
			public void callServerSuccess(String result) {
				Map<String, String> map = JsonTools.toMap(result);
				Message msg = Message.obtain();
				// toMap turns a JSON true into the text "true", so both a boolean true and the
				// string "true" pass this check.
				if ("true".equals(map.get("code"))) {
					// toMap keeps the nested merchantdetail object as its JSON text, which
					// toSingleBean then binds. A missing key gives null here.
					MerchantInfoDetail detail = JsonTools.toSingleBean(map.get("merchantdetail"), MerchantInfoDetail.class);
					List<MerchantInfo> promotions = JsonTools.toListBean(result, MerchantInfo.class, "merchantinfo");
					List<ProductInfo> products = JsonTools.toListBean(result, ProductInfo.class, "productinfo");
					// All three parts must parse. An empty array still gives an empty list and
					// succeeds, while a missing or non-array "merchantinfo" or "productinfo" turns
					// the whole reply into DOWNFAILURE.
					if (detail != null && promotions != null && products != null) {
						msg.what = DOWNSUCCESS;
						msg.obj = new Object[] { detail, promotions, products };
						handler.sendMessage(msg);
						return;
					}
				}
				msg.what = DOWNFAILURE;
				// The server's "message" is shown when present, as with a reply whose code is
				// false. Otherwise the generic opt_error text is shown.
				msg.obj = map.get("message") != null ? map.get("message") : getString(R.string.opt_error);
				handler.sendMessage(msg);
			}

			@Override
			public void callServerNologin() {
			}

			@Override
			public void callServerNetFail() {
				Message msg = Message.obtain();
				msg.what = DOWNFAILURE;
				msg.obj = getString(R.string.no_network);
				handler.sendMessage(msg);
			}

			@Override
			public void callServerException(Exception e) {
				// An exception reaches the user as the same no_network text as a network failure.
				Message msg = Message.obtain();
				msg.what = DOWNFAILURE;
				msg.obj = getString(R.string.no_network);
				handler.sendMessage(msg);
			}
		};

		@Override
		public void run() {
			super.run();
			// The call's arguments are, in order, the merchant id from the intent and then "1".
			List<String> list = new ArrayList<String>();
			list.add(id);
			list.add("1");
			CallServer.callServerMethod("merchantshow", list, listener);
		}
	}
}
