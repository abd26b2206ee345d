/*
 * Lists RechargeJilu records from the inherited mList, one row per record, showing the record's
 * creation time and amount with fixed Chinese labels. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.RechargeJilu;

import java.util.List;

public class RechargeRecordAdapter extends SuperAdapter<RechargeJilu> {

	public RechargeRecordAdapter(Context context, List<RechargeJilu> list) {
		super(context, list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recharge_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			// Stored so the else branch can skip the two findViewById calls on recycled rows.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RechargeJilu data = mList.get(position);
		// A null record leaves a recycled row showing the previous record's texts.
		if (data != null) {
			viewHolder.tv_time.setText("充值时间："+data.getRecord_createtime());
			// The amount is concatenated as given; a record money of "50" displays as 充值金额：50元.
			viewHolder.tv_count.setText("充值金额："+data.getRecord_money()+ "元");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;

		TextView tv_count;
	}

}
