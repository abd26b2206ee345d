/*
 * Provides the four share targets for the share dialog as icon-and-label rows and opens that
 * dialog. The list labels and the res drawables are matched by index, so position selects both.
 * showShareDialog attaches a new ShareAdapter to the dialog's ListView. For the WeChat rows it
 * stores the share payload in static Constants fields before starting SendMsgActivity, so those
 * fields must be set before the activity starts.
 */
package com.welsarix.youxue.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.R;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.wxapi.SendMsgActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private Context context;
	private List<String> list=new ArrayList<String>();
	/**
	 * Index i here is the icon for list entry i; the two must keep the same length and order or
	 * getView throws or mismatches icons.
	 */
	private int[] res=new int[]{R.drawable.sina_share_icon,R.drawable.tencent_share_icon,R.drawable.share_friends_icon,R.drawable.share_weixin_icon};
	/**
	 * Labels are added in the order the res icons are declared: positions 0 and 1 are the Weibo
	 * rows, 2 and 3 the WeChat rows.
	 */
	public ShareAdapter(Context context) {
		super();
		list.add("新浪微博");
		list.add("腾讯微博");
		list.add("微信朋友圈");
		list.add("微信好友");
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	class ViewHolder {
		ImageView iconImg;
		TextView shareTxt;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.share_dialog_adapter, null);
			viewHolder=new ViewHolder();
			viewHolder.iconImg=(ImageView) convertView.findViewById(R.id.share_adapter_icon);
			viewHolder.shareTxt=(TextView) convertView.findViewById(R.id.share_adapter_text);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// position runs from 0 to getCount()-1, which is 3, matching the four entries of res.
		viewHolder.iconImg.setBackgroundResource(res[position]);
		viewHolder.shareTxt.setText(list.get(position));
		return convertView;
	}


	/**
	 * 分享对话框 (share_dialog): the two WeChat rows set Constants.wx_* to the page of id and start
	 * SendMsgActivity ("1" shares to the timeline, "2" to a friend chat); the Weibo rows only close
	 * it.
	 */
	public static void showShareDialog(final Activity activity, final String id, final String name,
			final byte[] data) {
		final Dialog dialog = new Dialog(activity);
		// Must be requested before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_dialog);
		ListView listView = (ListView) dialog.findViewById(R.id.share_dialog_listview);
		listView.setAdapter(new ShareAdapter(activity));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Dismissed before branching, so every row closes the dialog.
				dialog.dismiss();
				if (position == 2 || position == 3) {
					// Worked case: tapping position 2 (WeChat timeline) sets wx_state "1";
					// position 3 (WeChat friend) sets "2".
					Constants.wx_state = position == 2 ? "1" : "2";
					Constants.wx_id = id;
					Constants.wx_name = name;
					Constants.wx_data = data;
					// Set last among the shared fields, after the payload is in place, and read by
					// the started activity through Constants.
					Constants.wx_flag = true;
					activity.startActivity(new Intent(activity, SendMsgActivity.class));
				}
			}
		});
		dialog.show();
	}
}
