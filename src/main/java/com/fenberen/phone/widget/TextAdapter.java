/*
 * selectedPos decides which row getView highlights, and it does so only when mShowSelected is
 * true. It is set from the preselected text, from setSelectedPositionNoNotify or by a row click. A
 * click stores the position, redraws through notifyDataSetChanged and then calls the listener;
 * rows are plain TextViews built in code and recycled through convertView.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice text list of a drop-down filter. The selected row is drawn highlighted when
 * showSelected is set; a row click selects it and reports it to the listener.
 */
public class TextAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    private boolean mShowSelected;
    /**
     * -1 means no row is selected, and indexOf also gives -1 when the text is not in the list.
     */
    private int selectedPos = -1;
    private OnItemClickListener mOnItemClickListener;

    /**
     * selectedText, when not null, preselects the row with that text.
     */
    public TextAdapter(Context context, List<String> data, String selectedText, boolean showSelected) {
        mContext = context;
        mData = data;
        mShowSelected = showSelected;
        if (selectedText != null) {
            selectedPos = data.indexOf(selectedText);
        }
    }

    /**
     * Because this does not call notifyDataSetChanged, the highlight changes only on the next
     * redraw.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every convertView is a TextView built by this method, so the cast holds.
        TextView view = (TextView) convertView;
        if (view == null) {
            // Padding is set only on new views; recycled views keep theirs.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view = new TextView(mContext);
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(mData.get(position));
        boolean selected = mShowSelected && position == selectedPos;
        view.setTextColor(selected ? Color.parseColor("#F5A623") : Color.parseColor("#333333"));
        view.setBackgroundColor(selected ? Color.parseColor("#F5F5F5") : Color.WHITE);
        // The listener is replaced on every bind, so a recycled view reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;
                // Redraws all rows so the old highlight clears and the new one shows.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onCityItemClick(View view, String model, int viewTag);
    }
}
