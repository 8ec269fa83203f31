/* Stand-in for SwipeBackHelper (not served by any registry): the edge-swipe-to-close gesture is not provided, so
 * every activity stays a plain one; settings are accepted and the listeners are never called. */
package com.jude.swipbackhelper;

import android.app.Activity;

public class SwipeBackHelper {

    private static final SwipeBackPage PAGE = new SwipeBackPage();

    public static void onCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        return PAGE;
    }

    public static class SwipeBackPage {

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            return this;
        }

        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            return this;
        }

        public SwipeBackPage setSwipeRelateEnable(boolean enable) {
            return this;
        }

        public SwipeBackPage setSwipeEdgePercent(float percent) {
            return this;
        }

        public SwipeBackPage setSwipeRelateOffset(int offset) {
            return this;
        }

        public SwipeBackPage addListener(SwipeListener listener) {
            return this;
        }
    }
}
