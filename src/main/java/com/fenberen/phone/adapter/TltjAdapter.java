/*
 * Lists recommended videos as rows, each with a cover picture, a title and a description taken
 * from a VideoItemMod. Each getView call inflates a fresh row and ignores convertView, so no view
 * state carries over between items. The row's tag holds the item it shows.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;

import java.util.ArrayList;

public class TltjAdapter extends BaseAdapter
{
	private ArrayList<VideoItemMod> itemMods;
	private Context context;

	public TltjAdapter(ArrayList<VideoItemMod> itemMods,Context context)
	{
		this.itemMods = itemMods;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return itemMods.size();
	}

	@Override
	public Object getItem(int position)
	{
		return itemMods.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// LinearLayout.inflate resolves to the static View.inflate, and the cast requires the
		// tltj_item layout's root to be a RelativeLayout.
		RelativeLayout tltjItem = (RelativeLayout) LinearLayout.inflate(context,R.layout.tltj_item,null);
		ImageView tltjItemImg  = (ImageView) tltjItem.findViewById(R.id.tltjItemImg);
		TextView tltjItemTitle = (TextView) tltjItem.findViewById(R.id.tltjItemTitle);
		TextView tltjItemDesc = (TextView) tltjItem.findViewById(R.id.tltjItemDesc);

		VideoItemMod itemMod = itemMods.get(position);
		if (itemMod.ORIPIC!=null&&!"".equals(itemMod.ORIPIC))
		{
			BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS,itemMod.ORIPIC), tltjItemImg);
		}else
			BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS,itemMod.PIC), tltjItemImg);
		tltjItemTitle.setText(itemMod.PN);
		// A null or empty DESC shows the zwms string resource instead of leaving the text blank.
		if (itemMod.DESC!=null&&!"".equals(itemMod.DESC))
			tltjItemDesc.setText(itemMod.DESC);
		else
			tltjItemDesc.setText(context.getResources().getString(R.string.zwms));
		// The tag carries the item, so code holding the row can recover its VideoItemMod with
		// getTag().
		tltjItem.setTag(itemMod);
		return tltjItem;
	}
}
