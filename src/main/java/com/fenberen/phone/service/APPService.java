/*
 * Runs in the background from onCreate to onDestroy. It listens for broadcasts that queue a
 * user-action upload or a version check, and it runs a timer that uploads the action file and
 * refreshes the location. Tasks run on a shared cached thread pool, while the timer and the
 * location handling go through a Handler made in onCreate. A check that finds a newer version is
 * rebroadcast as ACTION_FIND_NEW_APP. The resolved province and city are stored with
 * MyApp.setProp.
 */
package com.fenberen.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.UpdateInfoTask;
import com.fenberen.phone.syncTask.UserActionUploadTask;
import com.fenberen.phone.util.UserActionUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APPService extends Service {

	private static final String TAG = APPService.class.getSimpleName();
	/**
	 * Each action string is made unique by prefixing the canonical class name; senders must use
	 * these constants, because the receiver matches them with equals.
	 */
	public static final String ACTION_ADD_USER_ACTION = APPService.class.getCanonicalName() + ".ACTION_ADD_USER_ACTION";
	public static final String ACTION_CHECK_UPDATE = APPService.class.getCanonicalName() + ".ACTION_CHECK_UPDATE";


	public static final String ACTION_FIND_NEW_APP = APPService.class.getCanonicalName() + ".ACTION_FIND_NEW_APP";


	/**
	 * Points to the upload started last; each ACTION_ADD_USER_ACTION replaces it without
	 * cancelling the one before.
	 */
	private UserActionUploadTask userActionUploadTask;

	private UpdateInfoTask updateInfoTask;

	/**
	 * An unbounded cached pool shared by both tasks and the file upload, so they run in parallel
	 * rather than on AsyncTask's serial executor.
	 */
	private ExecutorService TaskExecutor = Executors.newCachedThreadPool();

	private Handler mHandler = null;

	private LocationClient locationClient;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	private BroadcastReceiver appReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_ADD_USER_ACTION.equals(action)) {
				// A broadcast without a Model_ActionRecord extra is ignored.
				Model_ActionRecord record = (Model_ActionRecord) intent
						.getSerializableExtra("Model_ActionRecord");
				if (record != null) {
					userActionUploadTask = new UserActionUploadTask();
					userActionUploadTask
							.executeOnExecutor(TaskExecutor, record);
				}
			} else if (ACTION_CHECK_UPDATE.equals(action)) {
				// Cancelling the previous check before replacing it means a superseded check still
				// in progress reports nothing, and only the newest one reaches updatePost.
				if (updateInfoTask != null) {
					updateInfoTask.cancel(true);
				}
				updateInfoTask = new UpdateInfoTask(updatePost);
				updateInfoTask.executeOnExecutor(TaskExecutor);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				Log.v(TAG, "网络状态变化了！！！！！");
			}
		}
	};

	private AsyncPostExecute<UpdateInfoMod> updatePost = new AsyncPostExecute<UpdateInfoMod>() {
		@Override
		public void onCancelled() {

		}

		@Override
		public void onPostExecute(boolean isSuccess, UpdateInfoMod result) {
			// UpdateInfoTask reports success only when the server version is higher than the
			// installed one, so this broadcast always means an update exists.
			if (isSuccess) {
				Intent intent = new Intent(ACTION_FIND_NEW_APP);
				intent.putExtra("UpdateInfoMod",result);
				sendBroadcast(intent);
			}
		}

		@Override
		public void onPreExecute() {

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ACTION_ADD_USER_ACTION);
		filter.addAction(ACTION_CHECK_UPDATE);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws.
		registerReceiver(appReceiver, filter);

		locationClient = new LocationClient(this);

		// The first run comes 4 seconds after creation; after that, timerTask reschedules itself.
		mHandler.postDelayed(timerTask, 4000);
	}

	private Runnable timerTask = new Runnable() {

		public void run() {
			Log.e(TAG, "后台服务 定时执行开始 ---> timerTask");
			// The try covers only starting the work, since the upload runs on the pool and catches
			// its own errors. Rescheduling in finally keeps the loop going even when baiduLBS
			// throws; only removeCallbacksAndMessages in onDestroy ends it.
			try {

				// 激活-运行记录文件上传任务
				TaskExecutor.execute(actionFileUploadRun);
				// 定位
				baiduLBS();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// 每10分钟执行一次
				mHandler.postDelayed(timerTask, 600000L);
			}
		}
	};

	/**
	 * 运行数据文件上传
	 */
	public Runnable actionFileUploadRun = new Runnable() {
		public void run() {
			try {
				// Uploads only when isNeedUpload approves the current action file; a failure is
				// printed, and the next timer run tries again.
				if (UserActionUtil.isNeedUpload(UserActionUtil.getActionFile()))
					UserActionUtil.UploadRecordFile(UserActionUtil
							.getActionFile());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void baiduLBS() {

		// setIsNeedAddress(true) is what lets getProvince and getCity return text; the listener
		// below uses only those two values, never the coordinates.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setProdName("CulturePhone");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setTimeOut(10000);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {

				// Stopping on the first callback turns the 10-second scan span into a single fix
				// per timer run.
				locationClient.stop();
				if (bdLocation != null) {
					if (!TextUtils.isEmpty(bdLocation.getProvince())) {
						// The province is normalised to a short name: first one suffix is removed,
						// then autonomous regions and special regions are mapped by substring.
						String temp = bdLocation.getProvince();
						// Only one suffix goes, and 省 is checked first: 广东省 becomes 广东 and 北京市
						// becomes 北京, while 广西壮族自治区 keeps its suffix here and becomes 广西 in the
						// chain below.
						if (temp.contains("省")) {
							temp = temp.replace("省", "").trim();
						}else  if (temp.contains("市")) {
							temp = temp.replace("市", "").trim();
						}

                        /*新疆维吾尔自治区                              新疆
                        广西壮族自治区                                广西
                        宁夏回族自治区                                宁夏
                        内蒙古自治区                                 内蒙古
                        西藏自治区                                   西藏
                        香港特别行政区                               香港
                        澳门特别行政区                               澳门
                        台湾省                                      台湾*/
						if (temp.contains("内蒙古")) {
							temp = "内蒙古";
						} else if (temp.contains("广西")) {
							temp = "广西";
						} else if (temp.contains("西藏")) {
							temp = "西藏";
						} else if (temp.contains("宁夏")) {
							temp = "宁夏";
						} else if (temp.contains("新疆")) {
							temp = "新疆";
						} else if (temp.contains("香港")) {
							temp = "香港";
						} else if (temp.contains("澳门")) {
							temp = "澳门";
						} else if (temp.contains("台湾")) {
							temp = "台湾";
						}

						// A missing province or city is stored as an empty string and overwrites
						// the earlier value; a null location leaves both untouched.
						MyApp.setProp("province", "" + temp);
					}else {
						MyApp.setProp("province", "");
					}

					if (!TextUtils.isEmpty(bdLocation.getCity())) {

						MyApp.setProp("city", "" + bdLocation.getCity());

					}else {
						MyApp.setProp("city", "");
					}

				}
			}
		});

		// start followed by requestLocation triggers the fix, and the listener's stop call ends
		// it.
		locationClient.start();
		locationClient.requestLocation();
	}

	@Override
	public void onDestroy() {

		// Teardown reverses onCreate: it cancels the tracked tasks, drops every pending post so
		// timerTask stops rescheduling, stops location and unregisters the receiver.
		if (userActionUploadTask != null)
			userActionUploadTask.cancel(true);
		if (updateInfoTask != null) {
			updateInfoTask.cancel(true);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		unregisterReceiver(appReceiver);
		super.onDestroy();
	}
}
