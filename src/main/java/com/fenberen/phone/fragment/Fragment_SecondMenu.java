/*
 * Shows one second-level menu's videos in a grid whose header features the first video as a large
 * cover image with its title. The SecondMenuItemMod given to the constructor supplies the CD that
 * VideoListTask is run with. The task's callbacks show the host activity's progress dialog, refill
 * the list shared with the grid adapter and set up the header cover and its click. onDestroyView
 * cancels a task that is still running and dismisses the dialog when that cancel succeeds.
 */
package com.fenberen.phone.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.NewMainActivity;
import com.fenberen.phone.VideoDetailActivity;
import com.fenberen.phone.adapt.NewBaseAdapter_SecondMenu;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.VideoListTask;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Fragment_SecondMenu extends BaseFragment {
    private ArrayList<VideoItemMod> dataList;
    private HeaderGridView mGridView;
    private ImageView mCoverImageView;
    private TextView mContentTextView;
    private View mHeaderView;

    private SecondMenuItemMod itemMod;
    private VideoListTask videoListTask;
    private NewBaseAdapter_SecondMenu mAdapter;

    /**
     * With this constructor itemMod stays null, so onActivityCreated starts no load and the grid
     * stays empty.
     */
    public Fragment_SecondMenu() {

    }

    public Fragment_SecondMenu(SecondMenuItemMod itemMod) {
        this.itemMod = itemMod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_fragment_second_menu,
                container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_filing_item, null);
        mCoverImageView = (ImageView) mHeaderView.findViewById(R.id.img);
        // cover image keeps a 16:9 ratio of the screen width
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                NewMainActivity.mScreenWidth * 9 / 16);
        // Height is screen width times 9 over 16 in integer arithmetic; for a 1080 px wide screen,
        // 1080 * 9 / 16 = 607, the fraction being dropped.
        mCoverImageView.setLayoutParams(params);
        mContentTextView = (TextView) mHeaderView.findViewById(R.id.txv);

        mGridView = (HeaderGridView) getView().findViewById(R.id.GridView);
        // The image-loader listener pauses image loading while the grid scrolls or flings and
        // resumes it once scrolling stops.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        mGridView.addHeaderView(mHeaderView);
        // This same list instance is handed to the adapter and later refilled in place by
        // onPostExecute, so it must not be reassigned.
        dataList = new ArrayList<VideoItemMod>();
        mAdapter = new NewBaseAdapter_SecondMenu(getActivity(), dataList);
        mGridView.setAdapter(mAdapter);
        if (itemMod != null) {
            // Cancels any earlier task first, in case onActivityCreated runs again for this
            // fragment instance.
            if (videoListTask != null) {
                videoListTask.cancel(true);
            }
            videoListTask = new VideoListTask(videoListPostExecute);
            videoListTask.execute(itemMod.CD);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed here only when cancel(true) returns true; otherwise it is left
        // to onPostExecute, which dismisses it on every path.
        if (videoListTask != null && videoListTask.cancel(true)) {
            dismissProgress();
        }
        super.onDestroyView();
    }

    /**
     * Callbacks for VideoListTask: show the progress dialog, then on success refill the list and
     * fill the header from its first item.
     */
    AsyncPostExecute<ArrayList<VideoItemMod>> videoListPostExecute = new AsyncPostExecute<ArrayList<VideoItemMod>>() {

        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> result) {
            if (isOk) {
                // Clearing and refilling keeps the adapter's list reference valid instead of
                // replacing it.
                dataList.clear();
                dataList.addAll(result);
                if (dataList.size() > 0) {
                    // The header prefers RECPIC and falls back to PIC when RECPIC is empty; either
                    // one is turned into a URL together with the item's STATUS.
                    if (!"".equals(dataList.get(0).RECPIC)) {
                        BitmapHelp.displayImage(
                                Global.getStatusPicUrl(dataList.get(0).STATUS,
                                        dataList.get(0).RECPIC),
                                mCoverImageView);
                    } else {
                        BitmapHelp.displayImage(
                                Global.getStatusPicUrl(dataList.get(0).STATUS,
                                        dataList.get(0).PIC), mCoverImageView);

                    }
                    mContentTextView.setText(dataList.get(0).PN);
                    mCoverImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // dataList.get(0) is read when the cover is clicked, so the detail
                            // screen gets whatever item is first at that moment.
                            Intent intent = new Intent(getActivity(),
                                    VideoDetailActivity.class);
                            intent.putExtra("itemMod", (Serializable) dataList.get(0));
                            intent.putExtra("CD", dataList.get(0).CD);
                            intent.putExtra("PD", dataList.get(0).PD);
                            startActivity(intent);
                        }
                    });

                    // The adapter is only notified when the result is non-empty.
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                MyApp.toast(getActivity(), "网络请求失败，请检查网络连接！");
            }
            dismissProgress();
        }
    };

    /** The progress dialog is the host activity's (a BaseFragmentActivity). */
    private void showProgress() {
        ((BaseFragmentActivity) getActivity()).showProgress();
    }

    /**
     * Like showProgress, it casts the host to BaseFragmentActivity, so this fragment must live
     * inside one.
     */
    private void dismissProgress() {
        ((BaseFragmentActivity) getActivity()).dismissProgress();
    }
}
