/*
 * Shows AreaName entries from the inherited mList as area rows. It reuses the parent-category row
 * layout and its ViewHolder-in-tag recycling. Each bind sets the check box from the item's checked
 * flag and the name from the area name, and it runs the upid through getDrawbleId for an icon. The
 * arrow's visibility is left as the layout inflates it.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.AreaName;

public  class ParentCategorieAreaAdapter extends SuperAdapter<AreaName> {
	/**
	 * Initialized after super(mContext) has returned, so mContext is already set by the
	 * superclass.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public ParentCategorieAreaAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.index_parcategorie_item,null);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.par_pic);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.par_name);
			viewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.par_arrow);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.par_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 取出数据源
		AreaName data = mList.get(position);
		if (data != null) {
			// Reset on each bind so recycled rows do not carry over another area's check state.
			viewHolder.cb.setChecked(data.isChecked());
			if (data.getArea_id() != null && !"".equals(data.getArea_id())) {
				int pictuyrIndex = 0;
				try {
					// Unparseable or null upid throws NumberFormatException, which is swallowed
					// and leaves the index at 0.
					pictuyrIndex = Integer.parseInt(data.getArea_upid());
				} catch (NumberFormatException e) {
				}
				// The background is changed only when the lookup returns something other than -1.
				if (getDrawbleId(pictuyrIndex) != -1) {
					viewHolder.pic.setBackgroundResource(getDrawbleId(pictuyrIndex));
				}
			}
			viewHolder.name.setText(data.getArea_name());
			
		}
		return convertView;
	}

	/**
	 * Returns -1, the no-icon value, for every key as written.
	 */
	public int getDrawbleId(int key) {
		
		int result = -1;
		return result;
	}

	static class ViewHolder {
		ImageView pic;
		TextView name;
		ImageView arrow;
		CheckBox cb;
	}
}
