/*
 * Shows either saved favourites or watch history in a list backed by dataList and BaseAdapter_Fav;
 * a serializable "TYPE" extra chooses which, and favourites is the default. onCreate wires the
 * views and listeners and sets the title, and onResume reloads the list from DBHelperUtil each
 * time the screen returns, trimming history first. The delete icon toggles the adapter's choice
 * mode: the first tap enters it, and the second deletes every checked item from both the database
 * and dataList. Back leaves choice mode before it finishes the activity, and tapping a row opens
 * VideoDetailActivity with that item's CD and PD.
 */
package com.fenberen.phone.activity;

import com.fenberen.phone.VideoDetailActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.adapt.BaseAdapter_Fav;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.db.DBHelperUtil.RecordType;
import com.fenberen.phone.model.VideoItemMod;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/***我的收藏/历史记录页*/
public class FavActivity extends Activity {
	protected static final String TAG = FavActivity.class.getSimpleName();

	@ViewInject(R.id.nav_back)
	private ImageView navBack;
	@ViewInject(R.id.fav_deleta_iv)
	private ImageView favDeletaIv;
	@ViewInject(R.id.fav_cancel_bt)
	private Button favCancelBt;

	@ViewInject(R.id.favListView)
	private ListView favListView;

	@ViewInject(R.id.title_name)
	private TextView titleName;
	

	private DBHelperUtil dbHelperUtil;
	/**
	 * Selects which record set this screen shows and deletes from; it stays FAV unless the
	 * launching intent supplies a RecordType.
	 */
	DBHelperUtil.RecordType curType=RecordType.FAV;

	private BaseAdapter_Fav mAdapter;
	/**
	 * The adapter uses this as its backing list, so it is cleared and refilled in place; assigning
	 * a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<VideoItemMod> dataList;
	private ArrayList<VideoItemMod> dataListTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if(getIntent().getSerializableExtra("TYPE")!=null){
			this.curType=(DBHelperUtil.RecordType)getIntent().getSerializableExtra("TYPE");			
		} 
		setContentView(R.layout.fav_activity_layout);

		// Fills the @ViewInject fields, so it has to follow setContentView and come before any use
		// of those views below.
		ViewUtils.inject(this);

		dataList = new ArrayList<VideoItemMod>();
		mAdapter = new BaseAdapter_Fav(this, dataList);
		favListView.setAdapter(mAdapter);

		favListView.setOnItemClickListener(onItemClickListener);

		favDeletaIv.setOnClickListener(onClickListener);
		navBack.setOnClickListener(onClickListener);

		dbHelperUtil = new DBHelperUtil(this);
		switch (this.curType) {
		case FAV:
			this.titleName.setText(this.getResources().getString(R.string.myCollection));
			break;
		case HISTORY:
			this.titleName.setText(this.getResources().getString(R.string.history));
			break;

		default:
			break;
		}
		
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen; a null result from the database leaves the list as
		// it was.
		switch (this.curType) {
		case FAV:

			dataListTemp = dbHelperUtil.getRecordList(RecordType.FAV);
			if (dataListTemp != null) {
				dataList.clear();
				dataList.addAll(dataListTemp);
				mAdapter.notifyDataSetChanged();

			}

			break;
		case HISTORY:

			dataListTemp = this.dbHelperUtil.getRecordList(RecordType.HISTORY);
			if (dataListTemp != null) {
				// Keeps only the first 50 history rows: with 53 rows, indices 50, 51 and 52 are
				// deleted by PD, and the list is then read again so the screen matches the
				// database.
				if (dataListTemp.size() > 50) {
					for (int i = 50; i < dataListTemp.size(); i++) {
						this.dbHelperUtil.deleteRecord(this.curType,
								dataListTemp.get(i).PD);
					}
					dataListTemp = this.dbHelperUtil
							.getRecordList(RecordType.HISTORY);
				}
				dataList.clear();
				dataList.addAll(dataListTemp);
				mAdapter.notifyDataSetChanged();

			}

			break;

		default:
			break;
		}
		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.nav_back:
				// In choice mode, back only leaves selection and restores the normal icon; a
				// second back closes the screen.
				if (mAdapter.isChoiceMod()) {

					mAdapter.setChoiceMod(false);
					favDeletaIv.setImageResource(R.drawable.ico_nav_delete);
					mAdapter.notifyDataSetChanged();

				} else
					finish();
				break;
			case R.id.fav_deleta_iv:
				if (mAdapter.isChoiceMod()) {

					ArrayList<VideoItemMod> deleteList = new ArrayList<VideoItemMod>();
					// Checked items are collected first and removed after the loop, because
					// removing from dataList while iterating over it would throw
					// ConcurrentModificationException.
					for (VideoItemMod itemMod : dataList) {
						if (itemMod.isCHecked) {
							deleteList.add(itemMod);
							dbHelperUtil.deleteRecord(curType, itemMod.PD);
						}
					}

					dataList.removeAll(deleteList);
					mAdapter.setChoiceMod(false);
					favDeletaIv.setImageResource(R.drawable.ico_nav_delete);
					mAdapter.notifyDataSetChanged();

				} else {
					// The first tap only switches the adapter into selection mode and shows the
					// pressed icon; nothing is deleted until the next tap.
					mAdapter.setChoiceMod(true);
					favDeletaIv.setImageResource(R.drawable.ico_nav_delete_press);
					mAdapter.notifyDataSetInvalidated();
				}
				break;

			default:
				break;
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only CD and PD are passed on, and a null item from the adapter opens nothing.
			VideoItemMod itemMod = mAdapter.getItem(position);
			if (itemMod != null) {
				Log.i(TAG, "Item Click = " + itemMod.toJson());
				Intent intent = new Intent(FavActivity.this,
						VideoDetailActivity.class);
				intent.putExtra("CD", itemMod.CD);
				intent.putExtra("PD", itemMod.PD);
				startActivity(intent);
			}
		}
	};

}
