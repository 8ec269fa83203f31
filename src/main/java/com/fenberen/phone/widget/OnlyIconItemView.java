/*
 * The tab library calls setChecked when the selection changes, and this swaps the icon between the
 * two drawables stored by initialize. initialize must run before the item is shown, because both
 * drawable ids start as 0.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.ImageView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab item that shows only an icon, swapped for the checked icon while its tab is selected.
 */
public class OnlyIconItemView extends BaseTabItem {

    private ImageView mIcon;
    private int mDefaultDrawable;
    private int mCheckedDrawable;

    public OnlyIconItemView(Context context) {
        super(context);
        mIcon = new ImageView(context);
        // The icon is centred in the item at its natural size.
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The title is not shown; it only becomes the tab's content description.
     */
    public void initialize(@DrawableRes int drawableRes, @DrawableRes int checkedDrawableRes, String title) {
        mDefaultDrawable = drawableRes;
        mCheckedDrawable = checkedDrawableRes;
        setContentDescription(title);
        mIcon.setImageResource(mDefaultDrawable);
    }

    @Override
    public void setChecked(boolean checked) {
        // super runs first, so the base class records the state before the icon follows it.
        super.setChecked(checked);
        mIcon.setImageResource(checked ? mCheckedDrawable : mDefaultDrawable);
    }
}
