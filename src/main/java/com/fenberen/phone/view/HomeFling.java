/*
 * A banner carousel. It wraps a ViewPager fed from a BaseAdapter and moves an indicator image, one
 * page's share of the strip wide, as pages scroll. A daemon Timer ticks in the background and
 * posts to handler, so scrollToNext runs on the UI thread and bounces between the first and last
 * page. Touching the pager restarts the timer, and detaching from the window stops it. Page clicks
 * reach an AdapterView.OnItemClickListener with the page position.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFling extends RelativeLayout implements ViewPager.OnPageChangeListener,View.OnTouchListener {
	BaseAdapter adapter;
	public ViewPager viewPager;
	int layoutWidth = 0;
	int viewWidth = 0;
	private LinearLayout mLayout;
	private ImageView mImageView;
	/**
	 * Built while viewWidth is still 0, so the indicator is 0 wide and 4 dp tall until setAdapter
	 * sets the width.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth,
			MyApp.dp2px(getContext(), 4));
	/**
	 * The first tick comes 6000 ms after start, then one every 6000 ms.
	 */
	private long delay = 6 * 1000;
	private long period = 6 * 1000;
	/**
	 * The direction of travel: true moves forward, false moves back.
	 */
	boolean isAdd = true;
	private int lastX = 0, currX = 0;
	private Timer timer;
	private TimerTask timerTask;

	public HomeFling(Context context) {
		super(context);
		init(context);
	}

	public HomeFling(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeFling(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Bound to the Looper of the thread running the constructor, which is where timer ticks
		// are delivered.
		handler = new Handler();
		LayoutInflater.from(context).inflate(R.layout.scroll_view_pager_lay,
				this, true);
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mImageView = (ImageView) findViewById(R.id.ImageView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(adapter);
		viewPager.setAdapter(pagerAdapter);
		// getWidth is 0 until the strip has been laid out, which leaves the indicator at zero
		// width.
		layoutWidth = mLayout.getWidth();
		// With a 720 px strip and 3 pages each share is 240. An empty adapter divides by 1 instead
		// of 0.
		viewWidth = layoutWidth
				/ (adapter.getCount() > 0 ? adapter.getCount() : 1);

		params.width = viewWidth;

		mImageView.setLayoutParams(params);

	}

	private Handler handler;

	public void startAutoScroll() {
		// Cancelling first means repeated calls never leave two timers running.
		cancelTask();
		timer = new Timer(true);
		timerTask = new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						scrollToNext();
					}
				});
			}
		};
		// The initial wait is delay, then period between ticks.
		timer.schedule(timerTask, delay, period);
	}

	private void scrollToNext() {
		if (viewPager != null && adapter != null) {
			int cur = viewPager.getCurrentItem();
			// With 3 pages the order is 0,1,2,1,0,1 and so on: the direction flips at the last
			// page and again at page 0.
			if (cur + 1 >= adapter.getCount()) {
				isAdd = false;// 调头
			} else if (cur == 0) {
				isAdd = true;// 调头
			}
			if (isAdd) {
				cur++;
			} else {
				cur--;
			}
			viewPager.setCurrentItem(cur);
		}
	}

	/**
	 * The new timings persist for later no-argument calls, including restarts caused by touches.
	 */
	public void startAutoScroll(long delay, long period) {
		this.delay = delay;
		this.period = period;
		startAutoScroll();
	}

	public void stopAutoScroll() {
		cancelTask();
	}

	private void cancelTask() {
		// timerTask is only set together with timer, so checking timer covers both.
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
		}
		timer = null;
		timerTask = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoScroll();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// With viewWidth 240, position 1 and offset 0.5, the indicator's left margin becomes 360.
		currX = (int) ((position + positionOffset) * viewWidth);
		params.leftMargin = currX;
		mImageView.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Bridges the BaseAdapter to ViewPager. Destroyed page views are kept in mViewList and handed
	 * back to getView as the view to reuse.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		BaseAdapter baseAdapter;
		private ArrayList<View> mViewList;

		public ViewPagerAdapter(BaseAdapter baseAdapter) {
			this.baseAdapter = baseAdapter;
			this.mViewList = new ArrayList<View>();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return baseAdapter != null ? baseAdapter.getCount() : 0;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewGroup) container).removeView(view);
			mViewList.add(view);
		}

		private View.OnClickListener OnItemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is stored under the R.id.viewPager tag key. The listener
					// receives a null parent and an id of 0.
					int p = (Integer) v.getTag(R.id.viewPager);
					onItemClickListener.onItemClick(null, v, p, 0);
				}
			}
		};

		@Override
		public Object instantiateItem(View container, int position) {
			View view = null;
			if (mViewList.size() > 0) {
				view = mViewList.remove(0);
			}
			// getView must return a non-null view, because it is used straight away.
			view = baseAdapter.getView(position, view, (ViewGroup) container);
			view.setOnClickListener(OnItemClick);
			view.setTag(R.id.viewPager, position);
			((ViewGroup) container).addView(view, 0);

			return view;
		}
	}

	AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event restarts the countdown, so auto-scroll waits a full delay after the
		// last touch. Returning false lets the pager still handle the swipe.
		startAutoScroll();
		return false;
	}

}
