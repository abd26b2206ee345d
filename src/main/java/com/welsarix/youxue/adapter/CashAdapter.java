/*
 * Renders merchant products in cash_item rows: a thumbnail loaded through ImageDownloader, the
 * product name, the activity number and the activity period as one text. Views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.Merchant;
import com.welsarix.youxue.http.ImageDownloader;
import com.welsarix.youxue.widgets.BuyImageView;

import java.util.List;

public class CashAdapter extends SuperAdapter<Merchant> {
	
	private List<Merchant> mList = null;
	private String sort=null;
	private ImageDownloader imageDownloader=null;

	@SuppressWarnings("unchecked")
	public CashAdapter(Context context, List<Merchant> list) {
		super(context, list);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cash_item, null);

			holder = new ViewHolder();
			// The downloader field is assigned only on this branch, so binding a recycled row
			// relies on the downloader made for an earlier inflated row.
			imageDownloader = new ImageDownloader();
			holder.biv_product_img = (BuyImageView) convertView.findViewById(R.id.biv_product_img);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_need_credit_convert = (TextView) convertView.findViewById(R.id.tv_need_credit_convert);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Merchant merchant = mList.get(position);

		if (merchant !=null) {	
			
			// A null thumbnail skips the download call.
			if(merchant.getProduct_thumpimage()!=null){
				imageDownloader.download(merchant.getProduct_thumpimage(), holder.biv_product_img, false);
			}
			
			holder.tv_product_name.setText(merchant.getProduct_name());
			holder.tv_need_credit_convert.setText(merchant.getActivity_number());
			// Start and end times are joined with a hyphen: "09:00" and "18:00" give
			// "09:00-18:00". A null getter value is concatenated as the text "null".
			holder.tv_time.setText(merchant.getProduct_activity_starttime()+"-"+merchant.getProduct_activity_endtime());
		}
		return convertView;
	}

	static class ViewHolder {
		BuyImageView biv_product_img;
		TextView tv_product_name;
		TextView tv_need_credit_convert;
		TextView tv_time;
	}
}
