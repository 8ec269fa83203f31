/*
 * Turns four parallel string lists into rows of rounded cover tiles, each with a title and cover
 * picture, and opens another screen when a tile's overlay image is tapped. titleList sets the row
 * count, so the url, cover and filter-level lists are all read at the same position and must hold
 * at least as many entries. getView reuses recycled rows through a ViewHolder stored in each
 * view's tag. The click handler picks the target activity from the row's filter level or its
 * title.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.activity.Activity_SecondList;
import com.fenberen.phone.activity.WebActivity;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

public class NewBaseAdapter_Channel extends BaseAdapter
{
	private Context mContext;
	private ArrayList<String> titleList;
	private ArrayList<String> urlList;
	private ArrayList<String> coverList;
	private ArrayList<String> filterLevelList;

	public NewBaseAdapter_Channel(Context _context, ArrayList<String> _titleList,
			ArrayList<String> _urlList, ArrayList<String> _coverList,
			ArrayList<String> _filterLevelList)
	{
		mContext = _context;
		titleList = _titleList;
		urlList = _urlList;
		coverList = _coverList;
		filterLevelList = _filterLevelList;
	}

	@Override
	public int getCount()
	{
		// Only titleList is counted, so a shorter urlList, coverList or filterLevelList throws
		// IndexOutOfBoundsException when that row is bound or clicked.
		return titleList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A row's views are looked up and given zero borders and 16 rounding only when the row is
		// first inflated; a recycled row already carries its ViewHolder in the tag.
		if (null == convertView)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_channel, null);
			holder.mCoverImageView = (RoundedImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.mPressedImageView = (RoundedImageView) convertView
					.findViewById(R.id.iv_pressed);
			holder.mCoverImageView.setBorderWidth(0);
			holder.mCoverImageView.setRoundWidth(16);
			holder.mPressedImageView.setBorderWidth(0);
			holder.mPressedImageView.setRoundWidth(16);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		BitmapHelp.displayImage(
				Global.getPicUrl(coverList.get(position)),
				holder.mCoverImageView);
		holder.mTitleTextView.setText(titleList.get(position));
		// The listener is replaced on every bind, so a recycled row opens the item at its current
		// position rather than the item it first showed.
		holder.mPressedImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// A filter level of "false" opens the second-level list. A level of "-1", or one
				// fixed title, opens the web page with a share link and picture. Any other value
				// opens the second menu. Every target receives TITLE and URL.
				if ("false".equals(filterLevelList.get(position)))
				{
					intent.setClass(mContext, Activity_SecondList.class);
				} else if ("-1".equals(filterLevelList.get(position))
						|| "戏曲动漫".equals(titleList.get(position)))
				{
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("SHAREURL", urlList.get(position));
					intent.putExtra("PIC", Global.getPicUrl(coverList
							.get(position)));
				} else
				{
					intent.setClass(mContext, NewAcitivty_SecondMenu.class);
				}
				intent.putExtra("TITLE", titleList.get(position));
				intent.putExtra("URL", urlList.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		private RoundedImageView mCoverImageView, mPressedImageView;
		private TextView mTitleTextView;
	}
}
