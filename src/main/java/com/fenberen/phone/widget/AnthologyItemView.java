package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        anthologyPic = new ImageView(context);
        anthologyPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(anthologyPic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        anthologyTitle = new TextView(context);
        anthologyTitle.setTextColor(Color.WHITE);
        anthologyTitle.setBackgroundColor(0x88000000);
        anthologyTitle.setSingleLine(true);
        anthologyTitle.setPadding(pad, pad / 2, pad, pad / 2);
        addView(anthologyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        anthologyTitle.setText(title);
    }

    public void setImg(String imgUrl) {
        ILFactory.getLoader().loadNet(anthologyPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }
}
