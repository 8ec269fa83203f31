/*
 * Inflates a single image into itself and sets its own height from the width it is offered, so
 * these tiles keep a fixed aspect whatever height spec the parent sends.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.view.LayoutInflater;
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
        LayoutInflater.from(context).inflate(R.layout.image_list_content_item, this, true);
        imageListPic = (ImageView) findViewById(R.id.image_list_pic);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is read; the height spec is replaced outright.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is three quarters of the width, so 400 px wide gives 300 px tall. EXACTLY
        // mode makes the children measure to that height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY));
    }

    public void setImg(String imgUrl) {
        // Passes the placeholder in both loader option slots.
        ILFactory.getLoader().loadNet(imageListPic, imgUrl, new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
    }
}
