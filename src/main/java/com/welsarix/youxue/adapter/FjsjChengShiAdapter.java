/*
 * Lists city name strings, one per fjsjcs_item row, reusing recycled rows through a tagged
 * ViewHolder.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;

import java.util.List;

public class FjsjChengShiAdapter extends SuperAdapter<String> {
	private List<String> mList = null;

	@SuppressWarnings("unchecked")
	public FjsjChengShiAdapter(Context context, List<String> list) {
		super(context, list);
		// This is the same list handed to the superclass, and getView indexes it directly by
		// position.
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fjsjcs_item, null);

			holder = new ViewHolder();
			holder.tv_chengshi = (TextView) convertView
					.findViewById(R.id.tv_chengshi);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String chengshi = mList.get(position);

		// A null entry skips setText, so the row keeps whatever text it already held.
		if (chengshi != null) {
			holder.tv_chengshi.setText(chengshi);
		}
		return convertView;
	}

	static class ViewHolder {

		TextView tv_chengshi;

	}

}
