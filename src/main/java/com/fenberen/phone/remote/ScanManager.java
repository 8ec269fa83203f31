/*
 * Scans a /24 subnet for devices by probing each of the hosts .1 through .255 on the remote port.
 * Probes run on a pool of 100 threads. Each probe sends a scan-info request through
 * RemoteConnect.scanDevice and parses any reply into a DeviceBean. A probe that finds a device
 * reports it through findOne; the probe that brings the shared counter to zero calls findFinish.
 * stop ends the scan early.
 */
package com.fenberen.phone.remote;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.util.Global;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanManager {
	private static final String TAG = "ScanManager";

	private ExecutorService mExecutorService;
	private String mIp;
	private String ip_left;
	private int mPort;
	/**
	 * Number of probes that have not finished yet.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger(0);
	private IScanCallBack scanCallBack;

	public ScanManager(String ip, Context context) {
		mIp = ip;
		mPort = Global.REMOTEPORT;
	}

	public void startScan() {
		int lastIndex = mIp.lastIndexOf('.');
		ip_left = mIp.substring(0, lastIndex + 1);
		// A new pool is created on each call, so up to 100 hosts are probed at once.
		mExecutorService = Executors.newFixedThreadPool(100);
		// All 255 probes are counted before any is submitted, so the count reaches zero only after the last one.
		mOpenCounter.set(255);
		for (int i = 1; i <= 255; i++) {
			mExecutorService.execute(new ConnectRunnable(i));
		}
	}

	private class ConnectRunnable implements Runnable {
		private String ip;
		public ConnectRunnable(int i) {
			ip = ip_left + i;
		}

		@Override
		public void run() {
			Log.i(TAG, "scan " + ip + ":" + mPort);
			// Blocks for up to the connect and read timeouts; returns null when no device answers.
			String result = RemoteConnect.scanDevice(ip, mPort);
			Log.v(TAG, "扫描结果：" + result);
			if (!TextUtils.isEmpty(result)) {
				// The reported IP is overwritten with the probed address, whatever the reply
				// contains.
				DeviceBean bean = DeviceBean.fromJson(result);
				if (bean != null) {
					bean.IP = ip;
					if (scanCallBack != null) {
						Log.i(TAG, "find one：" + ip);
						// Called on a pool thread, possibly at the same time as other probes, so
						// the callback must post any UI work itself.
						scanCallBack.findOne(bean);
					}
				}
			}
			
			synchronized (this) {
				// findFinish fires once, when the last submitted probe is done.
				if(mOpenCounter.decrementAndGet() <= 0) {
					if (scanCallBack != null) {
						scanCallBack.findFinish();
					}
				}
			}
		}
		
	}
	
	public void stop() {
		if (mExecutorService != null) {
			// Drops queued probes and interrupts those that are running.
			mExecutorService.shutdownNow();
		}
	}


	/**
	 * The callback is read when each probe finishes, so set it before startScan to receive every
	 * result.
	 */
	public void setCallBack(IScanCallBack callback) {
		this.scanCallBack = callback;
	}

	public interface IScanCallBack {
		void findOne(DeviceBean bean);

		void findFinish();
	}
}
