/*
 * Backs an endlessly scrolling ad carousel. With two or more ads, getCount reports
 * Integer.MAX_VALUE, and getItem and getView use a modulo to map any position back into the list.
 * Each row's BuyImageView receives the ad's image URL, stretched with FIT_XY.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.AdsInfo;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播列表适配器
 */
public class AdvAdapter extends SuperAdapter<AdsInfo> {
	/**
	 * The constructor replaces this with its own list, which is the same list handed to the
	 * superclass.
	 */
	List<AdsInfo> adsInfos = new ArrayList<AdsInfo>();

	public AdvAdapter(Context context, List<AdsInfo> list) {
		super(context, list);
		adsInfos = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		if (adsInfos.size() == 0) {
			return 0;
		} else if (adsInfos.size() == 1) {
			return 1;
		} else {
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, which is the second ad.
		return adsInfos.get(position % adsInfos.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommond_list, null);

			holder = new ViewHolder();
			holder.advRemoteImageView = (BuyImageView) convertView
					.findViewById(R.id.buyImageView);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_bus_intr);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AdsInfo adsInfo = adsInfos.get(position % adsInfos.size());
		if (adsInfo != null) {

			holder.advRemoteImageView.setUrl(adsInfo.getAds_image(), null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}

	static class ViewHolder {
		BuyImageView advRemoteImageView;
		TextView textView;
	}
}
