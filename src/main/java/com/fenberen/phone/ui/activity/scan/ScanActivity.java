/*
 * Finds a remote device on the local network, connects to it and returns RESULT_OK to the caller.
 * onStart first probes the IP saved as "preScanIp" on a single background thread. A parseable
 * reply shows an auto-connect prompt that fires after 3.5 seconds unless the user taps it to scan
 * instead; otherwise a ScanManager sweep starts. Probe and scan results reach the views only as
 * messages to mHandler. mHandler fills the list, closes the screen when nothing is found, and on a
 * connect saves the IP, starts RemoteService, passes the device to RemoteBiz and finishes.
 */
package com.fenberen.phone.ui.activity.scan;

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
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.remote.RemoteConnect;
import com.fenberen.phone.remote.ScanManager;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.utils.NetWorkUtil;
import com.fenberen.phone.util.Global;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanActivity extends Activity implements ScanManager.IScanCallBack, AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "ScanActivity";
    /**
     * Message codes for mHandler; each probe or ScanManager callback posts one of them, so view
     * updates and connects run on the handler's thread.
     */
    private static final int MSG_SCAN_ONE = 256;
    private static final int MSG_SCAN_FINISH = 257;
    private static final int MSG_CONNECT = 258;
    private static final int MSG_CONNECT_FAILED = 259;
    private static final int MSG_AUTO_CONNECT_SUCCESS = 260;
    private ListView listview;
    private TextView startAutoConnect;
    private NetWorkUtil mNetUtil = null;
    /**
     * Devices found in the current scan, in the same order as the rows shown, so onItemClick can
     * map a row position back to its bean. It is cleared in every onStart, and the handler locks
     * on it while changing or reading it.
     */
    private ArrayList<DeviceBean> deviceList = new ArrayList<DeviceBean>();

    private LinearLayout progressLay;
    /**
     * Device named by the latest connect, failure or auto-connect message; autoConnect reads its
     * IP when it fires.
     */
    DeviceBean connectDeviceBean;
    private ScanManager mScanManager;
    private TextView mTipTextView;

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

    /**
     * Created anew in every onStart and shut down with shutdownNow in onStop; it runs the
     * single-device probes one at a time off the main thread.
     */
    private ExecutorService executorService;

    @Override
    protected void onStart() {
        String preScanIp = MyApplication.getProp("preScanIp", null);
        executorService = Executors.newSingleThreadExecutor();
        deviceList.clear();
        showPb();
        // With no saved IP the probe is skipped and a full scan starts right away.
        if (!TextUtils.isEmpty(preScanIp)) {
            final String ip = preScanIp;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String result = RemoteConnect.scanDevice(ip, Global.REMOTEPORT);
                    // An empty reply, or one DeviceBean.fromJson cannot parse, falls back to a
                    // full network scan.
                    if (!TextUtils.isEmpty(result)) {
                        DeviceBean deviceBean = DeviceBean.fromJson(result);
                        if (deviceBean == null) {
                            startScan();
                            return;
                        }
                        // The probed IP replaces whatever IP the parsed bean holds, so the handler
                        // connects to the address that answered.
                        deviceBean.IP = ip;
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_AUTO_CONNECT_SUCCESS;
                        msg.obj = deviceBean;
                        mHandler.sendMessage(msg);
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
        // Only the auto-connect prompt has this listener. A tap cancels the pending autoConnect,
        // brings the list back and starts a full scan.
        mHandler.removeCallbacks(autoConnect);
        mHandler.removeCallbacks(autoConnect);
        showPb();
        startAutoConnect.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        startScan();
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops the scan, drops the pending auto-connect, interrupts any probe
        // and finishes, so each visit starts from a fresh activity.
        if (mScanManager != null) {
            mScanManager.stop();
        }
        mHandler.removeCallbacks(autoConnect);
        mHandler.removeCallbacks(autoConnect);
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

        // Each call builds a new ScanManager from the phone's own IP; results come back through
        // findOne and findFinish.
        mScanManager = new ScanManager(mNetUtil.getLocalIpAddress(), ScanActivity.this);
        mScanManager.setCallBack(this);
        mScanManager.startScan();

    }

    @Override
    public void findOne(DeviceBean bean) {
        // The bean is forwarded to mHandler rather than added here, so the list and its views
        // change only on the handler's thread.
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
                // Every find rebuilds the whole row array as "NAME:IP" and swaps in a new adapter;
                // after two finds the list shows two rows in find order.
                case MSG_SCAN_ONE:
                    String[] deviceArr;
                    synchronized (deviceList) {
                        deviceList.add((DeviceBean) msg.obj);
                        deviceArr = new String[deviceList.size()];
                        for (int i = 0; i < deviceList.size(); i++) {
                            DeviceBean db = deviceList.get(i);
                            deviceArr[i] = db.NAME + ":" + db.IP;
                        }
                    }
                    ArrayAdapter<String> arratAdapter = new ArrayAdapter<String>(ScanActivity.this, android.R.layout
                            .simple_list_item_1, deviceArr
                    );
                    listview.setAdapter(arratAdapter);
                    break;
                // A scan that ends with nothing found closes the screen without setting a result,
                // which the caller receives as a cancel.
                case MSG_SCAN_FINISH:
                    hidePb();
                    synchronized (deviceList) {
                        if (deviceList == null || deviceList.isEmpty()) {
                            finish();
                        }
                        break;

                    }
                // Sent only after the chosen device answered a second probe. The IP is saved as
                // preScanIp so the next onStart tries it first, then the connect broadcast goes
                // out and RemoteService starts with that IP before RESULT_OK is returned.
                case MSG_CONNECT:
                    connectDeviceBean = (DeviceBean) msg.obj;
                    MyApplication.setProp("preScanIp", connectDeviceBean.IP);
                    sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
                    RemoteService.startService(ScanActivity.this, connectDeviceBean.IP);
                    RemoteBiz.setScanResult(connectDeviceBean);
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The chosen device gave no reply; the screen stays open so another row can be
                // picked.
                case MSG_CONNECT_FAILED:
                    connectDeviceBean = (DeviceBean) msg.obj;
                    Toast.makeText(ScanActivity.this, String.format("%s%s:%s%s", getResources().getString(R.string
                            .lianjie), connectDeviceBean.NAME, connectDeviceBean.IP, getResources().getString(R
                            .string.qingchongshi)), Toast.LENGTH_LONG).show();
                    break;
                // A reply from the saved IP swaps the list for a prompt naming the device and
                // schedules autoConnect 3.5 seconds later; a tap within that window cancels it.
                case MSG_AUTO_CONNECT_SUCCESS:
                    startAutoConnect.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    hidePb();
                    connectDeviceBean = (DeviceBean) msg.obj;
                    startAutoConnect.setText(String.format("%s%s:%s%s", getResources().getString(R.string.zdlj),
                            connectDeviceBean.NAME, connectDeviceBean.IP, getResources().getString(R.string
                                    .djjxss)));
                    mHandler.postDelayed(autoConnect, 3500);
                    break;
            }
        }
    };
    /**
     * Runs the same connect steps as MSG_CONNECT but skips writing preScanIp, which already holds
     * this device's IP.
     */
    private Runnable autoConnect = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(ScanActivity.this, getResources().getString(R.string.zdclcg), Toast.LENGTH_LONG).show();
            sendBroadcast(new Intent("com.fenberen.phone.remote.connect"));
            RemoteService.startService(ScanActivity.this, connectDeviceBean.IP);
            RemoteBiz.setScanResult(connectDeviceBean);
            setResult(RESULT_OK);
            finish();

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes deviceList directly, matching the row order built for MSG_SCAN_ONE. The
        // device is probed again on the executor, and an empty reply posts MSG_CONNECT_FAILED
        // while any other reply posts MSG_CONNECT.
        final DeviceBean deviceBean = deviceList.get(position);
        if (deviceBean != null) {
            showPb();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String result = RemoteConnect.scanDevice(deviceBean.IP, Global.REMOTEPORT);
                    Message msg = mHandler.obtainMessage();
                    msg.what = TextUtils.isEmpty(result) ? MSG_CONNECT_FAILED : MSG_CONNECT;
                    msg.obj = deviceBean;
                    mHandler.sendMessage(msg);
                }
            });


        }
    }
}
