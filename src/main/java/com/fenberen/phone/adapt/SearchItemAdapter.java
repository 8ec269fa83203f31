/*
 * Turns a list of keyword strings into plain, centred, single-line TextViews, one per keyword,
 * each tagged with its own text.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Keyword chips (search history or hot words). Each chip's tag is its keyword.
 */
public class SearchItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mData = new ArrayList<String>();

	public SearchItemAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list object as it is and does not redraw. The caller notifies afterwards,
	 * and the list must not be null because getCount reads its size.
	 */
	public void setData(ArrayList<String> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled chip still carries the previous keyword, so its text and tag are always set
		// again. The padding values are pixels, not dp.
		TextView chip = convertView == null ? new TextView(mContext) : (TextView) convertView;
		chip.setGravity(Gravity.CENTER);
		chip.setSingleLine(true);
		chip.setPadding(8, 16, 8, 16);
		chip.setText(getItem(position));
		chip.setTag(getItem(position));
		return chip;
	}
}
