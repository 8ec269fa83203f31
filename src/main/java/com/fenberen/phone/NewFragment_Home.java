/*
 * Home tab that fetches the main page data once, then fills an auto-scrolling banner and a
 * vertical stack of video sections. onActivityCreated sizes the banner and the bottom image from
 * the screen width. It reuses a MianDataMod from the saved bundle when one is present and
 * otherwise runs MainDataTask, whose callback shows and dismisses the host activity's progress
 * dialog. initMainData builds the banner adapter and one HomeVideo view per list entry, and
 * records titles, URLs and covers in static lists that are visible outside this fragment.
 * Scrolling stays blocked until setScEnable(true) is called.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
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

import com.fenberen.phone.adapter.HomeFlingAdapt;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.MianDataMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.MainDataTask;
import com.fenberen.phone.view.HomeFling;
import com.fenberen.phone.view.HomeVideo;

import java.util.ArrayList;

/**
 * 首页，内容滚动列表
 */

public class NewFragment_Home extends BaseFragment {

    /**
     * These three static lists are index-aligned: entry i of each comes from the same
     * MainListDataMod.
     */
    public static ArrayList<String> titleList = new ArrayList<>();

    public static ArrayList<String> urlList = new ArrayList<String>();

    public static ArrayList<String> coverList = new ArrayList<String>();

    private LinearLayout homeVideoGroup;

    private MainDataTask mainDataTask;

    private HomeFling homeFling;

    private MianDataMod mainData;

    private ScrollView mContentScrollView;

    private HomeFlingAdapt flingAdapt;

    private ImageView mHistoryImageView, mSearchImageView, mBottomImageView;

    /**
     * Defaults to false, so the content ScrollView ignores drags until something enables it.
     */
    private boolean scEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContentScrollView = (ScrollView) getView().findViewById(R.id.contentList);
        mHistoryImageView = (ImageView) getView().findViewById(R.id.iv_history);
        mSearchImageView = (ImageView) getView().findViewById(R.id.iv_search);
        mBottomImageView = (ImageView) getView().findViewById(R.id.iv_bottom);

        ViewGroup.LayoutParams layoutParams = mBottomImageView.getLayoutParams();
        int screenWidth = NewMainActivity.mScreenWidth;
        // The division runs before the multiplication, so the width is truncated to a multiple of
        // 72 first. A width of 1080 gives 1080 / 72 * 15 = 225, while 1000 gives 13 * 15 = 195
        // rather than about 208.
        layoutParams.height = screenWidth / 72 * 15;
        homeFling = (HomeFling) getView().findViewById(R.id.homeFling);
        // The banner keeps a 16:9 box plus 4dp. A 1080px-wide screen gives 1080 * 9 / 16 = 607
        // pixels before the extra 4dp is added.
        homeFling.getLayoutParams().height = screenWidth * 9 / 16
                + MyApp.dp2px(getActivity(), 4);
        homeVideoGroup = (LinearLayout) getView().findViewById(R.id.homeVideoGroup);

        mContentScrollView.setOnTouchListener(onTouch);

        // 系统意外回收
        if (savedInstanceState != null) {
            mainData = (MianDataMod) savedInstanceState.getSerializable("MianDataMod");
        }

        if (savedInstanceState != null) {
            mainData = (MianDataMod) savedInstanceState.getSerializable("MianDataMod");
        }
        // With restored data the network request is skipped and the views are built straight away.
        // Only a fresh start, or a bundle without the key, triggers MainDataTask.
        if (mainData != null) {
            initMainData(mainData);
        } else {
            // 请求数据
            mainDataTask = new MainDataTask(onPostExecute);
            mainDataTask.execute();
        }
    }

    private AsyncPostExecute<MianDataMod> onPostExecute = new AsyncPostExecute<MianDataMod>() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onPreExecute() {
            showProgress("正在获取首页数据...");
        }

        @Override
        public void onPostExecute(boolean isOk, MianDataMod result) {
            // A null activity means the fragment was detached while the task ran. Returning here
            // avoids reaching the views or the progress dialog through a host that is gone.
            if (getActivity() == null) {
                return;
            }
            if (isOk) {
                mainData = result;
                initMainData(mainData);
            } else {
                MyApp.toast(getActivity(), "网络请求失败，请连接网络后重新打开app");
            }
            // Dismissed on both success and failure, so the dialog opened in onPreExecute never
            // stays up.
            dismissProgress();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    startActivity(new Intent(getActivity(), SearchVideoActivity.class));
                    break;
                case R.id.iv_history:
                    Intent historyIntent = new Intent(getActivity(), NewFavActivity.class); // 历史
                    historyIntent.putExtra("TYPE", DBHelperUtil.RecordType.HISTORY);
                    startActivity(historyIntent);
                    break;
            }
        }
    };

    public void setScEnable(boolean scEnable) {
        this.scEnable = scEnable;
    }

    private View.OnTouchListener onTouch = new View.OnTouchListener() {

        // Returning true consumes the event, so the ScrollView never sees it; while scEnable is
        // false, every touch is swallowed.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return !scEnable;
        }
    };

    private void initMainData(MianDataMod result) {

        // The search and history clicks are wired only here, so they stay inactive when the data
        // has no grid list.
        if (result.gridList != null) {
            flingAdapt = new HomeFlingAdapt(getActivity(), result.gridList);
            homeFling.setAdapter(flingAdapt);
            homeFling.setOnItemClickListener(onItemClick);
            homeFling.startAutoScroll();
            mHistoryImageView.setOnClickListener(onClick);
            mSearchImageView.setOnClickListener(onClick);
        }

        if (result.listDataMods != null) {
            // Removing the old views first lets this run again without duplicating sections.
            homeVideoGroup.removeAllViews();

            // The static lists are rebuilt only when one of them is empty. Once filled, they keep
            // the first data loaded, even if later calls bring different sections.
            if (titleList.size() == 0 || urlList.size() == 0 || coverList.size() == 0) {
                titleList.clear();
                urlList.clear();
                coverList.clear();
                for (MainListDataMod mainListDataMod : result.listDataMods) {
                    titleList.add(mainListDataMod.title);
                    urlList.add(mainListDataMod.url);
                    // A section with no videos gets an empty cover string, so coverList stays the
                    // same length as titleList and urlList.
                    if (mainListDataMod.videoList.size() > 0) {
                        coverList.add(mainListDataMod.CPIC);
                    } else {
                        coverList.add("");
                    }
                }
            }

            for (MainListDataMod mainListDataMod : result.listDataMods) {
                HomeVideo homeVideo = getHomeVideoView();
                homeVideo.setUpData(mainListDataMod);
                homeVideoGroup.addView(homeVideo);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items whose CTYPE is "live" open the live player under the "live" extra; every other
            // type opens the detail page under "itemMod".
            VideoItemMod itemMod = (VideoItemMod) flingAdapt.getItem(position);
            if (itemMod != null) {
                if (!itemMod.CTYPE.equals("live")) {
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    intent.putExtra("itemMod", itemMod);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Activity_LivePlayer.class);
                    intent.putExtra("live", itemMod);
                    startActivity(intent);
                }
            }
        }
    };

    private HomeVideo getHomeVideoView() {

        HomeVideo homeVideo = new HomeVideo(getActivity());
        return homeVideo;
    }

    /** The progress dialog is the host activity's (a BaseFragmentActivity). */
    private void showProgress(String msg) {
        ((BaseFragmentActivity) getActivity()).showProgress(msg);
    }

    /**
     * Like showProgress, this casts the host to BaseFragmentActivity, so it throws
     * ClassCastException if the fragment sits in any other activity.
     */
    private void dismissProgress() {
        ((BaseFragmentActivity) getActivity()).dismissProgress();
    }
}
