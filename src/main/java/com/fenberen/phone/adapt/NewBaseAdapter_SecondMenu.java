/*
 * Shows video items in a two-column grid of rounded covers with titles laid over them, skips the
 * first item of the list, and opens VideoDetailActivity for the tapped item. Cell size is computed
 * once in the constructor from the screen width. getView applies that size to every bound row,
 * plus an 8 dp side margin chosen by whether the position is even or odd. Adapter position p maps
 * to dataList index p + 1 in getCount, getItem, getItemId and getView alike.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.NewMainActivity;
import com.fenberen.phone.R;
import com.fenberen.phone.VideoDetailActivity;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class NewBaseAdapter_SecondMenu extends BaseAdapter
{
	private ArrayList<VideoItemMod> dataList;
	private Context mContext;
	private int _8dp = 0;
	private int width = 0;
	private int height = 0;
	private int txtHeight = 0;
	
	public NewBaseAdapter_SecondMenu(Context mContext, ArrayList<VideoItemMod> dataList)
	{
		this.mContext = mContext;
		this.dataList = dataList;
		_8dp = MyApp.dp2px(mContext, 8);
		// Two cells and three 8 dp gaps fill the width, and the height keeps a 4:3 ratio. With a
		// 1080 px screen and _8dp of 24 px, width is (1080 - 72) / 2 = 504 and height is 504 * 3 /
		// 4 = 378.
		width = (NewMainActivity.mScreenWidth - _8dp * 3) / 2;
		height = width * 3 / 4;
		txtHeight = MyApp.dp2px(mContext, 26);
	}
	
	// The first entry of dataList is not listed here.
	@Override
	public int getCount()
	{
		// dataList needs at least one entry for this count to be non-negative.
		return dataList.size() - 1;
	}
	
	@Override
	public Object getItem(int position)
	{
		return dataList.get(position + 1);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position + 1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_second_menu, null);
			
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
		
		RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(width, height);
		RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the title down so that it overlaps the bottom txtHeight pixels of the cover.
		paramsTxt.topMargin = height - txtHeight;
		// Java's remainder keeps the sign. Position 0 gives -1 and takes the left-margin branch,
		// while position 1 gives 0 and takes the right-margin branch. So even positions get a left
		// margin and odd positions a right margin.
		if((position - 1) % 2 == 0)
		{
			paramsImg.rightMargin = MyApp.dp2px(mContext, 8);
			paramsTxt.rightMargin = MyApp.dp2px(mContext, 8);
		}
		else
		{
			paramsImg.leftMargin = MyApp.dp2px(mContext, 8);
			paramsTxt.leftMargin = MyApp.dp2px(mContext, 8);
		}
		
		holder.mCoverImageView.setLayoutParams(paramsImg);
		holder.mPressedImageView.setLayoutParams(paramsImg);
		holder.mTitleTextView.setLayoutParams(paramsTxt);
		
		// Uses ORIPIC when it is set, and falls back to PIC when ORIPIC is the empty string.
		if(!dataList.get(position + 1).ORIPIC.equals(""))
		{
    		BitmapHelp.displayImage(Global.getPicUrl(dataList.get(position + 1).ORIPIC), holder.mCoverImageView);
		}
		else
		{
    		BitmapHelp.displayImage(Global.getPicUrl(dataList.get(position + 1).PIC), holder.mCoverImageView);
		}
		holder.mTitleTextView.setText(dataList.get(position + 1).PN);
		holder.mPressedImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(mContext, VideoDetailActivity.class);
				mIntent.putExtra("itemMod", (Serializable) dataList.get(position + 1));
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
