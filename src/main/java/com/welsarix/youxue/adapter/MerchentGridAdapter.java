/*
 * Fills grid cells from ActionInfo items. Each gride_item cell shows the item's image through
 * BuyImageView.setUrl and its text in tv_shade_name. Cell views are cached in a ViewHolder kept in
 * the view's tag, so recycled cells are rebound without new lookups.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.ActionInfo;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

public class MerchentGridAdapter extends SuperAdapter<ActionInfo> {

	private List<ActionInfo> mList = null;
	private String sort = null;

	@SuppressWarnings("unchecked")
	public MerchentGridAdapter(Context context, List<ActionInfo> list) {
		super(context, list);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gride_item, null);
			holder.biv_product_img = (BuyImageView) convertView
					.findViewById(R.id.biv_product_img);
			holder.tv_shade_name = (TextView) convertView
					.findViewById(R.id.tv_shade_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActionInfo actionInfo = mList.get(position);

		// A null item leaves the cell as it was inflated or recycled.
		if (actionInfo != null) {

			// FIT_XY is passed for both scale-type arguments, which stretches the image to the
			// cell's bounds regardless of its aspect ratio.
			holder.biv_product_img.setUrl(actionInfo.getImage(), null,
					ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
			holder.tv_shade_name.setText(actionInfo.getText());
		}
		return convertView;
	}

	static class ViewHolder {
		BuyImageView biv_product_img;
		TextView tv_shade_name;

	}
}
