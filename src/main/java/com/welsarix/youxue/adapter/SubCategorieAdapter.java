/*
 * Shows SubCategore entries from the inherited mList as subcategory rows with a name and a check
 * box. It recycles rows through a ViewHolder kept in the view's tag and refreshes both fields on
 * every bind.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.SubCategore;

public class SubCategorieAdapter extends SuperAdapter<SubCategore> {
	/**
	 * Field initializers run after super(mContext), so mContext is already available here.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(mContext);

	public SubCategorieAdapter(Context mContext) {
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
		SubCategore data = mList.get(position);
		// A null entry leaves a recycled row's name and check state unchanged.
		if (data != null) {
			viewHolder.name.setText(data.getProducttype_name());
			 // Set on every bind so recycling never leaks one row's check state into another.
			 viewHolder.cb.setChecked(data.isChecked());
		}

		return convertView;
	}

	/**
	 * Returns -1 for any key as written.
	 */
	public int getDrawbleId(int key) {
		
		int result = -1;
		return result;
	}

	/**
	 * The count field is never looked up or assigned in getView.
	 */
	static class ViewHolder {
		TextView name;
		TextView count;
		CheckBox cb;
	}
}
