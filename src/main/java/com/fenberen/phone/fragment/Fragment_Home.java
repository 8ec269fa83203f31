/*
 * Home screen showing a banner carousel and a vertical list of category sections. MainDataTask
 * supplies grid banners and sections, and is skipped when a MianDataMod comes back in the saved
 * state. MainLiveDataTask supplies live channels, which replace the grid banners whenever its list
 * is non-empty. Whichever callback finishes last decides the carousel's adapter and click handler.
 * Section titles, URLs, covers and filter levels are also copied into static lists shared across
 * instances, filled once and kept index-aligned.
 */
package com.fenberen.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenberen.phone.R;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.activity.Activity_SecondList;
import com.fenberen.phone.activity.FavActivity;
import com.fenberen.phone.activity.LivePlayActivity;
import com.fenberen.phone.NewMainActivity;
import com.fenberen.phone.SearchVideoActivity;
import com.fenberen.phone.VideoDetailActivity;
import com.fenberen.phone.activity.WebActivity;
import com.fenberen.phone.adapter.HomeFlingAdapt;
import com.fenberen.phone.adapter.HomeFlingLiveAdapt;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.MainLiveDataMod;
import com.fenberen.phone.model.MianDataMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.MainDataTask;
import com.fenberen.phone.syncTask.MainLiveDataTask;
import com.fenberen.phone.view.HomeFling;
import com.fenberen.phone.view.HomeVideo;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Home extends BaseFragment {
	/**
	 * These four lists share indices: entry i in each describes the same section; being static,
	 * they outlive this fragment.
	 */
	public static ArrayList<String> titleList = new ArrayList<String>();
	public static ArrayList<String> urlList = new ArrayList<String>();
	public static ArrayList<String> coverList = new ArrayList<String>();
	public static ArrayList<String> filterLevelList = new ArrayList<String>();
	private ImageView mHistoryImageView;
	private ImageView mSearchImageView;
	private ScrollView mContentScrollView;
	private HomeFling homeFling;
	private LinearLayout homeVideoGroup;
	private MianDataMod mainData;
	private HomeFlingAdapt flingAdapt;
	private HomeFlingLiveAdapt flingLiveAdapt;
	private ImageView mBottomImageView;

	private MainDataTask mainDataTask;
	private List<MainLiveDataMod> mainLiveData;
	private MainLiveDataTask mainLiveDataTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContentScrollView = (ScrollView) getView().findViewById(
				R.id.contentList);

		mHistoryImageView = (ImageView) getView().findViewById(R.id.iv_history);
		mSearchImageView = (ImageView) getView().findViewById(R.id.iv_search);

		mBottomImageView = (ImageView) getView().findViewById(R.id.iv_bottom);
		// Division happens first: a 1080 px width gives 1080 / 72 = 15, times 15 = 225 px.
		mBottomImageView.getLayoutParams().height = NewMainActivity.mScreenWidth / 72 * 15;

		homeFling = (HomeFling) getView().findViewById(R.id.homeFling);
		// A 16:9 area plus 4 dp, e.g. 1080 * 9 / 16 = 607 px after truncation, plus 4 dp.
		homeFling.getLayoutParams().height = NewMainActivity.mScreenWidth * 9 / 16
				+ MyApp.dp2px(getActivity(), 4);

		homeVideoGroup = (LinearLayout) getView().findViewById(
				R.id.homeVideoGroup);
		// The scroll view swallows touches until setScEnable(true) is called.
		mContentScrollView.setOnTouchListener(onTouch);

		// A restored MianDataMod skips the network fetch for main data.
		if (savedInstanceState != null)
			mainData = (MianDataMod) savedInstanceState
					.getSerializable("MianDataMod");
		if (mainData != null) {
			initMainData(mainData);
		} else {
			mainDataTask = new MainDataTask(onPostExecute);
			mainDataTask.execute();
		}

		mainLiveDataTask = new MainLiveDataTask(onPostLiveExecute);
		mainLiveDataTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows the first onActivityCreated, so on first display the live task
		// starts twice; each later return starts it again to refresh the channels.
		mainLiveDataTask = new MainLiveDataTask(onPostLiveExecute);
		mainLiveDataTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private AsyncPostExecute<MianDataMod> onPostExecute = new AsyncPostExecute<MianDataMod>() {

		@Override
		public void onPreExecute() {
			showProgress(getResources().getString(R.string.inithomedata));
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onPostExecute(boolean result, MianDataMod res) {
			// The fragment may be detached when the task ends; getResources() and the activity
			// cast need it attached.
			if (getActivity() == null) {
				return;
			}
			if (result) {
				mainData = res;
				initMainData(mainData);
			} else {
				MyApp.toast(
						getActivity(),
						getResources().getString(R.string.errorAgainOpenApp));
			}
			dismissProgress();
		}
	};

	private AsyncPostExecute<List<MainLiveDataMod>> onPostLiveExecute = new AsyncPostExecute<List<MainLiveDataMod>>() {

		@Override
		public void onPreExecute() {
			showProgress(getResources().getString(R.string.inithomedata));
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onPostExecute(boolean result, List<MainLiveDataMod> res) {
			if (getActivity() == null) {
				return;
			}
			if (result) {
				mainLiveData = res;
				// With no live channels the grid banners are reinstalled, but only if main data
				// has already arrived; otherwise the carousel waits for the main task.
				if (mainLiveData == null || mainLiveData.size() == 0) {
					if (mainData != null) {
						initMainData(mainData);
					}		
				} else {
					initMainLiveData(mainLiveData);
				}
			} else {
				MyApp.toast(
						getActivity(),
						getResources().getString(R.string.errorAgainOpenApp));
			}
			dismissProgress();
		}
	};

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_search:
				startActivity(new Intent(getActivity(),
						SearchVideoActivity.class));
				break;
			case R.id.iv_history:
				Intent intent = new Intent(getActivity(), FavActivity.class);
				intent.putExtra("TYPE", DBHelperUtil.RecordType.HISTORY);
				startActivity(intent);
				break;

			}
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// flingAdapt is created by initMainData, which also installs this listener, so it
			// exists whenever this runs.
			VideoItemMod itemMod = flingAdapt.getItem(position);
			if (itemMod != null) {
				// "1" opens program detail, "2" the second-level menu, "3" the second-level list,
				// "4" a web page; any other value does nothing.
				if ("1".equals(itemMod.JUMP_TYPE)) {
					Intent intent = new Intent(getActivity(),
							VideoDetailActivity.class);
					intent.putExtra("CD", itemMod.CD);
					intent.putExtra("PD", itemMod.PD);
					startActivity(intent);
				} else if ("2".equals(itemMod.JUMP_TYPE)) {
					Intent intent = new Intent(getActivity(),
							NewAcitivty_SecondMenu.class);
					intent.putExtra("URL", itemMod.JUMP_PARENT_LINK);
					intent.putExtra("TITLE", itemMod.JUMP_PARENT_NAME);
					intent.putExtra("JUMP_LINK", itemMod.JUMP_LINK);
					startActivity(intent);
				} else if ("3".equals(itemMod.JUMP_TYPE)) {
					Intent intent = new Intent(getActivity(),
							Activity_SecondList.class);
					intent.putExtra("URL", itemMod.JUMP_PARENT_LINK);
					intent.putExtra("TITLE", itemMod.JUMP_PARENT_NAME);
					startActivity(intent);
				} else if ("4".equals(itemMod.JUMP_TYPE)) {
					Intent intent = new Intent(getActivity(),
							WebActivity.class);
					intent.putExtra("URL", itemMod.URL);
					intent.putExtra("TITLE", itemMod.PN);
					intent.putExtra("PIC", itemMod.PIC);
					intent.putExtra("SHAREURL", itemMod.SHAREURL);
					startActivity(intent);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onLiveItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The whole MainLiveDataMod goes into the intent, so it must be Serializable or
			// Parcelable.
			MainLiveDataMod itemMod = flingLiveAdapt.getItem(position);
			Intent intent = new Intent(getActivity(), LivePlayActivity.class);
			intent.putExtra("shareurl", itemMod.live_share_url);
			intent.putExtra("itemMod", itemMod);
			startActivity(intent);
		}
	};

	private boolean scEnable = false;

	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event so the ScrollView never scrolls; scrolling works
			// only after setScEnable(true).
			return !scEnable;
		}
	};

	public void setScEnable(boolean bool) {
		this.scEnable = bool;
	}

	/**
	 * Each half is skipped when its list is null; the header click listeners are attached only
	 * here and in initMainLiveData, so they stay inactive until data arrives.
	 */
	private void initMainData(MianDataMod result) {
		if (result.gridList != null) {
			flingAdapt = new HomeFlingAdapt(getActivity(), result.gridList);
			homeFling.setAdapter(flingAdapt);
			homeFling.setOnItemClickListener(onItemClick);
			homeFling.startAutoScroll();
			mHistoryImageView.setOnClickListener(onClick);
			mSearchImageView.setOnClickListener(onClick);
		}

		if (result.listDataMods != null) {
			homeVideoGroup.removeAllViews();
			// The static lists are refilled only when one is empty, so earlier data is kept;
			// clearing all four first keeps their lengths equal.
			if (titleList.size() == 0 || urlList.size() == 0
					|| coverList.size() == 0) {
				titleList.clear();
				urlList.clear();
				coverList.clear();
				filterLevelList.clear();
				for (MainListDataMod dataMod : result.listDataMods) {
					titleList.add(dataMod.title.trim());
					urlList.add(dataMod.url);
					filterLevelList.add(dataMod.filterLevel);
					// A cover is recorded when the section has videos or filter level "-1";
					// otherwise an empty string keeps the index aligned with titleList.
					if (dataMod.videoList.size() > 0
							|| dataMod.filterLevel.equals("-1")) {
						coverList.add(dataMod.CPIC);
					} else
						coverList.add("");
				}
			}
			// Section views are rebuilt on every call, unlike the static lists.
			for (MainListDataMod dataMod : result.listDataMods) {
				// 不显示戏曲动漫栏目
				if (!dataMod.title.equals("戏曲动漫")) {
					HomeVideo homeVideo = getHomeVideoView();
					homeVideo.setUpData(dataMod);
					homeVideoGroup.addView(homeVideo);
				}
			}
		}
	}

	private void initMainLiveData(List<MainLiveDataMod> liveData) {
		// From onPostLiveExecute this list is always non-null and non-empty.
		if (liveData != null) {
			flingLiveAdapt = new HomeFlingLiveAdapt(getActivity(), liveData);
			homeFling.setAdapter(flingLiveAdapt);
			homeFling.setOnItemClickListener(onLiveItemClick);
			homeFling.startAutoScroll();
			mHistoryImageView.setOnClickListener(onClick);
			mSearchImageView.setOnClickListener(onClick);
		}
	}

	private HomeVideo getHomeVideoView() {
		HomeVideo homeVideo = new HomeVideo(getActivity());
		return homeVideo;
	}

	/** The progress dialog is the host activity's (a BaseFragmentActivity). */
	private void showProgress(String msg) {
		((BaseFragmentActivity) getActivity()).showProgress(msg);
	}

	/**
	 * Callbacks reach this only after their getActivity() null check, so the cast has an activity
	 * to work on.
	 */
	private void dismissProgress() {
		((BaseFragmentActivity) getActivity()).dismissProgress();
	}
}
