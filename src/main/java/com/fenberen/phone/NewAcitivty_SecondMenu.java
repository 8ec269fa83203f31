/*
 * Second-level menu screen that loads submenu entries from the URL in the start intent and shows
 * one tab and page per entry. onCreate reads URL and TITLE from the extras and starts a
 * SecondMenuTask. The task's callback fills titleList, builds MyPagerAdapter and binds the tab
 * strip to the pager. Each page is a NewItem_Fragment_SecondMenu built from its entry. The back
 * icon closes the screen and the search icon opens video search.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.SecondMenuTask;
import com.fenberen.phone.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class NewAcitivty_SecondMenu extends BaseFragmentActivity {

	private ImageView mBackImageView;

	private ImageView mSearchImageView;

	private TextView mTitleTextView;

	private PagerSlidingTabStrip mPagerStrip;

	private ViewPager mViewPager;

	private MyPagerAdapter mAdapter;

	private String curURL, title;

	private ArrayList<String> titleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_second_menu);

		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mSearchImageView = (ImageView) findViewById(R.id.iv_search);
		mPagerStrip = (PagerSlidingTabStrip) findViewById(R.id.PagerStrip); 
		mPagerStrip.setBackgroundResource(R.color.white);
		mViewPager = (ViewPager) findViewById(R.id.ViewPager);
		titleList = new ArrayList<String>();

		Bundle bundle = getIntent().getExtras();
		// TITLE is read only when URL is present; without URL, curURL and title stay null and the
		// title text is left as laid out.
		if (bundle.getString("URL") != null) {
			curURL = bundle.getString("URL").trim();
			title = bundle.getString("TITLE").trim();
			mTitleTextView.setText(title);
		}

		// Starts loading the tabs; the result arrives in menuPostExecute.
		menuTask = new SecondMenuTask(menuPostExecute);
		menuTask.execute(curURL);

		mBackImageView.setOnClickListener(onClick);
		mSearchImageView.setOnClickListener(onClick);
	}

	private SecondMenuTask menuTask;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;

			case R.id.iv_search:
				startActivity(new Intent(NewAcitivty_SecondMenu.this, SearchVideoActivity.class));
				break;

			}
		}
	};

	AsyncPostExecute<ArrayList<SecondMenuItemMod>> menuPostExecute = new AsyncPostExecute<ArrayList<SecondMenuItemMod>>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
			showProgress();
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<SecondMenuItemMod> result) {
			if (isOk) {
				// One title per entry, in the same order, so titleList and result line up by
				// position.
				for (SecondMenuItemMod secondMenuItemMod : result) {
					titleList.add(secondMenuItemMod.CN);
				}
				mAdapter = new MyPagerAdapter(getSupportFragmentManager(), result, titleList);
				mViewPager.setAdapter(mAdapter);
				mPagerStrip.setIndicatorColorResource(R.color.qingse);
				// Set after setAdapter, so the strip is bound to a pager that already has its
				// pages.
				mPagerStrip.setViewPager(mViewPager);
			} else {
				// On failure no adapter is set and the pager stays empty.
				MyApp.toast(NewAcitivty_SecondMenu.this, "网络请求失败，请检查网络连接");
			}
			dismissProgress();
		}
	};

	/**
	 * Pager adapter over the loaded entries; the page count and titles come from titleList and the
	 * fragments from dataList, so both lists must have the same length.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		ArrayList<SecondMenuItemMod> dataList;
		ArrayList<String> titleList;

		public MyPagerAdapter(FragmentManager fm, ArrayList<SecondMenuItemMod> dataList, ArrayList<String> titleList) {
			super(fm);
			this.dataList = dataList;
			this.titleList = titleList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built for the entry at this position; FragmentPagerAdapter calls
			// getItem only when no fragment is stored for that position yet.
			return new NewItem_Fragment_SecondMenu(dataList.get(position));
		}

	}

}
