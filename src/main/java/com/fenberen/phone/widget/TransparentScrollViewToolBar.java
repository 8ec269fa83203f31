/*
 * The host passes the page's scroll position to setChangeTop. It maps that to a 0..1 fraction of
 * mOffset, uses the fraction as the alpha of the background colour and hands it to the listener.
 * setOffset should be called first, and setBgColor resets the bar to transparent.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Title bar over the home banner: transparent at the top and fading into its background colour as
 * the page scrolls through the offset (banner height minus bar height).
 */
public class TransparentScrollViewToolBar extends RelativeLayout {

    private int mOffset;
    private int mBgColor = Color.WHITE;
    private OnScrollStateListener mListener;

    public TransparentScrollViewToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setBgColor(int color) {
        mBgColor = color;
        // Re-applies the colour at scroll 0, so the bar becomes fully transparent in the new
        // colour.
        setChangeTop(0);
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        mListener = listener;
    }

    /**
     * scrollY is the page's vertical scroll offset. Before the offset is known (0) any scroll
     * counts as fully scrolled.
     */
    public void setChangeTop(int scrollY) {
        // The fraction is clamped to 0..1. With offset 400, scrollY 100 gives 0.25, 600 gives 1
        // and a negative overscroll gives 0.
        float fraction = mOffset > 0 ? Math.min(1f, Math.max(0f, (float) scrollY / mOffset)) : (scrollY > 0 ? 1f : 0f);
        // An alpha of 0.25 * 255 truncates to 63. The RGB of mBgColor is kept and its own alpha is
        // dropped.
        setBackgroundColor(Color.argb((int) (fraction * 255), Color.red(mBgColor), Color.green(mBgColor), Color.blue(mBgColor)));
        if (mListener != null) {
            mListener.updateFraction(fraction);
        }
    }

    public interface OnScrollStateListener {
        void updateFraction(float fraction);
    }
}
