/*
 * Scroll container that passes every vertical scroll offset to an attached
 * TransparentScrollViewToolBar. Once the finger moves vertically beyond the touch slop, it takes
 * over the touch gesture. setTitleBar must be called before the view first scrolls, because
 * onScrollChanged calls the toolbar without a null check. Each constructor reads the
 * density-scaled slop, so the threshold matches the device.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ToolbarScrollView extends ScrollView {

    private TransparentScrollViewToolBar mTransparentToolBar;
    private int mTouchSlop;
    private int downX;//手势按下的坐标
    private int downY;//手势按下的坐标

    public ToolbarScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ToolbarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ToolbarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset in pixels, sent on each change.
        mTransparentToolBar.setChangeTop(t);
    }

    public void setTitleBar(TransparentScrollViewToolBar toolBar) {
        mTransparentToolBar = toolBar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX= (int) ev.getRawX();
                // Raw screen coordinates keep the later comparison unaffected by this view's own
                // scrolling.
                downY= (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Y轴滑动距离超过系统默认滑动距离时拦截
                if (Math.abs((int) ev.getRawY()-downY)>mTouchSlop){
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

}
