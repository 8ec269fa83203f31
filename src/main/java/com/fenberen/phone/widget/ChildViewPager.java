/*
 * Records where each touch starts and uses the parent's disallow-intercept flag to decide whether
 * the parent may take the gesture. The pager still handles every event itself through super.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager nested in a scrolling page: it keeps horizontal swipes from its parents and hands a
 * mostly vertical drag back to them.
 */
public class ChildViewPager extends ViewPager {

    private float downX;
    private float downY;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // On touch down the parent is told not to intercept, so the moves that follow
                // reach this pager.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Interception is allowed again only when the vertical distance from the down
                // point exceeds the horizontal one. A move of dx 10, dy 30 goes back to the
                // parent, and dx 30, dy 10 stays here.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
