/*
 * Finds devices on the local network, lets the user pick one, then broadcasts a connect intent and
 * starts RemoteService with that device's IP. onStart first probes the IP saved under "preScanIp"
 * on port 5867 on a single background thread; if a name comes back, it offers an automatic
 * connection that completes after 3500 ms, otherwise it runs a full ScanManager scan. Background
 * work reaches the views only by posting Messages to mHandler. deviceList is filled by the handler
 * and cleared in each onStart, so list row positions match its indices. onStop stops the scan,
 * removes the pending auto-connect, shuts the executor down and finishes the activity.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.remote.RemoteConnect;
import com.fenberen.phone.remote.ScanManager;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanActivity extends Activity implements ScanManager.IScanCallBack,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = ScanActivity.class.getSimpleName();
	private NetWorkUtil mNetUtil = null;
	private ScanManager mScanManager;

	private ListView listview;
	private LinearLayout progressLay;
	/**
	 * Row i of the list shows deviceList.get(i).Name, which lets onItemClick map a position back
	 * to a device.
	 */
	private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>();
	/**
	 * The codes run 0x100 (256) to 260, so each what value is distinct.
	 */
	private static final int MSG_SCAN_ONE = 0x100;
	private static final int MSG_SCAN_FINISH = 257;
	private static final int MSG_CONNECT = 258;
	private static final int MSG_CONNECT_FAILED = 259;
	private static final int MSG_AUTO_CONNECT_SUCCESS = 260;
	private TextView startAutoConnect;
	/**
	 * Single thread, so probes run one at a time; onStart creates a new one because onStop shuts
	 * the old one down and it cannot be reused.
	 */
	private ExecutorService executorService;
	/**
	 * Set by the connect and auto-connect messages and read later by the autoConnect runnable.
	 */
	DeviceBean connectDeviceBean;
	private TextView mTipTextView;

	/**
	 * Does the same steps as MSG_CONNECT except saving preScanIp, because it only runs for the IP
	 * already saved there.
	 */
	private Runnable autoConnect = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(ScanActivity.this, "自动重连成功!", Toast.LENGTH_LONG)
					.show();
			sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
			RemoteService.startService(ScanActivity.this,
					connectDeviceBean.IP);
			setResult(RESULT_OK);
			finish();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SCAN_ONE:
				String[] array;
				// Rebuilds the whole name array and a new adapter on each discovery; with three
				// devices found, the third message builds a three-entry array.
				synchronized (deviceList) {
					deviceList.add((DeviceBean) msg.obj);
					array = new String[deviceList.size()];

					for (int i = 0; i < deviceList.size(); i++) {
						array[i] = deviceList.get(i).Name;
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ScanActivity.this,
						android.R.layout.simple_list_item_1, array);
				listview.setAdapter(adapter);
				break;
			case MSG_SCAN_FINISH:
				hidePb();
				synchronized (deviceList) {

					// A scan that found nothing closes the screen.
					if (deviceList == null || deviceList.isEmpty()) {
						// 直接退出
						finish();
					}
				}
				break;
			case MSG_CONNECT:
				connectDeviceBean = (DeviceBean) msg.obj;
				// Saving the IP makes the next onStart probe this device before scanning.
				MyApp.setProp("preScanIp", connectDeviceBean.IP);
				sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
				RemoteService.startService(ScanActivity.this,
						connectDeviceBean.IP);
				setResult(RESULT_OK);
				finish();
				break;
			case MSG_CONNECT_FAILED:
				connectDeviceBean = (DeviceBean) msg.obj;
				Toast.makeText(
						ScanActivity.this,
						"连接'" + connectDeviceBean.Name + "'失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_AUTO_CONNECT_SUCCESS:
				startAutoConnect.setVisibility(View.VISIBLE);
				// Swaps the list for the message text, whose click handler resumes scanning.
				listview.setVisibility(View.GONE);
				hidePb();
				connectDeviceBean = (DeviceBean) msg.obj;
				startAutoConnect.setText("自动连接'" + connectDeviceBean.Name
						+ "'成功！\n3秒后自动退出...\n点击继续搜索");
				// Completes the connection after 3500 ms unless onClick or onStop removes this
				// callback first.
				mHandler.postDelayed(autoConnect, 3500);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_scan);
		mNetUtil = new NetWorkUtil(this);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		startAutoConnect = (TextView) findViewById(R.id.startAutoConnect);
		progressLay = (LinearLayout) findViewById(R.id.progress_scaning);
		startAutoConnect.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	@Override
	protected void onStart() {
		// Null when no device has been saved yet, which goes straight to a full scan.
		final String ip = MyApp.getProp("preScanIp", null);
		executorService = Executors.newSingleThreadExecutor();
		deviceList.clear();
		showPb();
		if (!TextUtils.isEmpty(ip)) {
			// try the last connected device first, fall back to a full scan
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// A non-empty name means the saved device answered on port 5867.
					String name = RemoteConnect.scanDevice(ip, 5867);
					if (!TextUtils.isEmpty(name)) {
						DeviceBean deviceBean = new DeviceBean(name, ip);
						Message message = mHandler.obtainMessage();
						message.what = MSG_AUTO_CONNECT_SUCCESS;
						message.obj = deviceBean;
						mHandler.sendMessage(message);
					} else {
						startScan();
					}
				}
			});
		} else {
			startScan();
		}

		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Cancels the pending automatic connection so the user can pick from a new scan instead.
		mHandler.removeCallbacks(autoConnect);
		mHandler.removeCallbacks(autoConnect);
		showPb();
		startAutoConnect.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		startScan();
	}

	@Override
	protected void onStop() {
		// Null when only the saved-IP probe ran and no scan was started.
		if (mScanManager != null)
			mScanManager.stop();

		mHandler.removeCallbacks(autoConnect);
		mHandler.removeCallbacks(autoConnect);

		// shutdownNow also interrupts a probe still running.
		executorService.shutdownNow();
		finish();
		super.onStop();
	}

	protected void hidePb() {
		progressLay.setVisibility(View.GONE);
	}

	protected void showPb() {
		progressLay.setVisibility(View.VISIBLE);
	}

	private void startScan() {
		showPb();
		Log.d(TAG, "进入autoScan");
		// The scan is built around this device's local IP address; results come back through
		// findOne and findFinish.
		mScanManager = new ScanManager(mNetUtil.getLocalIpAddress(), this);
		mScanManager.setCallBack(this);
		mScanManager.startScan();
	}

	@Override
	public void findOne(DeviceBean bean) {
		// Forwards the device to mHandler so that deviceList and the adapter change only on the
		// handler's thread.
		Message message = mHandler.obtainMessage();
		message.what = MSG_SCAN_ONE;
		message.obj = bean;
		mHandler.sendMessage(message);

	}

	@Override
	public void findFinish() {
		mHandler.sendEmptyMessage(MSG_SCAN_FINISH);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Valid because the adapter array is built from deviceList in the same order.
		final DeviceBean deviceBean = deviceList.get(position);
		if (deviceBean != null) {
			showPb();
			// connect
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// Probes the chosen device again before connecting; an empty name becomes
					// MSG_CONNECT_FAILED, which shows a toast and leaves the list as it is.
					String name = RemoteConnect.scanDevice(deviceBean.IP,
							5867);
					Message message = mHandler.obtainMessage();
					message.what = TextUtils.isEmpty(name) ? MSG_CONNECT_FAILED
							: MSG_CONNECT;
					message.obj = deviceBean;
					mHandler.sendMessage(message);
				}
			});

		}

	}

}
