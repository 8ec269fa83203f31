/*
 * Inflates its layout into itself at construction and caches the cover and title views. The
 * setters then fill those views, and the cover is loaded from a URL through the shared image
 * loader.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;

/**
 * One episode tile of the anthology strip: the cover fills the tile, the title sits on a dark band
 * at its bottom.
 */
public class AnthologyItemView extends FrameLayout {

    private ImageView anthologyPic;
    private TextView anthologyTitle;

    public AnthologyItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.anthology_item, this, true);
        anthologyPic = (ImageView) findViewById(R.id.anthology_pic);
        anthologyTitle = (TextView) findViewById(R.id.anthology_title);
    }

    public void setTitle(String title) {
        anthologyTitle.setText(title);
    }

    public void setImg(String imgUrl) {
        // The placeholder drawable fills both option slots, so it is what the tile shows whichever
        // one the loader uses.
        ILFactory.getLoader().loadNet(anthologyPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }
}
