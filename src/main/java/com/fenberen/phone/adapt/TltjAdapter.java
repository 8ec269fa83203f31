/*
 * Shows video items as rows with an image, a title and a description, and loads the images with
 * xUtils BitmapUtils. getView inflates a new row on every call instead of reusing convertView. It
 * then tags the row with its VideoItemMod.
 */
package com.fenberen.phone.adapt;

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
import com.fenberen.phone.util.Global;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class TltjAdapter extends BaseAdapter {

    private ArrayList<VideoItemMod> itemMods;
    private Context context;
    /**
     * One BitmapUtils per adapter, built from the context in the constructor and used for every
     * row's image.
     */
    private BitmapUtils bitmapUtils;

    public TltjAdapter(ArrayList<VideoItemMod> itemMods, Context context) {
        this.itemMods = itemMods;
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return itemMods.size();
    }

    @Override
    public Object getItem(int position) {
        return itemMods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout tltjItem = (RelativeLayout) LinearLayout.inflate(context, R.layout.new_tltj_item, null);
        ImageView tltjItemImg = (ImageView) tltjItem.findViewById(R.id.tltjItemImg);
        TextView tltjItemTitle = (TextView) tltjItem.findViewById(R.id.tltjItemTitle);
        TextView tltjItemDesc = (TextView) tltjItem.findViewById(R.id.tltjItemDesc);

        VideoItemMod itemMod = itemMods.get(position);
        bitmapUtils.display(tltjItemImg, Global.getPicUrl(itemMod.PIC));
        tltjItemTitle.setText(itemMod.PN);
        // A null or empty DESC shows placeholder text instead, so a row without a description
        // still shows some text.
        if(itemMod.DESC == null || "".equals(itemMod.DESC)) {
        	tltjItemDesc.setText("暂无描述");
        } else {
        	tltjItemDesc.setText(itemMod.DESC);
        }

        // Lets code that holds the row view read back its VideoItemMod with getTag.
        tltjItem.setTag(itemMod);
        return tltjItem;
    }
}
