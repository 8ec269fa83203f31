/* Stand-in for the Android-PullToRefresh library (not served by any registry): a pull-to-refresh ListView. Like the
 * library's, the list has a (here empty) header row at position 0; stopping the scroll on the last row pulls up. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        final ListView list = new ListView(context);
        list.addHeaderView(new View(context), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && list.getCount() > 1
                        && list.getLastVisiblePosition() == list.getCount() - 1) onPullUp();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        return list;
    }

    public void setEmptyView(View emptyView) {
        // The library moves the empty view into its own pullable frame; here it stays in place and
        // the ListView only toggles it.
        getRefreshableView().setEmptyView(emptyView);
    }
}
