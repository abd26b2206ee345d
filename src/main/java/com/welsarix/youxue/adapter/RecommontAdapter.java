/*
 * Lists CommentInfo items as rows with the object's name and a count field. Rows are inflated from
 * the inherited mInflater and recycled through a ViewHolder kept in the tag.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.CommentInfo;

import java.util.List;

public class RecommontAdapter extends SuperAdapter<CommentInfo> {
	/**
	 * Same list passed to the super constructor; getView indexes this reference.
	 */
	private List<CommentInfo> mList = null;
	private String sort = null;

	public RecommontAdapter(Context mContext, List<CommentInfo> mList) {
		super(mContext, mList);
		this.mList = mList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_recommont_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_ge = (TextView) convertView
					.findViewById(R.id.tv_ge);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position must lie within mList; a null item leaves the row's previous texts in place.
		final CommentInfo data = mList.get(position);
		if (data != null) {
			// The second text view gets the literal "1" for every item.
			viewHolder.tv_name.setText(data.getObj_name());
			viewHolder.tv_ge.setText("1");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_ge;

	}

}
