/* Stand-in for SwipeBackHelper (not served by any registry): swipe-back progress callbacks. */
package com.jude.swipbackhelper;

public interface SwipeListener {

    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
