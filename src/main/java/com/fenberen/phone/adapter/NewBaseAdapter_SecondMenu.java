/*
 * Binds a list of video items, minus its first element, into two-column cover tiles and opens the
 * video detail screen with the item's CD and PD when a tile is tapped. The constructor computes
 * the tile size once from the screen width. getView applies that size to the cover, overlay and
 * title views, with a side margin that alternates by position. setdata only replaces the backing
 * list reference.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.activity.MainActivity;
import com.fenberen.phone.activity.VideoDetailActivity;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

public class NewBaseAdapter_SecondMenu extends BaseAdapter {
	private Context mContext;
	private ArrayList<VideoItemMod> dataList;
	private int _8dp = 0;// 8dp在当前屏幕上对应的像素值(px)
	private int width = 0;
	private int height = 0;
	private int txtHeight = 0;// 标题栏高度，26dp对应的像素值(px)

	public NewBaseAdapter_SecondMenu(Context _context,
			ArrayList<VideoItemMod> _dataList) {
		mContext = _context;
		dataList = _dataList;
		_8dp = MyApp.dp2px(mContext, 8);
		// Two tiles share the screen width minus three 8dp gaps. For example, with a 1080px width
		// and 8dp = 24px, width is (1080 - 72) / 2 = 504px and height is 504 * 3 / 4 = 378px, a
		// 4:3 cover.
		width = (MainActivity.mScreenWidth - _8dp * 3) / 2;
		height = (width * 3) / 4;
		txtHeight = MyApp.dp2px(mContext, 26);
	}

	public void setdata(ArrayList<VideoItemMod> _dataList) {
		dataList = _dataList;
	}

	@Override
	public int getCount() {
		// Element 0 of dataList is never shown, so adapter position p maps to dataList index p + 1
		// here and in getItem, getItemId and getView. An empty list gives a count of -1.
		return dataList.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoItemMod videoItemMod = dataList.get(position + 1);
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_second_menu, null);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 自定义图片和标题文字的大小，位置
		RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(width, height);
		RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title bar sits over the bottom txtHeight pixels of the cover, so in the example
		// above its top margin is 378 - txtHeight.
		paramsTxt.topMargin = height - txtHeight;
		// Java's remainder keeps the sign, so position 0 gives -1 and takes the left margin. Odd
		// positions get an 8dp right margin and even positions an 8dp left margin.
		if ((position - 1) % 2 == 0) {
			paramsImg.rightMargin = MyApp.dp2px(mContext, 8);
			paramsTxt.rightMargin = MyApp.dp2px(mContext, 8);
		} else {
			paramsImg.leftMargin = MyApp.dp2px(mContext, 8);
			paramsTxt.leftMargin = MyApp.dp2px(mContext, 8);
		}
		holder.mCoverImageView.setLayoutParams(paramsImg);
		holder.mPressedImageView.setLayoutParams(paramsImg);
		holder.mTitleTextView.setLayoutParams(paramsTxt);

		// A non-empty ORIPIC is used for the cover, and only an exactly empty one falls back to
		// PIC. Either value is passed to getStatusPicUrl with the item's STATUS.
		if (!"".equals(dataList.get(position + 1).ORIPIC))
			BitmapHelp.displayImage(Global.getStatusPicUrl(
					videoItemMod.STATUS, videoItemMod.ORIPIC),
					holder.mCoverImageView);
		else
			BitmapHelp.displayImage(Global.getStatusPicUrl(
					videoItemMod.STATUS, videoItemMod.PIC),
					holder.mCoverImageView);
		holder.mTitleTextView.setText(videoItemMod.PN);
		holder.mPressedImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoDetailActivity.class);
				intent.putExtra("CD", dataList.get(position + 1).CD);
				intent.putExtra("PD", dataList.get(position + 1).PD);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private RoundedImageView mCoverImageView, mPressedImageView;
		private TextView mTitleTextView;
	}
}
