/*
 * Shows search results as rows with a cover picture, a title and three text fields (GCN, TCN and
 * CN) taken from each VideoItemMod, in list order. Rows are recycled through a ViewHolder kept in
 * each view's tag, and the cover prefers ORIPIC over PIC. The adapter sets no click handlers;
 * getItem returns the typed VideoItemMod.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

public class SearchVideoAdapt extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<VideoItemMod> dataList;

	public SearchVideoAdapt(Context _context,
			ArrayList<VideoItemMod> _dataList) {
		mContext = _context;
		// The inflater is created once here and reused for every new row.
		mInflater = LayoutInflater.from(mContext);
		dataList = _dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public VideoItemMod getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final VideoItemMod videoItemMod = dataList.get(position);
		// Only a new row is inflated and has its cover corners set; recycled rows reuse the views
		// found when they were first created.
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.item_baseadapter_search_work, null);
			holder = new ViewHolder();
			holder.mCoverImageView = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
			holder.mVideoMarkImageView = (ImageView) convertView.findViewById(R.id.iv_videoMark);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTypeTextView = (TextView) convertView.findViewById(R.id.tv_game);
			holder.mActorTextView = (TextView) convertView.findViewById(R.id.tv_actor);
			holder.mAreaTextView = (TextView) convertView.findViewById(R.id.tv_area);
			holder.mCoverImageView.setBorderWidth(0);
			holder.mCoverImageView.setRoundWidth(16);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty ORIPIC falls back to PIC, and either value is combined with the item's
		// STATUS by getStatusPicUrl to build the picture address.
		if (videoItemMod.ORIPIC!=null&&!"".equals(videoItemMod.ORIPIC))
		  BitmapHelp.displayImage(Global.getStatusPicUrl(videoItemMod.STATUS,videoItemMod.ORIPIC),holder.mCoverImageView);
		else
		  BitmapHelp.displayImage(Global.getStatusPicUrl(videoItemMod.STATUS,videoItemMod.PIC),holder.mCoverImageView);

		if (videoItemMod.isGCW()) {
			holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);
		} else
			holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);

		// Every text field is reset on each bind, so a recycled row keeps none of its previous
		// item's values.
		holder.mTitleTextView.setText(videoItemMod.PN);
		holder.mTypeTextView.setText(videoItemMod.GCN);
		holder.mActorTextView.setText(videoItemMod.TCN);
		holder.mAreaTextView.setText(videoItemMod.CN);
		return convertView;
	}

	class ViewHolder {
		private RoundedImageView mCoverImageView;
		private ImageView mVideoMarkImageView;
		private TextView mTitleTextView, mTypeTextView, mActorTextView,
				mAreaTextView;
	}
}
