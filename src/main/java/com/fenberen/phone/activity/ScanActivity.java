/*
 * Lets the user pick a device on the local network to connect to. On start, a single background
 * thread probes the last saved IP on port 5867. If that probe returns device info it can parse,
 * the screen shows a prompt and connects after 3.5 seconds unless the user taps the prompt;
 * otherwise it runs a ScanManager network scan. Scan callbacks and probe results are posted to
 * mHandler, so list updates and connection steps run on the main thread. A connection broadcasts,
 * starts RemoteService, hands the device to RemoteBiz, returns RESULT_OK and finishes.
 */
package com.fenberen.phone.activity;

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

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.remote.RemoteBiz;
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
	private ListView listview;
	private TextView startAutoConnect;
	private LinearLayout progressLay;
	private ScanManager mScanManager;
	private TextView mTipTextView;
	/**
	 * The handler appends found devices here and onItemClick reads it by row position; onStart
	 * clears it each time.
	 */
	private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>();
	/**
	 * Message codes for mHandler: one device found, scan finished, chosen device reachable, chosen
	 * device unreachable, and saved device reachable.
	 */
	private final static int MSG_SCAN_ONE = 256;
	private final static int MSG_SCAN_FINISH = 257;
	private final static int MSG_CONNECT = 258;
	private final static int MSG_CONNECT_FAILED = 259;
	private final static int MSG_AUTO_CONNECT_SUCCESS = 260;
	/**
	 * Runs network probes one at a time off the main thread; it is created in onStart and shut
	 * down in onStop.
	 */
	private ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_scan);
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
		// Try the previously connected device first, otherwise scan the network
		final String ip = MyApp.getProp("preScanIp", null);
		// A new executor is needed on each start because onStop calls shutdownNow, after which the
		// old one rejects tasks.
		executorService = Executors.newSingleThreadExecutor();
		deviceList.clear();
		showPb();
		if (!TextUtils.isEmpty(ip)) {
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					// A non-empty reply that DeviceBean.fromJson can parse means the saved device
					// is alive; an empty reply or a null parse falls back to a full scan.
					String info = RemoteConnect.scanDevice(ip, 5867);
					if (!TextUtils.isEmpty(info)) {
						DeviceBean bean = DeviceBean.fromJson(info);
						if(bean == null){
							startScan();
							return;
						}
						// The address that answered the probe becomes the device's IP.
						bean.IP = ip;
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_AUTO_CONNECT_SUCCESS;
						msg.obj = bean;
						mHandler.sendMessage(msg);
					}else {
						startScan();
					}
				}
			});
		}else {
			startScan();
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Tapping the auto-connect prompt cancels the pending delayed connect, switches back to
		// the list and starts a fresh scan.
		mHandler.removeCallbacks(autoConnect);
		mHandler.removeCallbacks(autoConnect);
		showPb();
		startAutoConnect.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		startScan();
	}

	@Override
	protected void onStop() {
		if (mScanManager != null) {
			mScanManager.stop();
		}
		mHandler.removeCallbacks(autoConnect);
		mHandler.removeCallbacks(autoConnect);
		// shutdownNow interrupts any running probe, and finish closes the activity, so a stopped
		// screen is rebuilt on the next launch.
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
		// A new ScanManager is built on each call from the phone's local IP address, with this
		// activity as both context and callback.
		mScanManager = new ScanManager(mNetUtil.getLocalIpAddress(), this);
		mScanManager.setCallBack(this);
		mScanManager.startScan();
	}

	@Override
	public void findOne(DeviceBean bean) {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SCAN_ONE;
		msg.obj = bean;
		mHandler.sendMessage(msg);
	}

	@Override
	public void findFinish() {
		mHandler.sendEmptyMessage(MSG_SCAN_FINISH);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCAN_ONE:
				String[] s = null;
				synchronized (deviceList) {
					deviceList.add((DeviceBean) msg.obj);
					// The whole adapter is rebuilt from the list each time a device is found, with
					// rows "NAME:IP" in discovery order, so row i matches deviceList index i.
					s = new String[deviceList.size()];
					for (int i = 0; i < deviceList.size(); i++) {
						s[i] = deviceList.get(i).NAME + ":"
								+ deviceList.get(i).IP;
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ScanActivity.this, android.R.layout.simple_list_item_1,
						s);
				listview.setAdapter(adapter);
				break;
			case MSG_SCAN_FINISH:
				hidePb();
				synchronized (deviceList) {
					// When the scan finds nothing, the screen closes without setting a result.
					if (deviceList == null || deviceList.isEmpty()) {
						finish();
					}
				}
				break;
			case MSG_CONNECT:
				connectDeviceBean = (DeviceBean) msg.obj;
				// Saving the IP lets the next onStart probe this device first.
				MyApp.setProp("preScanIp", connectDeviceBean.IP);
				
				sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
				RemoteService.startService(ScanActivity.this, connectDeviceBean.IP);
				RemoteBiz.setScanResult(connectDeviceBean);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case MSG_AUTO_CONNECT_SUCCESS:
				startAutoConnect.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				hidePb();
				connectDeviceBean = (DeviceBean) msg.obj;
				startAutoConnect.setText(String.format("%s%s:%s%s", getResources().getString(R.string.zdlj), connectDeviceBean.NAME, connectDeviceBean.IP, getResources().getString(R.string.djjxss)));
				// The connect runs after 3500 ms unless onClick or onStop removes the callback
				// first.
				mHandler.postDelayed(autoConnect, 3500);
				break;
			case MSG_CONNECT_FAILED:
				connectDeviceBean = (DeviceBean) msg.obj;
				Toast.makeText(ScanActivity.this, String.format("%s%s:%s%s", getResources().getString(R.string.lianjie), connectDeviceBean.NAME, connectDeviceBean.IP, getResources().getString(R.string.qingchongshi)), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	DeviceBean connectDeviceBean;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes deviceList directly, which relies on the adapter rows following
		// list order.
		final DeviceBean deviceBean = deviceList.get(position);
		if (deviceBean != null) {
			showPb();
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					String info = RemoteConnect.scanDevice(deviceBean.IP, 5867);
					Message msg = mHandler.obtainMessage();
					// The device is probed again before connecting; any non-empty reply counts as
					// success, and unlike in onStart the reply is not parsed.
					msg.what = TextUtils.isEmpty(info) ? MSG_CONNECT_FAILED : MSG_CONNECT;
					msg.obj = deviceBean;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private Runnable autoConnect = new Runnable() {

		@Override
		public void run() {
			// Takes the same finishing steps as MSG_CONNECT, except the IP is not saved again
			// because it already came from "preScanIp".
			Toast.makeText(ScanActivity.this, getResources().getString(R.string.zdclcg), Toast.LENGTH_LONG).show();
			sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
			RemoteService.startService(ScanActivity.this, connectDeviceBean.IP);
			RemoteBiz.setScanResult(connectDeviceBean);
			setResult(Activity.RESULT_OK);
			finish();
		}
	};

}
