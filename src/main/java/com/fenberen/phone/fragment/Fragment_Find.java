/*
 * Settings-style screen that opens search, remote control and feedback screens, toggles the remote
 * connection and a Wi‑Fi warning flag, and shows and clears the image loader's disk cache size.
 * onActivityCreated looks up the views, routes all clicks to one listener and seeds the two
 * switches from MyApp.mWifiWarning and RemoteService.isConnected(). onResume re-reads the
 * connection state so the switch follows changes made while away. The Wi‑Fi flag is kept both in
 * MyApp and in the "Culture" preferences file.
 */
package com.fenberen.phone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.ui.activity.Activity_Remote;
import com.fenberen.phone.activity.Activity_Sugg;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.SearchVideoActivity;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.utils.DataCleanManager;
import com.fenberen.phone.widget.SwitchButton;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class Fragment_Find extends BaseFragment {

	private ImageView mSearchImageView;

	private SwitchButton mConnectButton;
	private RelativeLayout mRemoteLayout;
	private SwitchButton mWifiButton;
	private RelativeLayout mCacheLayout;
	private TextView mCacheSizeTextView;
	private RelativeLayout mSuggLayout;

	private BroadcastReceiver mReciver;

	private SharedPreferences mSharedPreferences;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_find, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "wifiWarning" flag is written to this file on each toggle.
		mSharedPreferences = getActivity().getSharedPreferences("Culture", Context.MODE_PRIVATE);
		mSearchImageView = (ImageView) getView().findViewById(R.id.iv_search);
		
		mConnectButton = (SwitchButton) getView().findViewById(R.id.sb_connect);
		mRemoteLayout = (RelativeLayout) getView().findViewById(R.id.rl_remote);
		mWifiButton = (SwitchButton) getView().findViewById(R.id.sb_wifi);
		mCacheLayout = (RelativeLayout) getView().findViewById(R.id.rl_cache);
		mCacheSizeTextView = (TextView) getView().findViewById(R.id.tv_cacheSize);
		mSuggLayout = (RelativeLayout) getView().findViewById(R.id.rl_suggestion);
		
		
		mSearchImageView.setOnClickListener(onClick);
		mConnectButton.setOnClickListener(onClick);
		mRemoteLayout.setOnClickListener(onClick);
		mWifiButton.setOnClickListener(onClick);
		mCacheLayout.setOnClickListener(onClick);
		mSuggLayout.setOnClickListener(onClick);
		mWifiButton.setChecked(MyApp.mWifiWarning);
		mConnectButton.setChecked(RemoteService.isConnected());
		
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		File folder = diskCache.getDirectory();
		long fileSize = 0;
		// The size label is filled only when the disk cache has a directory; otherwise it keeps
		// its layout text.
		if (folder != null) {
		 fileSize = DataCleanManager.getFolderSize(folder);
		 String str = DataCleanManager.getFormatSize(fileSize);
		 mCacheSizeTextView.setText(str);
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_search:
				Intent mSearchIntent = new Intent(getActivity(),SearchVideoActivity.class);
				startActivity(mSearchIntent);
				break;
			case R.id.sb_connect:
				if (!RemoteService.isConnected()) {
					// Started from the activity, not the fragment, so the result for request code
					// 257 goes to the host activity's onActivityResult.
					getActivity().startActivityForResult(new Intent(getActivity(), ScanActivity.class), 257);
				} else {
					// Stopping the service disconnects; the switch is resynced from
					// RemoteService.isConnected() in onResume.
					getActivity().stopService(new Intent(getActivity(), RemoteService.class));
					Toast.makeText(getActivity(), getResources().getString(R.string.ykqydk), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_remote:
				startActivity(new Intent(getActivity(), Activity_Remote.class));
				break;
			case R.id.sb_wifi:
				// The saved flag is the inverse of isChecked() as read during the click; commit()
				// writes it synchronously.
				if (mWifiButton.isChecked()) {
					MyApp.mWifiWarning = false;
				} else {
					MyApp.mWifiWarning = true;
				}
				mSharedPreferences.edit().putBoolean("wifiWarning", MyApp.mWifiWarning).commit();
				break;
			case R.id.rl_cache:
				// Both caches are cleared before measuring again, so the label shows what remains
				// in the directory; the success toast appears only when a directory exists.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
				File folder = diskCache.getDirectory();
				if (folder != null) {
				 long fileSize = DataCleanManager.getFolderSize(folder);
				 String str = DataCleanManager.getFormatSize(fileSize);
				 mCacheSizeTextView.setText(str);
		         MyApp.toast(getActivity(), getResources().getString(R.string.qchccg));
				}
		        break;
			case R.id.rl_suggestion:
				Intent intent = new Intent(getActivity(),Activity_Sugg.class);
				startActivity(intent);
				break;
			}
			
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		setConnChecked(RemoteService.isConnected());
	}
	
	/**
	 * mConnectButton is assigned only in onActivityCreated, so calling this earlier throws.
	 */
	public void setConnChecked(boolean bool) {
		mConnectButton.setChecked(bool);
	}
}
