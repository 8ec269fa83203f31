/*
 * Lists the download entries kept by a download service and lets the user pause, start, retry,
 * play or delete each one. onCreate builds the list and starts the service. onStart binds to the
 * service and onStop unbinds. On connection the activity hands the service its handler and copies
 * the service's list. Tapping an item opens a dialog whose choices depend on the item's status,
 * and every choice ends by posting message 257. MyHandler reloads the whole list from the service
 * for codes 256 to 260.
 */
package com.fenberen.phone.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.DownListAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.download.DownloadBean;
import com.fenberen.phone.player.FullScreenPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 音视频源文件下载管理
 */
public class SourceDownloadActivity extends BaseActivity{
	protected static final String TAG = FavActivity.class.getSimpleName();
	@ViewInject(R.id.nav_back) private ImageView navBack;
	@ViewInject(R.id.title_name) private TextView titleName;
	
	@ViewInject(R.id.favListView) private ListView favListView;
	@ViewInject(R.id.fav_deleta_iv) private ImageView favDeletaIv;
	@ViewInject(R.id.fav_cancel_bt) private Button favCancelBt;
	
	private DownListAdapt downListAdapt;
	/**
	 * The adapter's backing list. It is cleared and refilled in place, never reassigned, so the
	 * object passed to the adapter's constructor stays the one being updated.
	 */
	private ArrayList<DownloadBean> dataList = new ArrayList<DownloadBean>();

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nav_back:
					onBackPressed();
					break;
			}
		}
	};
	private Intent downIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.source_download_activity_layout);
		ViewUtils.inject(this);
		downListAdapt = new DownListAdapt(this, dataList);
		favListView.setAdapter(downListAdapt);
		favListView.setOnItemClickListener(onItemClickListener);
		favDeletaIv.setVisibility(View.GONE);
		navBack.setOnClickListener(onClickListener);
		titleName.setText(getResources().getString(R.string.wdxz));
		
		// Created before binding so onServiceConnected has a handler to pass to the service.
		mHandler = new MyHandler();
		downIntent = new Intent(this, DownLoadService.class);
		// Starting the service as well as binding keeps it alive when onStop unbinds; with
		// BIND_AUTO_CREATE alone it would be destroyed on the last unbind.
		startService(downIntent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Binding is tied to the visible period and paired with the unbind in onStop.
		bindService(downIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStop() {
		unbindService(serviceConnection);
		super.onStop();
	}
	private DownLoadService myService;
	private Handler mHandler;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			myService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
	           
			// The binder is cast directly to the service's own binder class, so this relies on the
			// service running in this process.
			DownLoadService.MyBinder myBinder = (DownLoadService.MyBinder) service;
	        myService = myBinder.getService();  
	        if(myService!=null){
	        	// After this, messages the handler receives trigger list reloads; the copy below
	        	// fills the list for the first time.
	        	myService.setHandler(mHandler);
	        	dataList.clear();
				dataList.addAll(myService.getDownList());
				downListAdapt.notifyDataSetChanged();
	        }
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final DownloadBean urlTrans = downListAdapt.getItem(position);
			if(urlTrans==null) return;
			final ArrayList<String> items = new ArrayList<String>();
			// The status chooses one action label, and delete is always appended. For example, a
			// FINISH item gives [play, delete] and an ERROR item gives [retry, delete].
			switch (urlTrans.STATUS) {
			case DOWNING:
				items.add(getResources().getString(R.string.ztxz));
				break;
			case FINISH:
				items.add(getResources().getString(R.string.dkbf));
				break;
			case PREPARE:
			case USER_STOP:
				items.add(getResources().getString(R.string.ksxz1));
				break;
			case ERROR:
				items.add(getResources().getString(R.string.cxxz));
				break;
			}
			items.add(getResources().getString(R.string.delete));
			String[] arrays = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				arrays[i] = items.get(i);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(SourceDownloadActivity.this);
			builder.setItems(arrays, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes items in the same order as arrays. The action is recovered by
					// matching the chosen label against the same string resources used to build
					// the list.
					final String action = items.get(which);
					if (action.equals(getResources().getString(R.string.delete))) {
						myService.deleteDownload(urlTrans);
					} else if(action.equals(getResources().getString(R.string.ztxz))) {
						myService.stopDownload(urlTrans);
					} else if(action.equals(getResources().getString(R.string.ksxz1))) {
						myService.startDownLoad(urlTrans);
					} else if(action.equals(getResources().getString(R.string.cxxz))) {
						// Retry and resume both call startDownLoad.
						myService.startDownLoad(urlTrans);
					} else if(action.equals(getResources().getString(R.string.dkbf))) {
						try {
							Intent intent = new Intent(SourceDownloadActivity.this, FullScreenPlayer.class);
							intent.putExtra("URL", urlTrans.getSaveFullPath());
							intent.putExtra("NAME", urlTrans.SAVE_NAME);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Posted after every choice, including play, so the list is reloaded from the
					// service.
					mHandler.sendEmptyMessage(257);
				}
			});
			builder.show();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
			// Skips the refresh when the activity has no window.
			if(getWindow()==null)
				return ;
			switch (msg.what) {
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
				// All five codes lead to the same full reload from the service.
				dataList.clear();
				dataList.addAll(myService.getDownList());
				downListAdapt.notifyDataSetChanged();
				break;
			}
		}
	}
}
