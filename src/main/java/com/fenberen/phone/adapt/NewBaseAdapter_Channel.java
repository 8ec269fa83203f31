/*
 * Binds a list of channels to rows that show a rounded cover image and a title, and opens a screen
 * when a row's overlay image is tapped. The three lists passed in are read by the same index.
 * getView loads the cover through BitmapHelp from the picture URL built by Global.getPicUrl, and
 * the click handler picks the target activity from the entry's URL.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.phone.Activity_Gcwzq;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.R;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

public class NewBaseAdapter_Channel extends BaseAdapter
{
	/**
	 * These are parallel lists indexed by position. titleList sets the row count, so urlList and
	 * coverList must hold at least as many entries or getView throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> titleList;
	private ArrayList<String> urlList;
	private ArrayList<String> coverList;
	private Context mContext;
	
	public NewBaseAdapter_Channel(Context mContext, ArrayList<String> titleList, ArrayList<String> urlList, ArrayList<String> coverList)
	{
		this.mContext = mContext;
		this.titleList = titleList;
		this.urlList = urlList;
		this.coverList = coverList;
	}
	
	@Override
	public int getCount()
	{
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
		ViewHolder holder;
		// A row is inflated, and its rounded views set up, only once. Recycled rows reuse the
		// ViewHolder stored in the view's tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_channel, null);
			
			holder.mCoverImageView = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mPressedImageView = (RoundedImageView) convertView.findViewById(R.id.iv_pressed);
			
			holder.mCoverImageView.setBorderWidth(0);
			holder.mCoverImageView.setRoundWidth(16);
			holder.mPressedImageView.setBorderWidth(0);
			holder.mPressedImageView.setRoundWidth(16);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

    	BitmapHelp.displayImage(Global.getPicUrl(coverList.get(position)), holder.mCoverImageView);
		holder.mTitleTextView.setText(titleList.get(position));
		// The listener is replaced on every bind, so a recycled row opens the entry for its
		// current position rather than the one it was first built for.
		holder.mPressedImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
            	Intent mIntent;
				// A URL containing "mobileapp_gcwds" opens Activity_Gcwzq with no extras. Any
				// other URL opens NewAcitivty_SecondMenu, with the title and URL passed as the
				// TITLE and URL extras.
				if(urlList.get(position).contains("mobileapp_gcwds"))
				{
					mIntent = new Intent(mContext, Activity_Gcwzq.class);
				}
				else
				{
					mIntent = new Intent(mContext, NewAcitivty_SecondMenu.class);
	            	mIntent.putExtra("TITLE", titleList.get(position));
	            	mIntent.putExtra("URL", urlList.get(position));
				}
				mContext.startActivity(mIntent);
			}
		});

		return convertView;
	}
	
	class ViewHolder
	{
		private RoundedImageView mCoverImageView;
		private RoundedImageView mPressedImageView;
		private TextView mTitleTextView;
	}
}
