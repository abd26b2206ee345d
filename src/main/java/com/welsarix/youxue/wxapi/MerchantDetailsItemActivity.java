package com.welsarix.youxue.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.activity.BaseActivity;
import com.welsarix.youxue.widgets.BuyImageView;

/**
 * 商户详情：显示传入的商户编号（extra "id"）和商户图片（extra "image"）。
 */
public class MerchantDetailsItemActivity extends BaseActivity {
	private LinearLayout ll_back;
	private BuyImageView biv_product_img;// 商户图片
	private TextView tv_merchant_id;// 商户编号
	private String id;
	/**
	 * From the nearby list this is merchant_showimg, which may hold several comma-separated URLs;
	 * from the favourites it is merchant_logo.
	 */
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjshxq_item);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		image = intent.getStringExtra("image");
		oncreate();
	}

	private void oncreate() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		biv_product_img = (BuyImageView) findViewById(R.id.biv_product_img);
		tv_merchant_id = (TextView) findViewById(R.id.tv_merchant_id);
		tv_merchant_id.setText("商户编号：" + id);
		// Only the first of several comma-separated URLs is shown, as in the nearby list.
		if (image != null) {
			biv_product_img.setUrl(image.split(",")[0], null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
