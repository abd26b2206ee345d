/*
 * Shows one merchant promotion passed in as a Serializable MerchantInfo extra named
 * "merchantInfo". onCreate binds the views, then fills the merchant name, promotion title and
 * time, and renders the promotion content as HTML in a WebView. The back bar closes the screen.
 */
package com.welsarix.youxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.MerchantInfo;

/**
 * 促销信息
 *
 * @ClassName: PromotionActivity
 *
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;

	private TextView tv_product_name;

	private TextView tv_promo_information;

	private WebView tv_promo_contents;

	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_information);
		oncreate();
		initView(getMerchantInfo());
	}

	private void oncreate() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_promo_information = (TextView) findViewById(R.id.tv_promo_information);
		tv_promo_contents = (WebView) findViewById(R.id.tv_promo_contents);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_back.setOnClickListener(this);
	}

	private void initView(MerchantInfo merchantInfo) {
		// Without a MerchantInfo, every view keeps its layout defaults.
		if (merchantInfo != null) {
			tv_product_name.setText(merchantInfo.getMerchant_name());
			tv_promo_information.setText(merchantInfo.getMerchantinfo_title());
			String htmlCode = merchantInfo.getMerchantinfo_content();
			// Only these two entities are turned back into angle brackets so the stored markup
			// renders as HTML. replaceAll treats them as regexes, but they contain no special
			// characters. Other entities are left as they are.
			htmlCode = htmlCode.replaceAll("&lt;", "<");
			htmlCode = htmlCode.replaceAll("&gt;", ">");
			System.out.println("-------------" + htmlCode);
			// Loads the text as HTML with an empty base URL, UTF-8 encoding and no history URL.
			tv_promo_contents.loadDataWithBaseURL("", htmlCode, "text/html",
					"utf-8", null);
			tv_time.setText(merchantInfo.getMerchantinfo_time());
		}
	}

	/**
	 * Returns null when there is no intent or the extra is absent.
	 */
	private MerchantInfo getMerchantInfo() {
		Intent intent = getIntent();
		MerchantInfo merchantInfo = null;
		if (intent != null) {
			merchantInfo = (MerchantInfo) intent
					.getSerializableExtra("merchantInfo");
		}
		return merchantInfo;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ll_back) {
			finish();
		}

	}
}
