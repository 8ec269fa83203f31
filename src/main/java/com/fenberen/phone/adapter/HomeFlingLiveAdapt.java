/*
 * Binds a list of MainLiveDataMod items to inflated home_filing_item rows. Each row shows the
 * programme name and starts an asynchronous poster load through BitmapHelp. The adapter holds the
 * caller's list by reference, so changes to that list appear after the caller notifies the
 * adapter.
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
import com.fenberen.phone.model.MainLiveDataMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;

import java.util.List;

/**
 * The home page's scrolling row of live channels: poster and programme name.
 */
public class HomeFlingLiveAdapt extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MainLiveDataMod> items;

    public HomeFlingLiveAdapt(Context context, List<MainLiveDataMod> list) {
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MainLiveDataMod getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no view to recycle; a recycled row is filled in
        // again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_filing_item, parent, false);
        }
        MainLiveDataMod item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txv)).setText(item.live_program_name);
        ImageView image = (ImageView) convertView.findViewById(R.id.img);
        // The loading picture goes in first, so a recycled row does not show the previous item's
        // poster while the new one loads. The stored poster path is passed through
        // Global.getPicUrl before loading.
        image.setImageResource(R.drawable.bg_loading_picture);
        BitmapHelp.displayImage(Global.getPicUrl(item.live_app_poster_url), image);
        return convertView;
    }
}
