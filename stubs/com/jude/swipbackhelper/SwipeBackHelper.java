/* Stand-in for SwipeBackHelper (not served by any registry): swipe from the left edge to close an activity.
 * onCreate wraps the activity's window callback in a page that watches the touches. A drag that starts within the
 * edge part of the width and goes right moves the screen's content with the finger. Let go past a third of the width,
 * or flung right faster than (1 - sensitivity) x half the maximum fling velocity, it finishes the activity; else the
 * content slides back. Other touches reach the screen as usual. The relate settings (moving the previous page along)
 * are accepted and have no effect: the previous page is not drawn behind this one here. */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {

    public static void onCreate(Activity activity) {
        // The library also makes the window background transparent so the previous activity shows
        // through the drag; this stub leaves the window as it is.
        Window window = activity.getWindow();
        window.setCallback(new SwipeBackPage(activity, window.getCallback()));
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = getCurrentPage(activity);
        if (page != null) {
            activity.getWindow().setCallback(page.wrapped);
        }
    }

    /** The page onCreate installed on this activity, or null. */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        // The library throws a RuntimeException for an activity that onCreate was not called for;
        // this stub returns null instead.
        Window.Callback callback = activity.getWindow().getCallback();
        return callback instanceof SwipeBackPage ? (SwipeBackPage) callback : null;
    }

    public static class SwipeBackPage extends WindowCallbackWrapper {

        private static final float CLOSE_FRACTION = 1 / 3f;

        private final Activity activity;
        private final Window.Callback wrapped;
        private final List<SwipeListener> listeners = new ArrayList<>();
        private boolean enable = true;
        private float sensitivity = 0.5f;
        private float edgePercent = 0.1f;
        private VelocityTracker velocity;
        private float downX;
        private float downY;
        private boolean dragging;

        SwipeBackPage(Activity activity, Window.Callback wrapped) {
            super(wrapped);
            this.activity = activity;
            this.wrapped = wrapped;
        }

        public SwipeBackPage setSwipeBackEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public SwipeBackPage setSwipeSensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public SwipeBackPage setSwipeRelateEnable(boolean enable) {
            return this;
        }

        public SwipeBackPage setSwipeEdgePercent(float percent) {
            this.edgePercent = percent;
            return this;
        }

        public SwipeBackPage setSwipeRelateOffset(int offset) {
            return this;
        }

        public SwipeBackPage addListener(SwipeListener listener) {
            listeners.add(listener);
            return this;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            View content = activity.findViewById(android.R.id.content);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                end();
                if (enable && content != null && ev.getX() < edgePercent * content.getWidth()) {
                    velocity = VelocityTracker.obtain();
                    downX = ev.getX();
                    downY = ev.getY();
                    for (SwipeListener l : listeners) {
                        l.onEdgeTouch();
                    }
                }
            }
            if (velocity == null || content == null) {
                return super.dispatchTouchEvent(ev);
            }
            velocity.addMovement(ev);
            float dx = Math.max(0, ev.getX() - downX);
            if (!dragging && action == MotionEvent.ACTION_MOVE) {
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                float dy = Math.abs(ev.getY() - downY);
                if (dx > slop && dx > dy) {
                    // the drag is the page's from here: the screen sees its touch cancelled
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (dy > slop) {
                    end();
                }
            }
            if (!dragging) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    end();
                }
                return super.dispatchTouchEvent(ev);
            }
            int width = content.getWidth();
            if (action == MotionEvent.ACTION_MOVE) {
                content.setTranslationX(dx);
                for (SwipeListener l : listeners) {
                    l.onScroll(dx / width, (int) dx);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ViewConfiguration config = ViewConfiguration.get(activity);
                velocity.computeCurrentVelocity(1000);
                float fling = Math.max(config.getScaledMinimumFlingVelocity(),
                        config.getScaledMaximumFlingVelocity() * (1 - sensitivity) / 2);
                boolean close = action == MotionEvent.ACTION_UP
                        && (dx > width * CLOSE_FRACTION || velocity.getXVelocity() > fling);
                end();
                if (close) {
                    for (SwipeListener l : listeners) {
                        l.onScrollToClose();
                    }
                    activity.finish();
                } else {
                    content.animate().translationX(0);
                }
            }
            return true;
        }

        private void end() {
            if (velocity != null) {
                velocity.recycle();
                velocity = null;
            }
            dragging = false;
        }
    }
}
