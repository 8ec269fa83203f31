/*
 * Shows the download list held by DownLoadService and lets the user act on each entry. onCreate
 * starts the service so it keeps running apart from this screen; onStart binds to it and onStop
 * unbinds, so myService is only set between those calls. Once bound, the activity gives the
 * service its Handler. Messages from the service, and the one sent after each dialog choice, make
 * the handler copy the service's current list into dataList and redraw. Tapping a row opens a
 * dialog whose choices depend on the entry's status and map to service calls or to starting the
 * player.
 */
package com.fenberen.phone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.phone.adapt.DownListAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.player.FullScreenPlayer;
import com.elritia.download.DownloadBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SourceDownloadActivity extends BaseActivity{

	protected static final String TAG = NewFavActivity.class.getSimpleName();

	@ViewInject(R.id.fav_deleta_iv)
	private ImageView favDeletaIv;
	@ViewInject(R.id.fav_cancel_bt)
	private Button favCancelBt;
	@ViewInject(R.id.nav_back)
	private ImageView navBack;
	@ViewInject(R.id.title_name)// 标题文字
	private TextView titleName;
	@ViewInject(R.id.favListView)
	private ListView favListView;
	
	/**
	 * This is the same list object given to the adapter, so it is always refilled in place with
	 * clear then addAll; assigning a new list here would leave the adapter drawing the old one.
	 */
	private ArrayList<DownloadBean> dataList = new ArrayList<DownloadBean>();

	private DownListAdapt downListAdapt;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	
	private Intent downIntent;
	private Handler mHandler = null;
	
	private DownLoadService myService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.source_download_activity_layout);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and come before any of those fields is used.
		ViewUtils.inject(this);

		downListAdapt = new DownListAdapt(this, dataList);

		favListView.setAdapter(downListAdapt);
		favListView.setOnItemClickListener(onItemClickListener);

		favDeletaIv.setVisibility(View.GONE);
		navBack.setOnClickListener(onClickListener);
		titleName.setText("我的下载");
		
		mHandler = new MyHandler();
		
		downIntent = new Intent(this, DownLoadService.class);
		// Starting the service as well as binding keeps it alive when onStop unbinds, so downloads
		// can go on after this screen is hidden.
		startService(downIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unbindService in onStop, so each visible period holds exactly one binding.
		bindService(downIntent, serviceConnection, Service.BIND_AUTO_CREATE);
		
	}

	@Override
	protected void onStop() {
		unbindService(serviceConnection);
		super.onStop();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once getWindow() returns null are dropped.
			if (getWindow() == null)
				return;
			// Codes 256, 257 and 260, and codes 258 and 259, take the same steps: reload the list
			// from the service and redraw. Any other code is ignored.
			switch (msg.what) {
			case 256:
			case 257:
			case 260:
				dataList.clear();
				dataList.addAll(myService.getDownList());
				downListAdapt.notifyDataSetChanged();
				break;
			case 258:
			case 259:
				dataList.clear();
				dataList.addAll(myService.getDownList());
				downListAdapt.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			DownLoadService.MyBinder myBinder = (DownLoadService.MyBinder) service;
			myService = myBinder.getService();
			if(myService!=null)
			{
				// Passing mHandler lets the service post list changes back to this activity's
				// thread; the list is filled straight away so it shows entries before the first
				// message arrives.
				myService.setHandler(mHandler);
				dataList.clear();
				dataList.addAll(myService.getDownList());
				downListAdapt.notifyDataSetChanged();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myService = null;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final DownloadBean urlTrans = downListAdapt.getItem(position);
			if (urlTrans != null) {

				final ArrayList<String> items = new ArrayList<String>();

				// At most one status-specific action is offered. A status not listed here adds
				// none, so the dialog then offers only delete.
				switch (urlTrans.getStatu()) {
				case DOWNING:
					items.add("暂停下载");
					break;
				case FINISH:
					items.add("打开播放");
					break;
				case USER_STOP:
				case PREPARE:
					items.add("开始下载");
					break;
				case ERROR:
					items.add("重新下载");
					break;
				default:
					break;
				}
					
				// Delete is always added last, so the dialog has one or two choices.
				items.add("删除");
				
				String arr[] = new String[items.size()];
				
				for(int i=0;i<items.size();i++)
				{
					arr[i]=items.get(i);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SourceDownloadActivity.this);
				builder.setItems(arr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which indexes items in the same order as arr, and the label is matched
						// back by string equality, so these labels must stay identical to the ones
						// added above. Example: a FINISH entry gives items [open-and-play,
						// delete]; which = 1 selects delete.
						String str = items.get(which);

						if (str.equals("删除")) {
							myService.deleteDownload(urlTrans);
						} else if (str.equals("暂停下载")) {
							myService.stopDownload(urlTrans);
						} else if (str.equals("开始下载")) {
							myService.startDownLoad(urlTrans);
						} else if (str.equals("重新下载")) {
							myService.startDownLoad(urlTrans);
						}else if (str.equals("打开播放")) {
							try {
								Intent intent = new Intent(SourceDownloadActivity.this,
										FullScreenPlayer.class);
								// The player receives the saved file path under the key "URL" and
								// the file name under "NAME".
								intent.putExtra("URL",urlTrans.getSaveFullPath());
								intent.putExtra("NAME",urlTrans.getFileName());
								startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
						// Code 257 is posted after every choice, so the list is reloaded from the
						// service and shows the entry's new status.
						mHandler.sendEmptyMessage(257);
					}
				});
				builder.show();
			}
		}
	};
}
