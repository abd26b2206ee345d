/*
 * Lists ticket records in air_item rows, showing each record's creation time and ticket money. The
 * sort string given to the constructor decides whether the tv_time view is shown.
 */
package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.TicketInfo;

import java.util.List;

/**
 * 机票
 */
public class AirTicketsAdapter extends SuperAdapter<TicketInfo> {
	
	private List<TicketInfo> mList = null;
	private String sort=null;

	@SuppressWarnings("unchecked")
	public AirTicketsAdapter(Context context, List<TicketInfo> list,String sort) {
		super(context, list);
		mList = list;
		this.sort = sort;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.air_item, null);

			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_retime = (TextView) convertView.findViewById(R.id.tv_retime);
			holder.tv_remoney = (TextView) convertView.findViewById(R.id.tv_remoney);

			// Visibility is set only when a row is first inflated; because sort stays fixed for
			// the adapter's life, recycled rows already carry it. "1" shows tv_time, "2" hides it,
			// and any other value leaves the layout's default.
			if("1".equals(sort)){
				holder.tv_time.setVisibility(View.VISIBLE);
			}else if("2".equals(sort)){
				holder.tv_time.setVisibility(View.GONE);
			}
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes mList directly, so it must lie within the list passed to the
		// constructor.
		TicketInfo info = mList.get(position);

		if (info !=null) {	
			holder.tv_retime.setText(info.getMembercashgift_createtime());
			holder.tv_remoney.setText(info.getMembercashgift_ticketmoney());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_time;
		TextView tv_retime;
		TextView tv_remoney;
	}
}
