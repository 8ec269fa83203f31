/*
 * Shows a second-level menu: the URL passed in the launching intent is loaded by SecondMenuTask
 * into menu entries, and each entry becomes an action bar tab whose selection loads that entry's
 * videos with VideoListTask into the grid. Without an action bar, the first entry's videos are
 * loaded directly. Both tasks report through AsyncPostExecute callbacks, which show progress
 * before the task and dismiss it afterwards, and tapping a grid cell opens the detail screen for
 * that video.
 */
package com.fenberen.phone;

import android.app.ActionBar;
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

import com.fenberen.phone.adapt.VideoListAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.SecondMenuTask;
import com.fenberen.phone.syncTask.VideoListTask;

import java.util.ArrayList;

public class SecondMenuActivity extends BaseActivity implements
		TabListener, OnItemClickListener {
	GridView gridView;
	private TextView mTipsTextView;
	SecondMenuTask	menuTask;
	VideoListTask videoListTask;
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
		// TITLE and URL are each optional, but getExtras must not be null; with no URL, curURL
		// stays null and is still passed to the task.
		if (bundle.getString("TITLE") != null)
			setTitle(bundle.getString("TITLE"));
		
    	if (bundle.getString("URL") != null)
    		curURL = bundle.getString("URL").trim();
    		
		menuTask = new SecondMenuTask(menuPostExecute);
		menuTask.execute(curURL);
	}
	
	AsyncPostExecute<ArrayList<SecondMenuItemMod>> menuPostExecute = new AsyncPostExecute<ArrayList<SecondMenuItemMod>>() {
		@Override
		public void onPreExecute() {
			showProgress();
			mTipsTextView.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<SecondMenuItemMod> result) {
			// A failure shows the network tip; a successful null result leaves the screen without
			// tabs or videos.
			if (!isOk){
				mTipsTextView.setVisibility(View.VISIBLE);
				mTipsTextView.setText("请检查网络连接！");
			} else if (result != null) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					// Each entry's CN becomes the tab text and the entry itself is the tab's tag,
					// so onTabSelected can read its CD. ActionBar selects the first tab added,
					// which starts the first load.
					actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
					for (SecondMenuItemMod item : result) {
						actionBar.addTab(actionBar.newTab().setText(item.CN)
								.setTag(item).setTabListener(SecondMenuActivity.this));
					}
				} else if (!result.isEmpty()) {
					videoListTask = new VideoListTask(videoListPostExecute);
					videoListTask.execute(result.get(0).CD);
				}
			}
			dismissProgress();
		}
	};
	
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		SecondMenuItemMod itemMod = (SecondMenuItemMod)tab.getTag();
		if (itemMod != null) {
			// Cancels the task for the previously selected tab before starting one for this tab's
			// CD.
			if (videoListTask != null)
				videoListTask.cancel(true);
			videoListTask = new VideoListTask(videoListPostExecute);
			videoListTask.execute(itemMod.CD);		
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {}
	
	AsyncPostExecute<ArrayList<VideoItemMod>> videoListPostExecute = new AsyncPostExecute<ArrayList<VideoItemMod>>() {
		@Override
		public void onPreExecute() {
			showProgress();
			mTipsTextView.setVisibility(View.GONE);
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> result) {
			// Each successful load sets a new adapter, replacing the grid's contents; on failure,
			// the grid keeps its previous adapter.
			if (isOk){
				VideoListAdapt adapt = new VideoListAdapt(SecondMenuActivity.this, result);
				gridView.setAdapter(adapt);
			}else{
				MyApp.toast(SecondMenuActivity.this,"请检查网络连接！");
				mTipsTextView.setText("请检查网络连接！");
			}
			dismissProgress();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's adapter is always a VideoListAdapt set by videoListPostExecute, so the item
		// comes straight from the tapped position.
		VideoListAdapt adapt = (VideoListAdapt) parent.getAdapter();
		VideoItemMod itemMod = adapt.getItem(position);
		if (itemMod != null) {
			Intent intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("itemMod", itemMod);
			startActivity(intent);
		}
	}
}
