package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setOrientation(HORIZONTAL);
        setPadding(pad, pad / 2, pad, pad / 2);
        husbandmanArenaPic = new ImageView(context);
        husbandmanArenaPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(husbandmanArenaPic, new LayoutParams((int) (128 * density), (int) (72 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        husbandmanArenaTitle = new TextView(context);
        husbandmanArenaTitle.setTextColor(Color.parseColor("#333333"));
        husbandmanArenaTitle.setMaxLines(2);
        texts.addView(husbandmanArenaTitle, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        husbandmanArenaTime = new TextView(context);
        husbandmanArenaTime.setTextColor(Color.parseColor("#999999"));
        husbandmanArenaTime.setGravity(Gravity.BOTTOM);
        texts.addView(husbandmanArenaTime, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(String title) {
        husbandmanArenaTitle.setText(title);
    }

    public void setImg(String imgUrl) {
        ILFactory.getLoader().loadNet(husbandmanArenaPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }

    public void setTime(String time) {
        husbandmanArenaTime.setText(time);
    }
}
