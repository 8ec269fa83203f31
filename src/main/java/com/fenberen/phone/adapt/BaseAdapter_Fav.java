/*
 * Binds favourite VideoItemMod entries to rows that show a cover, a title, the date added and the
 * watched position. In choice mode each row shows a checkbox, and its state is written directly
 * into the item's isCHecked flag. The caller can then find the checked items in the list it passed
 * in. setChoiceMod only changes the flag; rows change only when getView runs again.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.utils.StringUtil;
import com.fenberen.phone.util.TimeParser;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class BaseAdapter_Fav extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held without copying, so changes the caller makes show up after the next
	 * refresh.
	 */
	private ArrayList<VideoItemMod> dataList;
	private boolean isChoiceMod = false;
	private DBHelperUtil dbHelperUtil;
	
	public BaseAdapter_Fav(Context mContext, ArrayList<VideoItemMod> list) {
		this.dataList = list;
		mInflater = LayoutInflater.from(mContext);
		dbHelperUtil =new DBHelperUtil(mContext);
		new BitmapUtils(mContext);
	}

	public boolean isChoiceMod() {
		return isChoiceMod;
	}
	
	public void setChoiceMod(boolean isChoiceMod) {
		this.isChoiceMod = isChoiceMod;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoItemMod itemMod = dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.new_item_fav_adapter, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.cb_delete = (CheckBox) convertView
					.findViewById(R.id.cb_delete);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.watchTime = (TextView) convertView.findViewById(R.id.watchTime);
			holder.watchDate = (TextView) convertView.findViewById(R.id.watchDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(isChoiceMod)
		{
			holder.cb_delete.setVisibility(View.VISIBLE);
			// The item rides on the checkbox tag so the listener below can find the item for
			// whichever row the recycled view now shows.
			holder.cb_delete.setTag(itemMod);
			// The listener must be removed before setChecked: a recycled checkbox still carries
			// the previous listener, which reads the tag (now this item) and would clear this
			// item's isCHecked before it is read below.
			holder.cb_delete.setOnCheckedChangeListener(null);
			holder.cb_delete.setChecked(false);
			
			// The checked state is restored from the model because the view may have last shown a
			// different item.
			if(itemMod.isCHecked)
			{
				holder.cb_delete.setChecked(itemMod.isCHecked);
			}
			
			holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					VideoItemMod itemMod = (VideoItemMod)buttonView.getTag();
					itemMod.isCHecked =isChecked; 
				}

			});
		}else
		{
			holder.cb_delete.setVisibility(View.GONE);
		}

		holder.tv_title.setText(itemMod.PN);
		
		BitmapHelp.displayImage(Global.getPicUrl(itemMod.PIC),holder.iv_cover);	

		// ADDTIME is turned into a string with + "" before it is parsed into a date-only text.
		holder.watchDate.setText(TimeParser.getStrTimeOnlyDate(dataList.get(position).ADDTIME + ""));

		
		// 观看到
		long breakPoint = itemMod.BREAK_POINT;
		if (!"".equals(breakPoint)) {
			holder.watchTime.setText("观看至 " + StringUtil.stringForTimeFav(breakPoint));
		} else {
			holder.watchTime.setText("观看至 0分0秒");
		}
		Log.e("fav", "-->"+itemMod.PN+"-pd:"+itemMod.PD);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_cover;
		private CheckBox cb_delete;
		private TextView tv_title;
		private TextView watchTime;
		private TextView watchDate;
		
	}

}
