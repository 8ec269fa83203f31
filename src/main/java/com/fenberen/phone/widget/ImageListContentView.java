package com.fenberen.phone.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.fenberen.phone.R;

/**
 * One picture of the image strip on the detail page, 4:3 at whatever width it is given.
 */
public class ImageListContentView extends FrameLayout {

    private ImageView imageListPic;

    public ImageListContentView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        imageListPic = new ImageView(context);
        imageListPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageListPic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY));
    }

    public void setImg(String imgUrl) {
        ILFactory.getLoader().loadNet(imageListPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }
}
