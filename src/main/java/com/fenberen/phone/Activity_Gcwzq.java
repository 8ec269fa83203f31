/*
 * Hosts a two-tab screen that swaps a Fragment_Movie and a Fragment_Work inside R.id.fl_fragment.
 * onCreate saves the screen size in static fields, recovers any fragments already held under the
 * tags "movie" and "work", and wires one shared click listener. It then simulates a click on the
 * movie tab so that tab is styled and shown first. Each tab click restyles both tabs and calls a
 * show method that adds its fragment on first use, hides the current one and updates mCurFragment.
 */
package com.fenberen.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.syncTask.GcwConfigTask;

/**
 * 广场舞主页面
 * 
 */
public class Activity_Gcwzq extends BaseFragmentActivity {

	/**
	 * Filled in onCreate from the default display's pixel size; both stay 0 until an instance is
	 * created, and each new instance overwrites them.
	 */
	public static int iScreenWidth = 0;
	public static int iScreenHeight = 0;

	private ImageView mBackBtn;
	private ImageView mSearchBtn;
	
	private ImageView mMovieImageView;
	private TextView mMovieTextView;
	private RelativeLayout mMovieLayout;
	
	private ImageView mWorkImageView;
	private TextView mWorkTextView;
	private RelativeLayout mWorkLayout;
	
	/**
	 * Fragment currently visible in fl_fragment, null until the first show call; the show methods
	 * compare it by reference to skip a transaction when the requested fragment is already shown.
	 */
	private Fragment mCurFragment;
	private Fragment_Movie mMovieFragment;
	private Fragment_Work mWorkFragment;
	private FragmentManager mFragmentManager;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves the back button, the search button and both tabs, so the cases
			// are chosen by view id.
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
				
			case R.id.iv_search:
				Intent i = new Intent(Activity_Gcwzq.this, SearchVideoActivity.class);
	    		// SearchVideoActivity receives the extra "mode" with the value "squareDancing".
	    		i.putExtra("mode", "squareDancing");
	    		startActivity(i);
				break;

			case R.id.rl_movie:
				// Both tabs are restyled on every click, the chosen one with the selected icon and
				// qingse background and the other with the unselected icon and white background,
				// so exactly one tab looks selected.
				mMovieLayout.setBackgroundResource(R.color.qingse);
				mMovieImageView.setImageResource(R.drawable.ico_menu_jpyy_select);
				mMovieTextView.setTextColor(getResources().getColor(
						R.color.white)); 
				
      		    mWorkLayout.setBackgroundResource(R.color.white); 
				mWorkImageView.setImageResource(R.drawable.ico_menu_zpzb_nor);
				mWorkTextView.setTextColor(getResources().getColor(R.color.qingse));
				
				showMovieFragment();

				break;
				
			case R.id.rl_work:
				mMovieLayout.setBackgroundResource(R.color.white);
				mMovieImageView.setImageResource(R.drawable.ico_menu_jpyy_nor);
				mMovieTextView
						.setTextColor(getResources().getColor(R.color.qingse));

      		    mWorkLayout.setBackgroundResource(R.color.qingse); 
				mWorkImageView.setImageResource(R.drawable.ico_menu_zpzb_select);
				mWorkTextView.setTextColor(getResources().getColor(R.color.white));
				
				showWorkFragment();

				break;

			default:
				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gcwzq);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		iScreenWidth = dm.widthPixels;
		iScreenHeight = dm.heightPixels;
		
		mFragmentManager = this.getSupportFragmentManager();
		// After the activity is recreated, the manager may still hold fragments under these tags;
		// reusing them keeps show methods from adding a second copy, and the work fragment is
		// hidden because the movie tab is selected below.
		mMovieFragment = (Fragment_Movie) mFragmentManager.findFragmentByTag("movie");
		mWorkFragment = (Fragment_Work) mFragmentManager.findFragmentByTag("work");
		if (mWorkFragment != null) {
			mFragmentManager.beginTransaction().hide(mWorkFragment).commit();
		}
		
		mBackBtn = (ImageView)findViewById(R.id.iv_back);
		
		mMovieLayout = (RelativeLayout) findViewById(R.id.rl_movie);
		mMovieImageView = (ImageView) findViewById(R.id.iv_movie);
		mMovieTextView = (TextView) findViewById(R.id.tv_movie);
		
		mWorkLayout = (RelativeLayout) findViewById(R.id.rl_work);
		mWorkImageView = (ImageView) findViewById(R.id.iv_work);
		mWorkTextView = (TextView) findViewById(R.id.tv_work);
		
		mSearchBtn = (ImageView)findViewById(R.id.iv_search);
		
		mBackBtn.setOnClickListener(onClickListener);

		mMovieLayout.setOnClickListener(onClickListener);
		mWorkLayout.setOnClickListener(onClickListener);

		mSearchBtn.setOnClickListener(onClickListener);

		// Runs the rl_movie case of the listener, which makes the movie tab the default selection
		// and shows its fragment.
		mMovieLayout.performClick();
		
		// The task gets a null constructor argument and false as its execute parameter; its result
		// is not read here.
		new GcwConfigTask(null).execute(false);

		
	}
	
	/**
	 * 显示精品影音Fragment
	 */
	private void showMovieFragment(){
		
		// Created and added on first use under the tag "movie", the same tag onCreate looks up, so
		// a recreated activity finds it.
		if (mMovieFragment == null){
			mMovieFragment = new Fragment_Movie();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.fl_fragment, mMovieFragment, "movie");
			ft.commit();
		}
		
		// Hides the previous fragment and shows the movie one in a single transaction; on first
		// launch mCurFragment is null, so only the show step runs.
		if (mCurFragment != mMovieFragment) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mCurFragment != mMovieFragment) {
				if (mCurFragment != null) {
					ft.hide(mCurFragment);
				}

				ft.show(mMovieFragment);
			}
			ft.commit();
			
			mCurFragment = mMovieFragment;
			
		}
	}

	/**
	 * 显示作品展示Fragment
	 */
	private void showWorkFragment(){
		
		// Same lazy add as the movie fragment, under the tag "work" that onCreate looks up.
		if (mWorkFragment == null){
			mWorkFragment = new Fragment_Work();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.fl_fragment, mWorkFragment, "work");
			ft.commit();
		}
		
		if (mCurFragment != mWorkFragment) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mCurFragment != mWorkFragment) {
				if (mCurFragment != null) {
					ft.hide(mCurFragment);
				}

				ft.show(mWorkFragment);
			}
			ft.commit();
			
			mCurFragment = mWorkFragment;
			
		}
	}


	
}
