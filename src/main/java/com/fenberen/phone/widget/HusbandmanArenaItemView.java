/*
 * Inflates the row layout into this LinearLayout at construction and caches the cover, title and
 * time views. The setters fill those views, and the cover is loaded from a URL through the shared
 * image loader with the placeholder shown in its place.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;

/**
 * Row card of the "农民擂台" home section: cover on the left, title and time on the right.
 */
public class HusbandmanArenaItemView extends LinearLayout {

    private ImageView husbandmanArenaPic;
    private TextView husbandmanArenaTitle;
    private TextView husbandmanArenaTime;

    public HusbandmanArenaItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true puts the layout's views inside this view, so the lookups below find
        // them; the constructor must finish before any setter is used.
        LayoutInflater.from(context).inflate(R.layout.husbandman_arena_item, this, true);
        husbandmanArenaPic = (ImageView) findViewById(R.id.husbandman_arena_pic);
        husbandmanArenaTitle = (TextView) findViewById(R.id.husbandman_arena_title);
        husbandmanArenaTime = (TextView) findViewById(R.id.husbandman_arena_time);
    }

    public void setTitle(String title) {
        husbandmanArenaTitle.setText(title);
    }

    public void setImg(String imgUrl) {
        // Uses the same loader options as the other item views, with the placeholder in both
        // slots.
        ILFactory.getLoader().loadNet(husbandmanArenaPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }

    public void setTime(String time) {
        // The time string is shown exactly as given, with no formatting.
        husbandmanArenaTime.setText(time);
    }
}
