/*
 * Declares the setters a pull-to-refresh loading header or footer offers, so callers can change
 * its pull, release and refreshing labels, its drawable, its typeface and its last-updated text.
 */
package com.fenberen.phone.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the drawable used in the loading layout.
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);
    /**设置字体**/
    public void setTextTypeface(Typeface tf);
    public void setLastUpdatedLabel(CharSequence label);
}
