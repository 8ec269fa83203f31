/*
 * Builds the home side menu: it inflates a fixed layout, wires its fixed entries (profile,
 * favourites, play history, cloud files, QR scan, phone connection, remote control) to one shared
 * click listener that starts the matching activity, and fills a dynamic list of menu rows from
 * data passed to setMenuList. The connection checkbox is kept in step with the remote service in
 * two ways: a broadcast receiver registered during init flips it on the connect and disconnect
 * actions, and refreshStatus reads RemoteService and UserInfoBiz directly. The receiver is
 * unregistered when the view leaves the window, and a flag ensures this happens at most once.
 */
package com.fenberen.phone.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.phone.Activity_Gcwzq;
import com.fenberen.phone.activity.Activity_MyInfo;
import com.fenberen.phone.activity.FavActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.NewActivity_Remote;
import com.fenberen.phone.NewActivity_Share;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.R;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.activity.SecondMenuActivity;
import com.fenberen.phone.biz.UserInfoBiz;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.service.RemoteService;

import java.util.ArrayList;

public class HomeMenuLayout extends LinearLayout {
	/**
	 * Shows the remote connection state, set by the receiver and by refreshStatus; a user tap that
	 * would check it is reverted at once and opens the scanner instead.
	 */
	CheckBox mIsConnectCheckBox;

	LinearLayout mCollectLayout, mRecordLayout, mCloudFileLayout, mScanLayout,
			mConnectLayout, mControllerLayout;
	private LinearLayout mGcwLayout;
	/**
	 * Container that setMenuList clears and refills with one inflated row per menu item.
	 */
	LinearLayout typeGroup;// 菜单类型列表
	/**
	 * True from registration in init until onDetachedFromWindow unregisters; unregistering a
	 * receiver that is not registered throws IllegalArgumentException, so the flag guards that
	 * call.
	 */
	private boolean mReceiverRegistered;
	ImageView imguser, imgcamera;
	TextView txtuser;

	public HomeMenuLayout(Context context) {
		super(context);
	}

	public HomeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this view, which is
	 * why the findViewById calls below can find them.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.home_menu_layout, this,
				true);
		imguser = (ImageView) findViewById(R.id.imguser);
		typeGroup = (LinearLayout) findViewById(R.id.typeGroup);

		mCollectLayout = (LinearLayout) findViewById(R.id.ll_collect);
		mRecordLayout = (LinearLayout) findViewById(R.id.ll_playrecord);
		mCloudFileLayout = (LinearLayout) findViewById(R.id.ll_cloudFile);
		mScanLayout = (LinearLayout) findViewById(R.id.ll_scan);
		mControllerLayout = (LinearLayout) findViewById(R.id.ll_remote);
		mConnectLayout = (LinearLayout) findViewById(R.id.ll_connect);
		mIsConnectCheckBox = (CheckBox) findViewById(R.id.cb_isConnect);
		// onClickListener and mReciver are field initializers, which run right after the super
		// constructor returns, so they are already assigned when init uses them.
		mIsConnectCheckBox.setOnClickListener(onClickListener);
		imguser.setOnClickListener(onClickListener);

		mConnectLayout.setOnClickListener(onClickListener);
		mCollectLayout.setOnClickListener(onClickListener);
		mRecordLayout.setOnClickListener(onClickListener);
		mCloudFileLayout.setOnClickListener(onClickListener);
		mScanLayout.setOnClickListener(onClickListener);
		mControllerLayout.setOnClickListener(onClickListener);
		findViewById(R.id.imgcamera).setOnClickListener(onClickListener);
		findViewById(R.id.imguser).setOnClickListener(onClickListener);
		txtuser = (TextView)findViewById(R.id.txtuser);
		// 更新登陆状态
		if (UserInfoBiz.isLogin()) {
			txtuser.setText(UserInfoBiz.getUserInfo().userName);
		} else {
			txtuser.setText("未登录");
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fenberen.phone.remote.connect");
		intentFilter.addAction("com.fenberen.phone.remote.disconnect");
		// Registered on the constructor's context; onDetachedFromWindow unregisters it through
		// getContext(), which returns that same context.
		context.registerReceiver(mReciver, intentFilter);
		mReceiverRegistered = true;

	}

	/**
	 * 刷新状态
	 */
	public void refreshStatus() {
		// Reads both states directly rather than waiting for a broadcast, so it also reflects
		// changes that send none, such as a login.
		if (RemoteService.isConnected()) {
			mIsConnectCheckBox.setChecked(true);
		} else {
			mIsConnectCheckBox.setChecked(false);
		}

		if (UserInfoBiz.isLogin()) {
			txtuser.setText(UserInfoBiz.getUserInfo().userName);
		} else {
			txtuser.setText("未登录");
		}

	}

	/**
	 * One listener serves every fixed entry and dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imguser:// 个人中心
				
				// Logged-in users go to their profile page; everyone else is sent to the login
				// screen.
				if (UserInfoBiz.isLogin()) {
					getContext().startActivity(
							new Intent(getContext(), Activity_MyInfo.class));
				} else {
					getContext().startActivity(
							new Intent(getContext(), LoginActivity.class));
				}

				break;

			case R.id.ll_collect:// 收藏列表
				Intent intent = new Intent(getContext(), FavActivity.class);
				// Favourites and play history open the same FavActivity, which tells them apart
				// only by the TYPE extra.
				intent.putExtra("TYPE", DBHelperUtil.RecordType.FAV);
				getContext().startActivity(intent);
				break;

			case R.id.ll_playrecord:
				intent = new Intent(getContext(), FavActivity.class);
				intent.putExtra("TYPE", DBHelperUtil.RecordType.HISTORY);
				getContext().startActivity(intent);
				break;

			case R.id.ll_cloudFile:
				intent = new Intent(getContext(), NewActivity_Share.class);
				getContext().startActivity(intent);
				break;

			case R.id.ll_scan:
				intent = new Intent(getContext(), QRScanActivity.class);
				getContext().startActivity(intent);
				break;

			case R.id.ll_connect:// 连接手机
				// performClick toggles the checkbox first and then runs its listener, so this row
				// behaves exactly like tapping the cb_isConnect case below.
				mIsConnectCheckBox.performClick();
				break;

			case R.id.cb_isConnect:
				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state. Unchecked means the user switched off a live connection, so the service
				// is stopped. Checked means the user asked to connect, so the box is reset and the
				// scanner opens; it becomes checked only when the connect broadcast arrives.
				if (!mIsConnectCheckBox.isChecked()) {
					RemoteService.stopService(getContext());
				} else {
					mIsConnectCheckBox.setChecked(false);
					getContext().startActivity(
							new Intent(getContext(), ScanActivity.class));
				}
				break;

			case R.id.ll_remote:// 遥控器
				intent = new Intent(getContext(), NewActivity_Remote.class);
				getContext().startActivity(intent);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Listener for the dynamic rows: each row carries its MainListDataMod as a tag, and rows
	 * without one are ignored. Titles containing the square-dance keyword open Activity_Gcwzq; any
	 * other title opens SecondMenuActivity with the item's title and URL.
	 */
	View.OnClickListener menuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			MainListDataMod mod = (MainListDataMod) v.getTag();
			if (mod != null) {
            if(mod.title.contains("广场舞")){
            	Intent intent = new Intent(getContext(), Activity_Gcwzq.class);
				getContext().startActivity(intent);
            }else{
				Intent intent = new Intent(getContext(), SecondMenuActivity.class);
				intent.putExtra("TITLE", mod.title);
				intent.putExtra("URL", mod.url);
				getContext().startActivity(intent);
				
            }
			}
		}
	};
	BroadcastReceiver mReciver = new MyReciver();

	private class MyReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns early if the view was never bound, since there is no checkbox to update
			// then.
			if (mIsConnectCheckBox == null || getContext() == null)
				return;
			if (intent.getAction().equals("com.fenberen.phone.remote.connect")) {
				mIsConnectCheckBox.setChecked(true);
			} else if (intent.getAction().equals(
					"com.fenberen.phone.remote.disconnect")) {
				mIsConnectCheckBox.setChecked(false);
			}
		}

	}

	/**
	 * 更新菜单数据
	 */
	public void setMenuList(ArrayList<MainListDataMod> listDataMods) {
		// The fixed ll_gcw entry gets its listener here on every call, not in init.
		mGcwLayout = (LinearLayout) findViewById(R.id.ll_gcw);
		mGcwLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), Activity_Gcwzq.class));
			}
		});
		
		
		// A null list leaves the existing rows untouched. A non-null list, even an empty one,
		// first removes every row, so an empty list leaves the group blank.
		if (listDataMods != null) {
			typeGroup.removeAllViews();
			for (MainListDataMod mainListDataMod : listDataMods) {
				LinearLayout mLayout = getLayoutView();
				TextView mTextView = (TextView) mLayout
						.findViewById(R.id.tv_name);
				mTextView.setText(mainListDataMod.title);
				mLayout.setTag(mainListDataMod);
				mLayout.setOnClickListener(menuClickListener);
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				typeGroup.addView(mLayout, -1, -2);
			}
		}
	}

	private LinearLayout getLayoutView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.item_main_activity, typeGroup, false);
		return mLayout;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Skips the unregister call when nothing is registered, including on a second detach.
		if (mReceiverRegistered) {
			getContext().unregisterReceiver(mReciver);
			mReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}



}
