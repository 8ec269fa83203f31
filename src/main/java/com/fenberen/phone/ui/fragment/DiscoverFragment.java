/*
 * Settings-style screen with a switch for the remote-control connection, a Wi-Fi warning toggle
 * and cache cleanup with confirmation. Other entries open the remote-control screen or show short
 * alerts. A single click listener dispatches on view id for all six views. onCreateView inflates
 * the layout, and onActivityCreated then binds the views and sets their initial states from
 * MyApplication.mWifiWarning, RemoteService.isConnected() and the cache size. onResume re-reads
 * the connection state each time the fragment comes back.
 */
package com.fenberen.phone.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.present.DiscoverPresent;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.Activity_Remote;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.utils.DataCleanManager;
import com.fenberen.phone.widget.SwitchButton;

public class DiscoverFragment extends BaseFragment<DiscoverPresent> {
	private SharedPreferences mSharedPreferences;
	private RelativeLayout mCacheLayout;
	private RelativeLayout mSuggLayout;
	private RelativeLayout mRemoteLayout;
	private ImageView mSearchImageView;
	private TextView mCacheSizeTextView;
	private SwitchButton mConnectButton;
	private SwitchButton mWifiButton;
	private BroadcastReceiver mReciver;

	/**
	 * Every clickable view shares this listener: the view id picks the action, and unknown ids do
	 * nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sb_connect:
				// When not connected, scanning starts; the host activity starts it, so that
				// activity receives the result. Otherwise the service is stopped and an alert is
				// shown.
				if(!RemoteService.isConnected()){
					// 257: request code for the scan result
					getActivity().startActivityForResult(new Intent(getActivity(), ScanActivity.class), 257);
				}else{
					//停止服务
					getActivity().stopService(new Intent(getActivity(), RemoteService.class));
					showAlert(getResources().getString(R.string.ykqudk));
				}
				break;
			case R.id.sb_wifi:
				// The flag is set to the opposite of isChecked() as read here. It is then saved
				// under "wifiWarning" in the "Culture" preferences, and commit() writes
				// synchronously.
				if(!mWifiButton.isChecked()){
					MyApplication.mWifiWarning = true;
				}else{
					MyApplication.mWifiWarning = false;
				}
				//存储到share
				mSharedPreferences.edit().putBoolean("wifiWarning", MyApplication.mWifiWarning).commit();
				break;
			case R.id.rl_cache:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("温馨提示");
				builder.setMessage("是否确认清理缓存？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataCleanManager.clearAllCache(getActivity());
						try {
							// Success is judged only by the total size reading exactly "0K" after
							// clearing, and the size label is updated only in that case.
							if(DataCleanManager.getTotalCacheSize(getActivity()).equals("0K")){
								mCacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(getActivity()));
								showAlert("清除成功");
							}else{
								showAlert("清除失败,请稍后再试");
							}
						} catch (Exception e) {
							// An exception while measuring the size counts as a failed cleanup.
							showAlert("清除失败,请稍后再试");
							e.printStackTrace();
						}
						
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.rl_suggestion:
				showAlert("宝宝不接受批评QAQ");
				break;
			case R.id.rl_remote:
				startActivity(new Intent(getActivity(),Activity_Remote.class));
				break;
			case R.id.iv_search:
				showAlert("搜索");
				break;
			default:
				break;
			
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discover, container, false);
	};

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The preferences are opened here so the Wi-Fi switch handler can save into them.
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
		
		
		
		// The initial switch states mirror the shared flag and the live service state.
		mWifiButton.setChecked(MyApplication.mWifiWarning);
		mConnectButton.setChecked(RemoteService.isConnected());
		try {
			String cache = DataCleanManager.getTotalCacheSize(getActivity());
			mCacheSizeTextView.setText(cache);
		} catch (Exception e) {
			e.printStackTrace();
			// If measuring fails, the label falls back to "0K".
			mCacheSizeTextView.setText("0K");
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The switch is re-synced on every resume, for example after returning from ScanActivity
		// or after the service has stopped.
		setConnChecked(RemoteService.isConnected());
	}
	
	/**
	 * Call this only after onActivityCreated, once mConnectButton has been looked up.
	 */
	public void setConnChecked(boolean checked){
		mConnectButton.setChecked(checked);
	}

	/**
	 * The layout is inflated in onCreateView instead, and this fragment never calls getP(), so
	 * newP returns null.
	 */
	public int getLayoutId() {
		return 0;
	}

	public void initData(Bundle savedInstanceState) {
	}

	public DiscoverPresent newP() {
		return null;
	}
	
	/**
	 * Takes no arguments, because all state is read from the shared flag, the service and the
	 * cache when the views are set up.
	 */
	public static DiscoverFragment newInstance(){
		return new DiscoverFragment();
	}
}
