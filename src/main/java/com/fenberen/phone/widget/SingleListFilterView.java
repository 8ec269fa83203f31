/*
 * A one-column dropdown filter panel that inflates a ListView layout and fills it with strings
 * through a TextAdapter, with the first row preselected. When a row is tapped, it stores that
 * row's text as showText and passes the text and position to the registered OnSelectListener.
 * getShowText then returns the current choice, for example to label a menu header. Only the
 * constructor that takes a list supplies data, and the listener must be set before the first tap.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenberen.phone.R;

import java.util.List;

/**
 * 单行的表头
 * dropdown filter menu view
 *
 */
public class SingleListFilterView extends RelativeLayout implements ExpandMenuView.ViewBaseAction {

    private OnSelectListener mOnSelectListener;
    private List<String> data;
    /**
     * Holds the last chosen text. The list constructor seeds it from its showText argument, and
     * each accepted tap overwrites it.
     */
    private String showText = "";

    private ListView mListView;

    public SingleListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SingleListFilterView(Context context, List<String> data, String showText) {
        super(context);
        this.showText = showText;
        this.data = data;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_single, this, true);
        mListView = (ListView) findViewById(R.id.listView_list);

        final TextAdapter adapter = new TextAdapter(context, data, null, true);
        // Preselects row 0 before setAdapter, so the list's first draw already reflects that
        // selection without an extra notify.
        adapter.setSelectedPositionNoNotify(0);
        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past data.size() are ignored, so neither showText nor the
                // listener changes for them.
                if (position < data.size()) {
                    showText = data.get(position);
                    mOnSelectListener.getValue(showText, position);
                }
            }

            // Taps reported as city items are ignored by this single list.
            @Override
            public void onCityItemClick(View view, String model, int viewTag) {
            }
        });
    }

    public String getShowText() {
        return showText;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String text, int position);
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void showMenu() {
    }
}
