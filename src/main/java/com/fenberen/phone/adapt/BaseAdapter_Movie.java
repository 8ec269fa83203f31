/*
 * Binds MainListDataMod rows, each with a title and up to three video tiles taken from its
 * videoList. The tile size is worked out once in the constructor from the screen width, and one
 * LayoutParams object is shared by every image view. Each bind first resets all three tiles and
 * then fills those that have data. A filled tile carries its video item as its tag and uses the
 * caller's click listener, so the listener can tell which video was tapped from the view's tag.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.Activity_Gcwzq;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.R;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;

import java.util.ArrayList;

public class BaseAdapter_Movie extends BaseAdapter {
	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams mLayoutParams;
	private ArrayList<MainListDataMod> dataMods = null;
	private Context mContext;
	private View.OnClickListener itemClickListener;

	public BaseAdapter_Movie(Context mContext, ArrayList<MainListDataMod> listDataMods, View.OnClickListener listener) {
		mInflater = LayoutInflater.from(mContext);
		itemClickListener = listener;
		// Square tiles: (screen width − 36dp in px) / 2 on each side, with integer division.
		// Example: with iScreenWidth = 1080 and 36dp converting to 108 px, each side is (1080 −
		// 108) / 2 = 486 px.
		mLayoutParams = new RelativeLayout.LayoutParams(
				(Activity_Gcwzq.iScreenWidth- MyApp.dp2px(mContext, 36.0F))/2
				, (Activity_Gcwzq.iScreenWidth- MyApp.dp2px(mContext, 36.0F))/2);
		dataMods = listDataMods;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return dataMods != null ? dataMods.size() : 0;
	}

	@Override
	public MainListDataMod getItem(int position) {
		return dataMods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MainListDataMod mod = getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but attachToRoot false keeps the layout root's parameters
			// without adding the view to the list yet.
			convertView = mInflater.inflate(R.layout.item_baseadapter_movie,
														parent, false);
			holder.mTitleTextView    = (TextView) convertView.findViewById(R.id.tv_title);
			holder.m1ImageView = (ImageView) convertView.findViewById( R.id.iv_image1);
			holder.m1TextView  = (TextView) convertView.findViewById( R.id.tv_contentDesc1);
			holder.m2ImageView = (ImageView) convertView.findViewById( R.id.iv_image2);
			holder.m2TextView  = (TextView) convertView.findViewById( R.id.tv_contentDesc2);
			holder.m3ImageView = (ImageView) convertView.findViewById( R.id.iv_image3);
			holder.m3TextView  = (TextView) convertView.findViewById( R.id.tv_contentDesc3);

			// These replace the image sizes from the XML with the computed square; they are set
			// only when the row is created, since recycled rows already have them.
			holder.m1ImageView.setLayoutParams(mLayoutParams);
			holder.m2ImageView.setLayoutParams(mLayoutParams);
			holder.m3ImageView.setLayoutParams(mLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String concatenation turns a null title into the text "null" instead of throwing.
		holder.mTitleTextView.setText(mod.title + "");

		// Recycled rows keep the previous item's images, tags and listeners; without this reset, a
		// tile with no data here would still show and open the old video.
		clearSlot(holder.m1ImageView, holder.m1TextView);
		clearSlot(holder.m2ImageView, holder.m2TextView);
		clearSlot(holder.m3ImageView, holder.m3TextView);

		if (mod.videoList != null) {
			// A slot is filled only when videoList has a non-null entry at that index. A shorter
			// list leaves the later slots empty.
			if (mod.videoList.size() > 0 && mod.videoList.get(0) != null) {
				BitmapHelp.displayImage(Global.getPicUrl(mod.videoList.get(0).PIC), holder.m1ImageView);
				holder.m1ImageView.setTag(mod.videoList.get(0));
				holder.m1ImageView.setOnClickListener(itemClickListener);
				holder.m1TextView.setText(mod.videoList.get(0).PN);
			}
			
			if (mod.videoList.size() > 1 && mod.videoList.get(1) != null) {
				BitmapHelp.displayImage(Global.getPicUrl(mod.videoList.get(1).PIC), holder.m2ImageView);
				holder.m2ImageView.setTag(mod.videoList.get(1));
				holder.m2ImageView.setOnClickListener(itemClickListener);
				holder.m2TextView.setText(mod.videoList.get(1).PN);
			}
			
			if (mod.videoList.size() > 2 && mod.videoList.get(2) != null) {
				BitmapHelp.displayImage(Global.getPicUrl(mod.videoList.get(2).PIC), holder.m3ImageView);
				holder.m3ImageView.setTag(mod.videoList.get(2));
				holder.m3ImageView.setOnClickListener(itemClickListener);
				holder.m3TextView.setText(mod.videoList.get(2).PN);
			}
		}

		return convertView;
	}

	/**
	 * Puts the placeholder image back, removes the tag and click listener so tapping does nothing,
	 * and blanks the caption.
	 */
	private void clearSlot(ImageView imageView, TextView textView) {
		imageView.setImageResource(R.drawable.bg_loading_picture);
		imageView.setTag(null);
		imageView.setOnClickListener(null);
		textView.setText("");
	}

	private class ViewHolder {
		private TextView mTitleTextView;

		private ImageView m1ImageView;
		private TextView m1TextView;

		private ImageView m2ImageView;
		private TextView m2TextView;

		private ImageView m3ImageView;
		private TextView m3TextView;

	}
}
