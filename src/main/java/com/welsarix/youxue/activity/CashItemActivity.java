/*
 * Detail page for one cash voucher. It reads a serialized Merchant and a sort id from the starting
 * Intent, fills the text fields from the Merchant, starts the product image download, and shows
 * stamps according to the sort id. oncreate must run before initView, because initView writes into
 * the views oncreate looks up. getMerchant must also run first, because it sets current_sort_id,
 * which initView reads.
 */
package com.welsarix.youxue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.Merchant;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.widgets.BuyImageView;

public class CashItemActivity extends Activity {
	private LinearLayout ll_back;
	private ImageDownloader imageDownloader; //下载商品图
	private BuyImageView biv_product_img;//商品图片
	private TextView tv_shade_name;//商品名字
	private TextView tv_money;//原价
	private TextView tv_moneya;//购买价格
	private TextView tv_timeb;//使用时间
	private ImageView iv_outtime;//是否过期
	private ImageView iv_used; //是否使用
	private TextView tv_moneyc;
	private TextView tv_moneye;//使用期限
	private TextView tv_moneyd;//商家电话
	private TextView tv_moneyf;//现金券金额
	private ImageView iv_und;
	private ImageView iv_unc;
	private String current_sort_id;
	private Merchant merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_voucher_item);
		oncreate();
			merchant = getMerchant();
			initView(merchant);
	}
	private void oncreate(){
		imageDownloader = new ImageDownloader(); 
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		
		biv_product_img = (BuyImageView) findViewById(R.id.biv_product_img);//商品图片
		tv_shade_name = (TextView) findViewById(R.id.tv_shade_name);//商品名字
		tv_money = (TextView) findViewById(R.id.tv_money);//原价
		tv_moneya = (TextView) findViewById(R.id.tv_moneya);//购买价格
		tv_timeb = (TextView) findViewById(R.id.tv_timeb);//使用时间
		iv_outtime = (ImageView) findViewById(R.id.iv_outtime);//是否过期
		
		iv_used = (ImageView) findViewById(R.id.iv_used);//是否使用
		iv_und = (ImageView) findViewById(R.id.iv_und);
		iv_unc = (ImageView) findViewById(R.id.iv_unc);
		tv_moneyc = (TextView) findViewById(R.id.tv_moneyc);
		tv_moneye = (TextView) findViewById(R.id.tv_moneye);//使用期限
		tv_moneyd = (TextView) findViewById(R.id.tv_moneyd);//商家电话
		tv_moneyf =(TextView) findViewById(R.id.tv_moneyf);//现金券金额
		
		ll_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The back row just finishes the page. No result is returned.
				finish();
			}});

	}
	
	private void initView(Merchant merchant){
		// With no Merchant extra, the layout stays as inflated and no image is fetched.
		if(merchant!=null){
			imageDownloader.download(merchant.getProduct_thumpimage(),biv_product_img,false);
			tv_shade_name.setText(merchant.getProduct_name());
			tv_money.setText(merchant.getActivity_exchange_card()); //原价
			tv_moneya.setText(merchant.getActivity_exchange_price());//购买价格
			tv_timeb.setText(merchant.getActivity_usetime());//使用时间
			tv_moneyc.setText(merchant.getActivity_number());
			
			// The period is the start and end values joined by a dash, for example "S" and "E"
			// give "S-E".
			tv_moneye.setText(merchant.getProduct_activity_starttime()+"-"+merchant.getProduct_activity_endtime());//使用期限
			tv_moneyd.setText(merchant.getMerchant_phone());//商家电话
			// Shows the same value as the purchase price in tv_moneya.
			tv_moneyf.setText(merchant.getActivity_exchange_price());//现金券金额

			// Sort ids "2" and "3" both show the iv_unc and iv_und overlays and differ only in
			// which stamp is visible. Id "1" hides all four. Any other id leaves them as laid out.
			if(current_sort_id.equals("2")){//已使用
				iv_used.setVisibility(View.VISIBLE);
				iv_outtime.setVisibility(View.INVISIBLE);
				iv_unc.setVisibility(View.VISIBLE);
				iv_und.setVisibility(View.VISIBLE);
				
			}
			if(current_sort_id.equals("3")){//已过期
				iv_used.setVisibility(View.INVISIBLE);
				iv_outtime.setVisibility(View.VISIBLE);
				iv_unc.setVisibility(View.VISIBLE);
				iv_und.setVisibility(View.VISIBLE);
			
			}
			if(current_sort_id.equals("1")){//未使用
				
				iv_used.setVisibility(View.INVISIBLE);
				iv_outtime.setVisibility(View.INVISIBLE);
				iv_unc.setVisibility(View.INVISIBLE);
				iv_und.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	private Merchant getMerchant(){
		Merchant merchant=null;
 Intent intent = getIntent();
	 // The sort id is read in the same step as the Merchant, so without an Intent both stay null.
	 if(intent!=null){
		 // The extra must have been put as a Serializable Merchant, or this cast fails.
		 merchant = (Merchant) intent.getSerializableExtra("merchant");
		 current_sort_id = intent.getStringExtra("current_sort_id");
	   }
	  return merchant;
	}

}
