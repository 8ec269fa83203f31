/*
 * addHeaderView wraps the header in a FrameLayout cell, and setAdapter must be called afterwards
 * for it to show. setAdapter then wraps the given adapter so the first row's positions belong to
 * the header and spacers. Every later position maps back to the wrapped adapter by subtracting the
 * column count.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with one full-width header above the grid. The header fills the first row: its cell is
 * measured at the grid's full width, the other cells of that row are empty spacers.
 */
public class HeaderGridView extends GridView {

	/**
	 * Null until addHeaderView runs; while it is null, setAdapter passes adapters through
	 * unwrapped.
	 */
	private FrameLayout mHeaderCell;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View header) {
		mHeaderCell = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The cell always takes the grid's inner width, ignoring the column width the grid
				// offers, so the header spans every column.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		mHeaderCell.addView(header);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		if (mHeaderCell == null || adapter == null) {
			super.setAdapter(adapter);
			return;
		}
		super.setAdapter(new BaseAdapter() {
			private int columns() {
				// A column count below 1 is treated as one, so position 0 is always the header.
				return Math.max(getNumColumns(), 1);
			}

			@Override
			public int getCount() {
				// For example, with 3 columns and 10 items the grid has 13 positions: 0 is the
				// header, 1 and 2 are spacers, and 3 is item 0.
				return columns() + adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position < columns() ? null : adapter.getItem(position - columns());
			}

			@Override
			public long getItemId(int position) {
				return position < columns() ? -1 : adapter.getItemId(position - columns());
			}

			@Override
			public boolean isEnabled(int position) {
				// Header and spacer positions are never clickable.
				return position >= columns() && adapter.isEnabled(position - columns());
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				// IGNORE_ITEM_VIEW_TYPE keeps the header and spacers out of view recycling, so
				// they are never handed to the wrapped adapter as convertView.
				return position < columns() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - columns());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == 0) {
					// The same mHeaderCell instance is returned every time.
					return mHeaderCell;
				}
				if (position < columns()) {
					View spacer = new View(getContext());
					// Spacers copy the header's current height so the first row stays even; before
					// the header's first layout that height is 0.
					spacer.setMinimumHeight(mHeaderCell.getHeight());
					return spacer;
				}
				return adapter.getView(position - columns(), convertView, parent);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers are registered on the wrapped adapter, so its notifyDataSetChanged
				// refreshes the grid, and getCount then reads its new size.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}
}
