/*
 * Supplies the items of a horizontally flung home strip, each showing the PN title over an image.
 * The image URL comes from Global.getStatusPicUrl, using RECPIC when it is present and PIC
 * otherwise. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.List;

public class HomeFlingAdapt extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    List<VideoItemMod> itemMods;

    public HomeFlingAdapt(Context context, List<VideoItemMod> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        itemMods = list;
    }

    @Override
    public int getCount() {
        return itemMods.size();
    }

    @Override
    public VideoItemMod getItem(int position) {
        return itemMods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoItemMod itemMod = getItem(position);
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating against the parent without attaching lets the item use the layout params
            // of its container.
            convertView = inflater.inflate(R.layout.home_filing_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.textView = (TextView) convertView.findViewById(R.id.txv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(itemMod.PN);
        // The placeholder is set before the asynchronous load, so a recycled row does not keep
        // showing the previous item's image.
        holder.imageView.setImageResource(R.drawable.bg_loading_picture);

        // A null STATUS is replaced with an empty string on the shared model object itself, and
        // the change persists after this call.
        if (itemMod.STATUS == null) {
            itemMod.STATUS = "";
        }
        // TextUtils.isEmpty treats both null and "" as missing, so PIC is used in either case.
        if (TextUtils.isEmpty(itemMod.RECPIC)) {
            BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS, itemMod.PIC), holder.imageView);
        } else {
            BitmapHelp.displayImage(Global.getStatusPicUrl(itemMod.STATUS, itemMod.RECPIC), holder.imageView);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
