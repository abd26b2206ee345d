package com.welsarix.youxue.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.activity.BaseActivity;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.widgets.BuyImageView;

/**
 * 商品详情：显示传入的商品（extra "product"）。
 */
public class ProductDetailActivity extends BaseActivity {
	private RelativeLayout product_detail_returnrl;// 返回
	private BuyImageView product_detail_topimg;// 商品图片
	private TextView product_detail_topname;// 商品名称
	private TextView product_detail_top_card;// 兑换所需优学卡
	private LinearLayout ll_xianjin;
	private TextView product_detail_top_price;// 兑换所需现金
	private Button product_detail_exchange;// 兑换
	private LinearLayout product_detail_share;// 分享
	private ProductInfo productInfo;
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
		productInfo = (ProductInfo) intent.getSerializableExtra("product");
		style = intent.getStringExtra("style");
		special = intent.getStringExtra("special");
		faviry = intent.getBooleanExtra("faviry", false);
		oncreate();
		initView(productInfo);
	}

	private void oncreate() {
		product_detail_returnrl = (RelativeLayout) findViewById(R.id.product_detail_returnrl);
		product_detail_topimg = (BuyImageView) findViewById(R.id.product_detail_topimg);
		product_detail_topname = (TextView) findViewById(R.id.product_detail_topname);
		product_detail_top_card = (TextView) findViewById(R.id.product_detail_top_card);
		ll_xianjin = (LinearLayout) findViewById(R.id.ll_xianjin);
		product_detail_top_price = (TextView) findViewById(R.id.product_detail_top_price);
		product_detail_exchange = (Button) findViewById(R.id.product_detail_exchange);
		product_detail_share = (LinearLayout) findViewById(R.id.product_detail_share);
		product_detail_returnrl.setOnClickListener(this);
	}

	private void initView(ProductInfo productInfo) {
		if (productInfo != null) {
			// The product list and the cart hand over the medium image, favourites only the
			// thumbnail.
			String image = productInfo.getProduct_mediumimage();
			if (image == null || image.equals("")) {
				image = productInfo.getProduct_thumpimage();
			}
			product_detail_topimg.setUrl(image, null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
			product_detail_topname.setText(productInfo.getProduct_name());
			product_detail_top_card.setText(productInfo.getProduct_exchange_card());
			// As in the product list, a price of "0.00" hides the cash part.
			if ("0.00".equals(productInfo.getProduct_exchange_price())) {
				ll_xianjin.setVisibility(View.GONE);
			} else {
				product_detail_top_price.setText(productInfo.getProduct_exchange_price());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.product_detail_returnrl:
			finish();
			break;
		}
	}
}
