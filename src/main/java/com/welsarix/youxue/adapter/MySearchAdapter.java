/*
 * Binds a list of ProductInfo search results to productinfo_adapters rows, showing each product's
 * medium image, name, card amount and price. Views are cached in a ViewHolder kept as the row tag,
 * so recycled rows skip the lookups.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

/**
 *
 * 搜索结果适配器
 * 
 */
public class MySearchAdapter extends SuperAdapter<ProductInfo> {

	private List<ProductInfo> mList = null;
	private ViewHolder holder = null;
	private Context context = null;

	/**
	 * Keeps the same list reference that the superclass receives, and getView reads rows from it.
	 */
	public MySearchAdapter(Context context, List<ProductInfo> data) {
		super(context, data);
		this.mList = data;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.productinfo_adapters, null);
			holder = new ViewHolder();
			holder.iv_photo = (BuyImageView) convertView.findViewById(R.id.productinfo_adapter_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.productinfo_adapter_name);
			holder.tv_card = (TextView) convertView.findViewById(R.id.productinfo_adapter_card);
			holder.tv_price = (TextView) convertView.findViewById(R.id.productinfo_adapter_price);
			holder.rl_back = (RelativeLayout) convertView.findViewById(R.id.product_info_adapter_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding for this row.
		ProductInfo productInfo = mList.get(position);
		if (productInfo != null) {
			// Both scale types passed to setUrl are FIT_XY, which stretches the image to the
			// view's bounds.
			holder.iv_photo.setUrl(productInfo.getProduct_mediumimage(), null, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
			holder.tv_name.setText(productInfo.getProduct_name());
			holder.tv_card.setText(productInfo.getProduct_exchange_card());
			holder.tv_price.setText(productInfo.getProduct_exchange_price());
		}
		return convertView;

	}

	/**
	 * Cached views of one search-result row.
	 */
	static class ViewHolder {
		BuyImageView iv_photo;
		TextView tv_name;
		TextView tv_card;
		TextView tv_price;
		RelativeLayout rl_back;
	}

}
