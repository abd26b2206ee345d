package com.welsarix.youxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.welsarix.youxue.http.ImageDownloader;

import java.util.List;

/**
 * Base of the list adapters. The caller's list is held by reference, so in-place edits show after
 * notifyDataSetChanged. Subclasses supply getView.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected ImageDownloader imageDownloader = new ImageDownloader();

	/**
	 * mContext and mInflater are set here, before subclass field initialisers run.
	 */
	public SuperAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Starts with no list; setList gives it one.
	 */
	public SuperAdapter(Context context) {
		this(context, null);
	}

	/**
	 * Stores the list and redraws.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
