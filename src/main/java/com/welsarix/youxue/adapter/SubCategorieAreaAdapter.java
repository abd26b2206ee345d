/*
 * Shows AreaName entries from the inherited mList as sub-area rows, reusing the subcategory row
 * layout. Rows are recycled through a ViewHolder kept in the tag, and each bind sets the area name
 * and check state.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.AreaName;

public class SubCategorieAreaAdapter extends SuperAdapter<AreaName> {
	/**
	 * Initialized after super(mContext) returns, so it reads the context the superclass stored.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public SubCategorieAreaAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.index_subcategorie_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.par_name);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.sub_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 取出数据源
		AreaName data = mList.get(position);
		if (data != null) {
			viewHolder.name.setText(data.getArea_name());
			 // Reads the isChecked field directly rather than a getter, unlike the parent area
			 // adapter.
			 viewHolder.cb.setChecked(data.isChecked);
		}

		return convertView;
	}

	/**
	 * Returns -1 for any key; getView does not call it.
	 */
	public int getDrawbleId(int key) {
		
		int result = -1;

		return result;
	}

	static class ViewHolder {
		TextView name;
		TextView count;
		CheckBox cb;
	}
}
