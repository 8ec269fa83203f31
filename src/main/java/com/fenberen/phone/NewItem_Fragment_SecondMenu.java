/*
 * Shows a grid of videos for one second-level menu entry, with a header that features the first
 * video's cover image and title. onActivityCreated builds the header and an adapter over the empty
 * dataList. If an item was passed to the constructor, it then starts a VideoListTask for the
 * item's CD. videoListPostExecute shows the host's progress dialog, refills dataList in place and
 * fills the header on success, toasts on failure, and then closes the dialog. The running task is
 * cancelled in onDestroy and before a new one starts.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.adapt.NewBaseAdapter_SecondMenu;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.VideoListTask;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.HeaderGridView;

import java.io.Serializable;
import java.util.ArrayList;

public class NewItem_Fragment_SecondMenu extends BaseFragment {
	private View mHeaderView;
	private ImageView mCoverImageView;
	private TextView mContentTextView;
	private HeaderGridView mGridView;
	private NewBaseAdapter_SecondMenu mAdapter;
	private SecondMenuItemMod itemMod;
	private VideoListTask videoListTask;
	private ArrayList<VideoItemMod> dataList;

	public NewItem_Fragment_SecondMenu() {
	}

	/**
	 * If the system recreates this fragment through the no-argument constructor, itemMod stays
	 * null and onActivityCreated starts no load.
	 */
	public NewItem_Fragment_SecondMenu(SecondMenuItemMod itemMod) {
		this.itemMod = itemMod;
	}

	@Override
	public void onDestroy() {
		if (videoListTask != null) {
			videoListTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_item_fragment_second_menu,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_filing_item, null);
		mCoverImageView = (ImageView) mHeaderView.findViewById(R.id.img);
		// The cover height keeps a 16:9 ratio to the screen width stored by NewMainActivity, using
		// integer math: 1080 * 9 = 9720, and 9720 / 16 = 607. The width is 0 until that activity's
		// onCreate has run.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, NewMainActivity.mScreenWidth * 9/16);
		mCoverImageView.setLayoutParams(params);
		mContentTextView = (TextView) mHeaderView.findViewById(R.id.txv);
		mGridView = (HeaderGridView) getView().findViewById(R.id.GridView);
		mGridView.addHeaderView(mHeaderView);
		dataList = new ArrayList<VideoItemMod>();
		mAdapter = new NewBaseAdapter_SecondMenu(getActivity(), dataList);
		mGridView.setAdapter(mAdapter);
		if (itemMod != null) {
			// Cancels an earlier load if this method runs again for the same instance, before a
			// new task is started.
			if(videoListTask != null){
				videoListTask.cancel(true);
			}
			videoListTask = new VideoListTask(videoListPostExecute);
			videoListTask.execute(itemMod.CD);
		}
	}

	AsyncPostExecute<ArrayList<VideoItemMod>> videoListPostExecute = new AsyncPostExecute<ArrayList<VideoItemMod>>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
			showProgress();
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> result) {
			if (isOk) {
				dataList.clear();
				dataList.addAll(result);
				if (dataList.size() > 0) {
					// The cover uses the first video's RECPIC unless it is an empty string, and
					// its PIC otherwise; both go through Global.getPicUrl.
					if(!dataList.get(0).RECPIC.equals("")){
						BitmapHelp.displayImage(
								Global.getPicUrl(dataList.get(0).RECPIC),
								mCoverImageView);
					}else{
						BitmapHelp.displayImage(
								Global.getPicUrl(dataList.get(0).PIC),
								mCoverImageView);
					}
					mContentTextView.setText(dataList.get(0).PN);
					// Tapping the cover opens VideoDetailActivity with the first video as the
					// "itemMod" extra, so the cast requires VideoItemMod to be Serializable.
					mCoverImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									VideoDetailActivity.class);
							intent.putExtra("itemMod", (Serializable) dataList.get(0));
							startActivity(intent);
						}
					});
					mAdapter.notifyDataSetChanged();
				}
			} else {
				MyApp.toast(getActivity(), "网络请求失败，请检查网络连接！");
			}
			// Reached on both the success and the failure path, so the dialog opened in
			// onPreExecute is closed either way.
			dismissProgress();
		}
	};

	/** The progress dialog is the host activity's (a BaseFragmentActivity). */
	private void showProgress() {
		((BaseFragmentActivity) getActivity()).showProgress();
	}

	private void dismissProgress() {
		((BaseFragmentActivity) getActivity()).dismissProgress();
	}
}
