/*
 * Shows Producttype entries from the inherited mList as category rows with a check box, a name, an
 * icon and an arrow. Each bind copies the checked flag and name into the row. It turns the parent
 * id into an icon index through getDrawbleId and shows the arrow only for entries that have
 * subcategories. Views are recycled through a ViewHolder kept in the row's tag.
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
import com.welsarix.youxue.domain.Producttype;

public  class ParentCategorieAdapter extends SuperAdapter<Producttype> {
	/**
	 * Field initializers run after super(mContext) returns, so this reads mContext as the
	 * superclass constructor left it.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public ParentCategorieAdapter(Context mContext) {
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
		Producttype data = mList.get(position);
		if (data != null) {
			// Set on every bind so a recycled row never keeps the check state of the item it
			// showed before.
			viewHolder.cb.setChecked(data.isChecked());
			// Only entries with a non-empty id get an icon lookup; others leave the icon
			// background untouched.
			if (data.getProducttype_id() != null && !"".equals(data.getProducttype_id())) {
				int pictuyrIndex = 0;
				try {
					// A non-numeric or null upid makes parseInt throw NumberFormatException, which
					// is swallowed; for example "abc" leaves the index at 0.
					pictuyrIndex = Integer.parseInt(data.getProducttype_upid());
				} catch (NumberFormatException e) {
				}
				// -1 means no drawable for this index, so the background is left as it was.
				if (getDrawbleId(pictuyrIndex) != -1) {
					viewHolder.pic.setBackgroundResource(getDrawbleId(pictuyrIndex));
				}
			}
			viewHolder.name.setText(data.getProducttype_name());
			// INVISIBLE keeps the arrow's space in the layout, and both branches run on every bind
			// so recycled rows are reset.
			if (data.hasSub()) {
				viewHolder.arrow.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrow.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Maps an icon index to a drawable resource, with -1 meaning none; the body shown returns -1
	 * for every key.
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
