/*
 * Shows a grid of videos for one second-level menu reached with TITLE and URL extras.
 * SecondMenuTask fetches the menu items from the URL, and on success VideoListTask loads the
 * videos of the first item into gridView. Tab selection can also start VideoListTask with the
 * tab's item, cancelling the previous video load. Both tasks share the progress indicator and
 * mTipsTextView for errors. Tapping a video opens VideoDetailActivity with its CD and PD.
 */
package com.fenberen.phone.activity;

import com.fenberen.phone.VideoDetailActivity;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.GCWItemAdapter;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.SecondMenuTask;
import com.fenberen.phone.syncTask.VideoListTask;

import java.util.ArrayList;

public class SecondMenuActivity extends BaseFragmentActivity implements TabListener,OnItemClickListener {
	GridView gridView;
	
	SecondMenuTask menuTask;
	VideoListTask videoListTask;
	
	private TextView mTipsTextView;

	/**
	 * Handles the menu fetch; its only output is choosing which menu item's videos to load next.
	 */
	AsyncPostExecute<ArrayList<SecondMenuItemMod>> menuPostExecute = new AsyncPostExecute<ArrayList<SecondMenuItemMod>>() {

		@Override
		public void onPreExecute() {
			showProgress();
			mTipsTextView.setVisibility(View.GONE);
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onPostExecute(boolean isOk,
				ArrayList<SecondMenuItemMod> result) {
			// On failure the network tip stays visible and no video load starts.
			if (!isOk) {
				mTipsTextView.setVisibility(View.VISIBLE);
				mTipsTextView.setText(getResources().getString(R.string.qjcwllj));
			}
			dismissProgress();
			// This screen has no action bar to hold tabs, so the first menu item's videos are loaded.
			if (isOk && !result.isEmpty()) {
				videoListTask = new VideoListTask(videoListPostExecute);
				videoListTask.execute(result.get(0).CD);
			}
		}

	};

	/**
	 * Trimmed URL extra passed to SecondMenuTask; it stays null when the intent has no URL extra.
	 */
	private String curURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_menu_layout);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setEmptyView(findViewById(android.R.id.empty));
		gridView.setOnItemClickListener(this);
		mTipsTextView = (TextView)findViewById(R.id.tv_tips);
		Bundle bundle = getIntent().getExtras();
		// The title is only replaced when the TITLE extra is present; otherwise the default title
		// stays.
		if (bundle.getString("TITLE") != null) {
			setTitle(bundle.getString("TITLE"));
		}
		if (bundle.getString("URL") != null) {
			curURL = bundle.getString("URL").trim();
		}
		menuTask = new SecondMenuTask(menuPostExecute);
		menuTask.execute(curURL);
	}


	/**
	 * Shared by every video load, whether started after the menu fetch or by a tab; each success
	 * swaps in a new GCWItemAdapter built on the result.
	 */
	AsyncPostExecute<ArrayList<VideoItemMod>> videoListPostExecute = new AsyncPostExecute<ArrayList<VideoItemMod>>() {

		@Override
		public void onPreExecute() {
			showProgress();
			mTipsTextView.setVisibility(View.GONE);
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> result) {
			if (isOk) {
				GCWItemAdapter adapt = new GCWItemAdapter(
						SecondMenuActivity.this, result);
				gridView.setAdapter(adapt);
			} else {
				MyApp.toast(SecondMenuActivity.this, getResources().getString(
						R.string.qjcwllj));
				// The tip text is set without changing its visibility, which onPreExecute left as
				// GONE.
				mTipsTextView.setText(getResources()
						.getString(R.string.qjcwllj));
			}
			dismissProgress();
		}
	};

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// The tab tag is expected to be a SecondMenuItemMod; a tab with no tag is ignored and the
		// current video load keeps running.
		SecondMenuItemMod itemMod = (SecondMenuItemMod) tab.getTag();
		if (itemMod != null) {
			if (videoListTask != null) {
				videoListTask.cancel(true);
			}
			videoListTask = new VideoListTask(videoListPostExecute);
			videoListTask.execute(itemMod.CD);
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because GCWItemAdapter is the only adapter ever set on this grid.
		VideoItemMod itemMod = ((GCWItemAdapter) parent.getAdapter())
				.getItem(position);
		// A null item opens nothing; otherwise the video's CD and PD are passed as extras under
		// those names.
		if (itemMod != null) {
			Intent intent = new Intent(this,VideoDetailActivity.class);
			intent.putExtra("CD",itemMod.CD);
			intent.putExtra("PD",itemMod.PD);
			startActivity(intent);
		}
	}
}
