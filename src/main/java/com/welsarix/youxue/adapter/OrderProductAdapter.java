/*
 * Binds each OrderProductInfo in the list to one order-detail row showing its thumbnail, name, the
 * two exchange values and the ordered quantity. A row is inflated only when no recycled view is
 * offered. Its child views are then cached in a ViewHolder stored as the view's tag, so later
 * binds skip the findViewById lookups. The thumbnail is loaded through ImageDownloader, and every
 * text field is copied straight from the item's getters.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.OrderProductInfo;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

/**
 * 
 * 订单Adapter
 * 
 */

public class OrderProductAdapter extends SuperAdapter<OrderProductInfo> {
	/**
	 * Same list handed to the super constructor; getView reads rows from this reference by
	 * position, so position must be below its size.
	 */
	private List<OrderProductInfo> mList = null;
	/**
	 * Reassigned whenever a new row is inflated and then used for every later bind, including
	 * binds of recycled rows.
	 */
	private ImageDownloader imageDownloader;

	public OrderProductAdapter(Context mContext, List<OrderProductInfo> mList) {
		super(mContext, mList);
		this.mList = mList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.orderdetail_item, null);
			viewHolder = new ViewHolder();
			imageDownloader = new ImageDownloader();

			viewHolder.biv_product_img = (BuyImageView) convertView
					.findViewById(R.id.biv_product_img);
			viewHolder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			viewHolder.tv_reyouxue = (TextView) convertView
					.findViewById(R.id.tv_reyouxue);
			viewHolder.tv_recash = (TextView) convertView
					.findViewById(R.id.tv_recash);
			viewHolder.tv_renumber = (TextView) convertView
					.findViewById(R.id.tv_renumber);
			// The else branch reads this tag back, so a recycled row reuses these lookups instead
			// of searching its view tree again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderProductInfo pInfo = mList.get(position);

		// A null entry skips all binding, so a recycled row keeps the texts and image it showed
		// before.
		if (pInfo != null) {

//商品图片 小图 productorderproduct_product_thumpimage
			if (pInfo.getProductorderproduct_product_thumpimage() != null && !"".equals(pInfo.getProductorderproduct_product_thumpimage()))
				imageDownloader.download(
						pInfo.getProductorderproduct_product_thumpimage(),
						viewHolder.biv_product_img, false);
			
//商品名 productorderproduct_product_name
			viewHolder.tv_product_name.setText(pInfo
					.getProductorderproduct_product_name());
//关联返还 productorderproduct_exchange_card
			viewHolder.tv_reyouxue.setText(pInfo.getProductorderproduct_exchange_card());
			
//关联返还 productorderproduct_exchange_price
			viewHolder.tv_recash.setText(pInfo.getProductorderproduct_exchange_price());
			
//订单商品数量 productorderproduct_product_number
			viewHolder.tv_renumber.setText(pInfo
					.getProductorderproduct_product_number());
		}
		// Returned whether freshly inflated or recycled; the list displays exactly this view.
		return convertView;
	}

	/**
	 * Holds the five child views of one inflated row, found once at inflate time.
	 */
	static class ViewHolder {
		BuyImageView biv_product_img;//产品图片
		
		TextView tv_product_name;//产品名称
		
		TextView tv_reyouxue;//关联反馈
		
		TextView tv_recash;//关联反馈
		
		TextView tv_renumber;//订单商品数量
	}

}
