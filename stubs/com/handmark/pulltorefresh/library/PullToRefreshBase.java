/* Stand-in for the Android-PullToRefresh library (not served by any registry): a SwipeRefreshLayout around the
 * refreshable view; pulling down calls onPullDownToRefresh, reaching the end (subclasses tell) onPullUpToRefresh. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    /** Both ends refresh; BOTH is the only mode. */
    public enum Mode { BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /** Called by subclasses when the user has scrolled to the end. */
    protected void onPullUp() {
        if (listener == null || isRefreshing()) return;
        // Pull-up shows SwipeRefreshLayout's spinner at the top, where the library shows its
        // loading footer at the bottom.
        setRefreshing(true);
        listener.onPullUpToRefresh(this);
    }
}
