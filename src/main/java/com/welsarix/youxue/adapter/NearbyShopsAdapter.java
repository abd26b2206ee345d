/*
 * Shows nearby merchants as fjsj_item rows with an image, name, business line and phone number.
 * Views are cached in a ViewHolder tag, and when the image field holds several comma-separated
 * URLs only the first is downloaded.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.MerchantInfoDetailss;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

public class NearbyShopsAdapter extends SuperAdapter<MerchantInfoDetailss> {
	private List<MerchantInfoDetailss> mList = null;

	public NearbyShopsAdapter(Context context, List<MerchantInfoDetailss> list) {
		super(context, list);
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// holder is local here, so each call binds to the holder of the view it returns.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fjsj_item, null);
			holder = new ViewHolder();
			holder.biv_product_img = (BuyImageView) convertView.findViewById(R.id.biv_product_img);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_xiangmu = (TextView) convertView.findViewById(R.id.tv_xiangmu);
			holder.tv_retelep = (TextView) convertView.findViewById(R.id.tv_retelep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null or empty list nothing is bound and the inflated row is returned as laid out.
		if (mList != null && mList.size() > 0) {
			MerchantInfoDetailss merchantInfo = mList.get(position);
			if (merchantInfo != null) {
				String imageUrl = merchantInfo.getMerchant_showimg();
				// A null getMerchant_showimg() loads no image. Only the first of several
				// comma-separated URLs is shown; for example, "a.jpg,b.jpg" loads a.jpg.
				if (imageUrl != null && imageUrl.contains(",")) {
					String[] imageStrings = imageUrl.split(",");
					imageDownloader.download(imageStrings[0], holder.biv_product_img, false);
				} else {
					imageDownloader.download(merchantInfo.getMerchant_showimg(), holder.biv_product_img, false);
				}
				// Name, business line and phone are shown as the raw strings from the merchant.
				holder.tv_product_name.setText(merchantInfo.getMerchant_name());
				holder.tv_xiangmu.setText(merchantInfo.getMerchant_manage());
				holder.tv_retelep.setText(merchantInfo.getMerchant_phone());
			}
		}
		return convertView;
	}

	/**
	 * Cached views of one merchant row.
	 */
	static class ViewHolder {
		BuyImageView biv_product_img;
		TextView tv_product_name;
		TextView tv_xiangmu;
		TextView tv_retelep;
	}
}
