/* Stand-in for SmartRefreshLayout (not served by any registry): a frame around one content view. Pulling the
 * content down while it is at its top refreshes; pulling it up while at its end, or scrolling a RecyclerView
 * content to its end, loads more. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing, loading, noMoreData;
    private float downY;
    private int dragDirection; // 1 pull down, -1 pull up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first child is treated as content. SmartRefreshLayout instead recognizes header
        // and footer children and shows them during a drag; this stub never draws any.
        if (child == getContent() && child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    /**
     * Both setters write one field, so this drops any load-more listener set before. In
     * SmartRefreshLayout the refresh and load-more listeners are kept apart.
     */
    public RefreshLayout setOnRefreshListener(OnRefreshListener l) {
        listener = l;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        listener = l;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void refresh() {
        if (listener != null && !refreshing) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    private void loadMore() {
        if (listener instanceof OnRefreshLoadMoreListener && !loading && !noMoreData && !refreshing) {
            loading = true;
            ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
        }
    }

    /** Starts a drag when the content cannot scroll further in the pulled direction. */
    private boolean startDrag(float dy) {
        View content = getContent();
        if (content == null || dragDirection != 0) {
            return dragDirection != 0;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
            dragDirection = -1;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(dy)) {
                    getContent().setTranslationY(dragDirection > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    getContent().setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragDirection * dy / 2 >= triggerDistance) {
                        if (dragDirection > 0) {
                            refresh();
                        } else {
                            loadMore();
                        }
                    }
                }
                dragDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
