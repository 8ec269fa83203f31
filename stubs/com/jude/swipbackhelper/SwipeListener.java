/* Stand-in for SwipeBackHelper (not served by any registry): what a page tells its listeners: onEdgeTouch when a
 * finger comes down on the edge, onScroll as a drag moves the screen, onScrollToClose just before it finishes. */
package com.jude.swipbackhelper;

public interface SwipeListener {

    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
