/*
 * Lists ProductInfo items as product cards showing image, name, exchange card value and, when
 * non-zero, an exchange price with its labels. Each row is inflated once and recycled through a
 * ProductHolder kept in its tag. Tapping a row opens ProductDetailActivity with the product and
 * the two strings given to the constructor. Those strings are passed along unchanged as the
 * "style" and "special" extras.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private List<ProductInfo> productInfos;
	private Context context;
	/**
	 * One downloader shared by all rows of this adapter.
	 */
	private ImageDownloader downloader = new ImageDownloader();
	/**
	 * Passed unchanged into every detail intent as the "style" extra.
	 */
	private String currentpage;
	/**
	 * Passed unchanged into every detail intent as the "special" extra.
	 */
	private String special_select;
	public ProductAdapter(List<ProductInfo> productInfos, Context context, String currentpage,String special_select) {
		super();
		this.productInfos = productInfos;
		this.context = context;
		this.currentpage = currentpage;
		this.special_select = special_select;
	}

	@Override
	public int getCount() {
		return productInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return productInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.productinfo_adapter, null);
			mHolder = new ProductHolder();
			mHolder.iv_photo = (ImageView) convertView
					.findViewById(R.id.productinfo_adapter_photo);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.productinfo_adapter_name);
			mHolder.tv_card = (TextView) convertView
					.findViewById(R.id.productinfo_adapter_card);
			mHolder.tv_price = (TextView) convertView
					.findViewById(R.id.productinfo_adapter_price);
			mHolder.rl_back = (RelativeLayout) convertView.findViewById(R.id.product_info_adapter_rl);
			mHolder.productinfo_adapter_plus = (TextView) convertView.findViewById(R.id.productinfo_adapter_plus);
			mHolder.yuan = (TextView) convertView.findViewById(R.id.yuan);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ProductHolder) convertView.getTag();
		}

		final ProductInfo productInfo = productInfos.get(position);
		
		// A non-empty thumbnail URL clears the card background; a null or empty one shows the
		// youxue_x drawable behind the photo instead.
		if(productInfo.getProduct_thumpimage()!= null && !productInfo.getProduct_thumpimage().equals("")){
			mHolder.rl_back.setBackgroundDrawable(null);
		}else{
			mHolder.rl_back.setBackgroundResource(R.drawable.youxue_x);
		}
		// Always loads the medium image, whatever the thumbnail check above decided.
		downloader.download(productInfo.getProduct_mediumimage(),
				mHolder.iv_photo, false);
		mHolder.tv_name.setText(productInfo.getProduct_name());
		mHolder.tv_card.setText(productInfo.getProduct_exchange_card());
	    // Exact string comparison: "0.00" hides the plus sign, price and yuan label, while "0" or
	    // "0.0" still shows them. Both branches set all three views so recycled rows are reset.
	    if("0.00".equals(productInfo.getProduct_exchange_price())){
	    	mHolder.productinfo_adapter_plus.setVisibility(View.GONE);
	    	mHolder.tv_price.setVisibility(View.GONE);
	    	mHolder.yuan.setVisibility(View.GONE);
	    } else{
	    	mHolder.productinfo_adapter_plus.setVisibility(View.VISIBLE);
	    	mHolder.tv_price.setVisibility(View.VISIBLE);
	    	mHolder.yuan.setVisibility(View.VISIBLE);
	    	mHolder.tv_price.setText(productInfo.getProduct_exchange_price());
	    }

		// A new listener is set on each bind, capturing this position's final productInfo, so a
		// recycled row opens the product it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,ProductDetailActivity.class);
				// Put as an extra, so ProductInfo must be Serializable or Parcelable for this call
				// to compile.
				mIntent.putExtra("product", productInfo);
				mIntent.putExtra("style", currentpage);
				mIntent.putExtra("special", special_select);
				context.startActivity(mIntent);
			}
		});

		return convertView;

	}

	/**
	 * Caches the seven child views of one product card.
	 */
	static class ProductHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_card;
		TextView tv_price;
		TextView productinfo_adapter_plus;
		TextView yuan;
		RelativeLayout rl_back;
	}
}
