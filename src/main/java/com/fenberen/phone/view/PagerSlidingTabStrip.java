/*
 * Builds one text tab per adapter page when a pager is attached, then keeps the strip in step with
 * that pager. A tab click sets the pager's item, a page selection scrolls the strip and redraws
 * it, and onDraw paints the indicator under the tab at the pager's current item. setViewPager must
 * run after the pager has its adapter, since it reads the page count and titles from it.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of the pager's page titles. A tap selects the page; the current page's tab is
 * underlined in the indicator colour and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView skips onDraw by default, so clearing this flag is what lets the
		// indicator be painted.
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setIndicatorColorResource(int colorRes) {
		indicatorPaint.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		tabs.removeAllViews();
		// Converts 12 dp to pixels; at density 2.0 each tab gets 24 px of padding on every side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Puts the selected tab a third of the strip's width from its left edge; a tab at
				// left 600 in a 900 px strip scrolls the strip to 300.
				smoothScrollTo(tabs.getChildAt(position).getLeft() - getWidth() / 3, 0);
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || tabs.getChildCount() == 0) {
			return;
		}
		View current = tabs.getChildAt(pager.getCurrentItem());
		// The indicator is 3 dp tall, lies along the bottom edge and spans the current tab from
		// its left to its right.
		float height = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(current.getLeft(), getHeight() - height, current.getRight(), getHeight(), indicatorPaint);
	}
}
