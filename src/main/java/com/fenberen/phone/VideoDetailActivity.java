/*
 * Shows one video program: it plays the program in VideoPlayerView, fills the text fields and
 * cover image, and loads the like status, the favorite state and a list of similar programs. The
 * program either arrives as a serialized itemMod extra or is fetched by GcwDetailTask from the CD
 * and PD extras, and when the WiFi warning setting is on and WiFi is not connected, a confirmation
 * dialog comes first. Every load path runs initActionMod and then initData. A static single-thread
 * executor runs player teardown, player resets and push jobs one at a time, and mHandler carries
 * their results and full-screen changes back to the UI thread. On back, the playback position goes
 * to history and a watch record is uploaded on a separate thread.
 */
package com.fenberen.phone;

import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.application.MyApp;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.fenberen.phone.adapter.TltjAdapter;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.PraiseResultMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.player.VideoPlayerView;
import com.fenberen.phone.player.VideoPlayerView.FullScreenCall;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.GcwDetailTask;
import com.fenberen.phone.syncTask.GcwSupportStatuTask;
import com.fenberen.phone.syncTask.AddSupportTask;
import com.fenberen.phone.syncTask.PlayerTltjTask;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.TimeParser;
import com.fenberen.phone.util.UserActionUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements Runnable so the activity itself can be queued on executorService as the push job;
 * run() sends itemMod through RemoteBiz and reports through mHandler with message 0 or 1.
 */
public class VideoDetailActivity extends BaseFragmentActivity implements
		FullScreenCall, OnClickListener, OnCheckedChangeListener, Runnable {
	private final static String TAG = VideoDetailActivity.class.getSimpleName();

	LinearLayout bottomLay;
	VideoPlayerView playerView;
	ImageView img;
	TextView AREA;
	TextView UU;
	TextView CN;
	TextView SUM;
	TextView mTitleTextView;
	Button share;
	Button push;

	private CheckBox mCllectionCheckBox;
	private ImageButton mSupportButton;
	private TextView mSupportCountTextView;

	private LinearLayout mShareLayout;
	private LinearLayout mPushLayout;
	private RelativeLayout mSupportLayout;
	private RelativeLayout mCllectionLayout;

	private TextView zwtltjText;

	private ListView tltjList;

	private TltjAdapter tltjAdapter;

	// 赞
	AddSupportTask gcwSupportTask;

	// 收藏
	DBHelperUtil dbHelp;

	// 赞的状态查询
	GcwSupportStatuTask supportStatusTask;

	// 程序详细信息
	GcwDetailTask gcwDetailTask;
	VideoItemMod itemMod;
	private BitmapUtils bitmapUtils;
	// 是否被点赞
	private boolean isDzChecked = false;
	/**
	 * Static, so every instance of this activity shares one worker thread. Jobs queued on it run
	 * strictly one after another, so a player reset, a teardown and a push never overlap.
	 */
	private static ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	// 获取节目的异步方法
	AsyncPostExecute<VideoItemMod> getDetail = new AsyncPostExecute<VideoItemMod>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
			showProgress("正在加载节目数据...", false);
		}

		@Override
		public void onPostExecute(boolean isOk, VideoItemMod result) {
			if (isOk) {
				itemMod = result;
				// initActionMod must come before initData, because initData hands
				// model_actionRecord to the player.
				initActionMod();
				initData();
			} else {
				Toast.makeText(VideoDetailActivity.this, "获取节目数据失败！",
						Toast.LENGTH_LONG).show();
				finish();
			}
			dismissProgress();
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		// Views and listeners are bound before any load path runs, because initData writes
		// straight into these fields.
		initView();
		dbHelp = new DBHelperUtil(this);
		bitmapUtils = new BitmapUtils(this);
		// Null when the caller passed CD and PD instead of a full item; the branches below then
		// fetch the item.
		itemMod = (VideoItemMod) getIntent().getSerializableExtra("itemMod");
		// The three branches below perform the same load. The first only defers it behind a
		// dialog, and choosing cancel there finishes the activity without loading anything.
		if (MyApp.mWifiWarning) {
			if (!isWifiConnected(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("无WIFi状态")
						.setMessage("当前网络环境非WIFI，继续播放会消耗大量流量，确认继续播放？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (itemMod == null) {
									String cd = getIntent().getStringExtra(
											"CD");
									String pd = getIntent().getStringExtra(
											"PD");
									// Without a PD nothing can be fetched, so the screen closes;
									// an empty CD is still passed on to the task.
									if (TextUtils.isEmpty(pd)) {
										finish();
									} else {
										gcwDetailTask = new GcwDetailTask(
												getDetail);
										gcwDetailTask.execute(cd, pd);
									}
								} else {

									initActionMod();
									initData();

								}

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								VideoDetailActivity.this.finish();
							}
						});
				builder.create().show();

			} else {
				if (itemMod == null) {
					String cd = getIntent().getStringExtra("CD");
					String pd = getIntent().getStringExtra("PD");
					if (TextUtils.isEmpty(pd)) {
						finish();
						// Returning here also skips ShareSDK initialisation, since the activity is
						// already finishing.
						return;
					} else {
						gcwDetailTask = new GcwDetailTask(getDetail);
						gcwDetailTask.execute(cd, pd);
					}
				} else {

					initActionMod();
					initData();

				}

			}
		} else {
			if (itemMod == null) {
				String cd = getIntent().getStringExtra("CD");
				String pd = getIntent().getStringExtra("PD");
				if (TextUtils.isEmpty(pd)) {
					finish();
					return;
				} else {
					gcwDetailTask = new GcwDetailTask(getDetail);
					gcwDetailTask.execute(cd, pd);
				}
			} else {

				initActionMod();
				initData();

			}
		}
		// Reached even while the WiFi dialog is still open, because showing the dialog does not
		// block onCreate.
		ShareSDK.initSDK(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_detail_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled; only ids other than goto_remote fall through to the base class, and
		// its answer is returned.
		boolean handle = true;
		switch (item.getItemId()) {
		case R.id.goto_remote:
			startActivity(new Intent(this, NewActivity_Remote.class));
			break;
		default:
			handle = super.onOptionsItemSelected(item);
		}
		return handle;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initView() {
		share = (Button) findViewById(R.id.share);
		push = (Button) findViewById(R.id.push);
		img = (ImageView) findViewById(R.id.imgView);
		bottomLay = (LinearLayout) findViewById(R.id.bottomLay);
		playerView = (VideoPlayerView) findViewById(R.id.playerView);
		AREA = (TextView) findViewById(R.id.AREA);
		UU = (TextView) findViewById(R.id.UU);
		CN = (TextView) findViewById(R.id.CN);
		SUM = (TextView) findViewById(R.id.SUM);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		zwtltjText = (TextView) findViewById(R.id.zwtltjText);
		mShareLayout = (LinearLayout) findViewById(R.id.ll_share);
		mPushLayout = (LinearLayout) findViewById(R.id.ll_push);
		mSupportLayout = (RelativeLayout) findViewById(R.id.rl_support);
		mSupportButton = (ImageButton) findViewById(R.id.cb_support);
		mSupportCountTextView = (TextView) findViewById(R.id.tv_supportCount);
		mCllectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
		mCllectionCheckBox = (CheckBox) findViewById(R.id.cb_collection);

		tltjList = (ListView) findViewById(R.id.tltjList);

		tltjList.setFocusable(false);
		// The adapter is built over tjList, which tlsjItemCall later refills in place. The same
		// list instance must be kept for notifyDataSetChanged to show the new rows.
		tltjAdapter = new TltjAdapter(tjList, this);
		tltjList.setAdapter(tltjAdapter);
		tltjList.setOnItemClickListener(tltjItemClickListener);

		mSupportLayout.setOnClickListener(onSupportClickListener);

		mCllectionLayout.setOnClickListener(mCllectionClickListener);

		mShareLayout.setOnClickListener(this);
		mPushLayout.setOnClickListener(this);

		// Lets the player call onFullScreen when the user toggles full screen.
		playerView.setScreenCallBack(this);

	}

	/**
	 * Set in initData from playerView; both full-screen cases in mHandler write into this same
	 * object, so initData must have run first.
	 */
	RelativeLayout.LayoutParams layoutParams;

	// 设置数据
	private void initData() {
		if (itemMod != null) {
			setTitle(itemMod.PN);
			// Relative URLs beginning with a slash are rebuilt by Global.getStatusVideoUrl using
			// the item's STATUS, while absolute URLs pass unchanged. The rebuilt URL is stored
			// back into itemMod, so history records saved later keep it.
			if ((!TextUtils.isEmpty(itemMod.URL))
					&& itemMod.URL.startsWith("/")) {
				itemMod.URL = Global.getStatusVideoUrl(itemMod.STATUS, itemMod.URL);
			}
			playerView.startPlay(itemMod);
			playerView.setActionRecord(model_actionRecord);
			layoutParams = (android.widget.RelativeLayout.LayoutParams) playerView
					.getLayoutParams();
			// Makes the player a 16:9 box across the screen width; on a 1080-pixel wide screen the
			// height is 1080 * 9 / 16 = 607 after integer division.
			layoutParams.height = MyApp.getScreenWidth() * 9 / 16;

			Log.e("PIC", itemMod.PIC);
			// When the cover finishes loading, imageLoadingListener saves it to a local file that
			// is later offered as the share image.
			BitmapHelp.displayImage(Global.getPicUrl(itemMod.PIC), img,
					imageLoadingListener);
			AREA.setText(itemMod.AREA);
			UU.setText(itemMod.UU);
			CN.setText(itemMod.CN);
			SUM.setText(itemMod.SUM);
			mTitleTextView.setText(itemMod.PN);

			// The like status query, the local favorite lookup and the similar-programs request
			// all key on itemMod.PD, so every newly loaded item, including one picked from the
			// list, refreshes all three.
			supportStatusTask = new GcwSupportStatuTask(supportStatusCall);
			supportStatusTask.execute(itemMod.PD);
			// The favorite box mirrors whether a FAV record exists in the local database for this
			// PD.
			if (dbHelp.getRecord(DBHelperUtil.RecordType.FAV, itemMod.PD) != null) {
				mCllectionCheckBox.setChecked(true);
			} else {
				mCllectionCheckBox.setChecked(false);
			}

			PlayerTltjTask playerTltjTask = new PlayerTltjTask(tlsjItemCall);
			playerTltjTask.execute(itemMod.PD, itemMod.CD);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		// In full screen, back only leaves full screen and the activity stays open.
		if (isFullScreen) {
			onFullScreen(false);
		} else {
			if (itemMod != null) {
				// Deleting any earlier HISTORY entry first leaves a single record per PD, carrying
				// the latest break point and total time.
				if (dbHelp.getRecord(DBHelperUtil.RecordType.HISTORY, itemMod.PD) != null) {
					dbHelp.deleteRecord(DBHelperUtil.RecordType.HISTORY, itemMod.PD);
				}
				itemMod.BREAK_POINT = playerView.getBreakPoint();
				itemMod.TOTALTIME = playerView.getTotaltime();
				dbHelp.addRecord(DBHelperUtil.RecordType.HISTORY, itemMod);
			}
			// Uploads only when a record was built and has a start time; the string test skips a
			// record whose duration converts to the text null.
			if (model_actionRecord != null
					&& !String.valueOf(model_actionRecord.duration).equals("null")
					&& model_actionRecord.timeStart != 0) {
				model_actionRecord.timeEnd = System.currentTimeMillis();
				// Play length is whole seconds since initActionMod stamped timeStart, for example
				// 95,400 ms elapsed gives 95. Loading another item restamps timeStart, so only the
				// last item's time counts.
				model_actionRecord.playLength = String
						.valueOf((model_actionRecord.timeEnd - model_actionRecord.timeStart) / 1000);
				// The upload runs on its own thread because postContent does blocking network I/O,
				// and the activity does not wait for the upload to finish.
				new Thread(new Runnable() {

					@Override
					public void run() {

						if (onlineUploadAction(model_actionRecord
								.toJson())) {
							Log.e("uploadAction", "接口调用成功");

						} else {
							Log.e("uploadAction", "接口调用失败，插入到本地记录");

						}

					}
				}).start();

			}

			// Teardown is queued on the single-thread executor, so it runs after any pending
			// player reset or push job; finish() is then called from that worker thread.
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					playerView.destory();
					finish();
				}
			});
		}

	}

	/**
	 * Returns true only when the JSON reply has a status equal to the text true. Any other status,
	 * and any exception (including a null body from postContent, which makes new String throw),
	 * stores model_actionRecord locally through UserActionUtil.insertRecord. That fallback reads
	 * the field, not jsonStr.
	 */
	public boolean onlineUploadAction(String jsonStr) {
		Log.e(TAG, "watchDate = " + jsonStr);
		String url = Global.getServiceBaseUrl()
				+ "programWatchAction!savePhonePlay.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("watchDate", jsonStr);
		ObjectMapper mapper = new ObjectMapper();
		try {
			byte[] by = postContent(url, params);
			String result = new String(by);
			Log.e(TAG, "result = " + result);

			JsonNode node = mapper.readTree(result);
			// If the status field is missing, node.get returns null, and the call on it ends in
			// the catch and the local fallback.
			String status = node.get("status").asText(null);
			if ("true".equals(status)) {
				return true;
			} else {
				UserActionUtil.insertRecord(model_actionRecord);
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				UserActionUtil.insertRecord(model_actionRecord);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Sends a UTF-8 form-encoded POST in which each value first passes through
	 * UserActionUtil.getEncode. It returns the body bytes only for HTTP 200; any other status or
	 * any exception returns null. The request is always aborted afterwards, whether or not it
	 * succeeded.
	 */
	public static byte[] postContent(String url, HashMap<String, String> params) {

		List<NameValuePair> Pairs = new ArrayList<NameValuePair>();
		Set<String> keys = params.keySet();
		// HashMap iteration order is unspecified, so the order of fields in the body is not fixed.
		for (String key : keys) {
			String value = params.get(key);
			value = UserActionUtil.getEncode(value);
			Log.i(TAG, "key = " + key + ";value = " + value);
			Pairs.add(new BasicNameValuePair(key, value));
		}

		HttpPost newPost = null;
		byte[] result = null;
		try {
			Log.i(TAG, "getBinary() url=" + url);
			newPost = new HttpPost(url);
			newPost.setEntity(new UrlEncodedFormEntity(Pairs, "UTF-8"));
			HttpClient httpClient = new SystemDefaultHttpClient();
			HttpResponse response = httpClient.execute(newPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toByteArray(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (newPost != null) {
					newPost.abort();
				}
			} catch (Exception ee) {
			}
		}
		return result;
	}

	private boolean isFullScreen = false;
	/**
	 * Message codes for mHandler. run() uses 0 and 1 for push success and failure, so these codes
	 * must stay distinct from those two.
	 */
	final int FULL_SCREEN = 2;
	final int NOT_FULL_SCREEN = 3;
	/**
	 * Created with the no-argument constructor as the activity is built, so it handles messages on
	 * the main thread and may touch views. Every message, including unknown codes, ends by
	 * dismissing the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FULL_SCREEN:
				// 隐藏状态栏
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Hiding the status bar and adding FLAG_LAYOUT_NO_LIMITS let the player cover the
				// whole window, which matches the forced landscape and the MATCH_PARENT size
				// below.
				lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(lp);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				playerView.mBackImageView.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// Writes into the layoutParams object taken from playerView in initData.
				layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				bottomLay.setVisibility(View.GONE);
				break;
			case NOT_FULL_SCREEN:
				WindowManager.LayoutParams attr = getWindow().getAttributes();
				// Clears only the full-screen bit and leaves the other window flags as they were.
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attr);
				getWindow()
						.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				playerView.mBackImageView.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Restores the same 16:9 portrait size that initData sets.
				layoutParams.width = MyApp.getScreenWidth();
				layoutParams.height = MyApp.getScreenWidth() * 9 / 16;
				bottomLay.setVisibility(View.VISIBLE);
				break;
			case 0:
				Toast.makeText(VideoDetailActivity.this, "推送成功！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(VideoDetailActivity.this, "推送失败！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			dismissProgress();
		}
	};

	@Override
	public void onFullScreen(boolean isFull) {
		// Recorded so onBackPressed can leave full screen instead of closing. The view work is
		// posted to mHandler rather than done inline, so it runs on the main thread whichever
		// thread the player calls from.
		isFullScreen = isFull;
		if (isFull) {
			mHandler.sendEmptyMessage(FULL_SCREEN);
		} else {
			mHandler.sendEmptyMessage(NOT_FULL_SCREEN);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with videoPause in onStop, so playback follows whether the activity is visible.
		playerView.continuePlay();
	};

	@Override
	protected void onStop() {
		playerView.videoPause();
		super.onStop();
	};

	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// With no external cache directory there is nowhere to write, so sharePic keeps its
			// earlier value and sharing relies on the image URL alone.
			if (getExternalCacheDir() == null) {
				return;
			}
			// One fixed file name is reused, so each loaded cover overwrites the last one and
			// sharePic points at the latest.
			File tmpFile = new File(getExternalCacheDir().getAbsolutePath(),
					"tmp.png");
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(tmpFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fOut == null) {
				return;
			}
			try {
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				// Set only after compress and flush succeed, so a failed write leaves the earlier
				// path or null.
				sharePic = tmpFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Toggles the favorite by checking the database rather than the checkbox, so the stored state
	 * decides which way it goes; only a removal shows a toast.
	 */
	private OnClickListener mCllectionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dbHelp.getRecord(DBHelperUtil.RecordType.FAV, itemMod.PD) == null) {
				dbHelp.addRecord(DBHelperUtil.RecordType.FAV, itemMod);
				mCllectionCheckBox.setChecked(true);
			} else {
				dbHelp.deleteRecord(DBHelperUtil.RecordType.FAV, itemMod.PD);
				MyApp.toast(VideoDetailActivity.this, "取消收藏");
				mCllectionCheckBox.setChecked(false);
			}

		}
	};

	// 赞的点击事件
	private OnClickListener onSupportClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String cd, pd;
			// A non-null gcwSupportTask means a request is still pending, and clicks are ignored
			// until a result callback clears the field.
			if (null == gcwSupportTask) {
				cd = itemMod.CD;
				pd = itemMod.PD;
				if (!isDzChecked) {
					gcwSupportTask = new AddSupportTask(doSupportExecute);
					gcwSupportTask.execute(cd, pd, "true");
					// isDzChecked flips before the server replies; the failure branches of
					// doSupportExecute and doUnSupportExecute flip it back.
					isDzChecked = true;
				} else {
					gcwSupportTask = new AddSupportTask(doUnSupportExecute);
					gcwSupportTask.execute(cd, pd, "false");
					isDzChecked = false;
				}

			}
		}
	};

	// 添加赞的反馈
	AsyncPostExecute<Boolean> doSupportExecute = new AsyncPostExecute<Boolean>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(boolean isOk, Boolean result) {
			if ((null != result) && result) {
				// The count comes from the displayed text, which supportStatusCall filled from the
				// server's PRAISE value, so 12 becomes 13.
				int i = Integer.parseInt(mSupportCountTextView.getText()
						.toString().trim());
				mSupportCountTextView.setText(String.valueOf(i += 1));
				mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
			} else {
				Toast.makeText(VideoDetailActivity.this, "点赞失败",
						Toast.LENGTH_SHORT).show();
				mSupportButton.setBackgroundResource(R.drawable.ico_good);
				isDzChecked = false;
			}
			// Clearing the task reference re-enables the like area for the next click.
			gcwSupportTask = null;
		}
	};

	// 取消赞的反馈
	AsyncPostExecute<Boolean> doUnSupportExecute = new AsyncPostExecute<Boolean>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(boolean isOk, Boolean result) {
			if ((null != result) && result) {
				int i = Integer.parseInt(mSupportCountTextView.getText()
						.toString().trim());
				// Mirror of the like case: 13 becomes 12 and the icon returns to its unpressed
				// state.
				mSupportCountTextView.setText(String.valueOf(i -= 1));
				mSupportButton.setBackgroundResource(R.drawable.ico_good);
			} else {
				Toast.makeText(VideoDetailActivity.this, "取消点赞失败",
						Toast.LENGTH_SHORT).show();
				mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
				isDzChecked = true;
			}
			gcwSupportTask = null;
		}
	};

	// 赞的状态查询结果
	AsyncPostExecute<PraiseResultMod> supportStatusCall = new AsyncPostExecute<PraiseResultMod>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
			// The like area becomes visible as soon as the status query starts, before any result
			// arrives.
			mSupportLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(boolean isOk, PraiseResultMod bean) {
			// On failure the icon, the count text and isDzChecked stay as they were, so with the
			// initial false the first click sends a like.
			if (isOk) {
				System.out.println(String.valueOf(bean.ISPRAISE) + bean.PRAISE);
				if (bean.ISPRAISE) {
					mSupportButton.setBackgroundResource(R.drawable.ico_good_pressed);
				} else {
					mSupportButton.setBackgroundResource(R.drawable.ico_good);
				}
				// Syncs the toggle with the server so the next click sends the opposite request.
				isDzChecked = bean.ISPRAISE;
				mSupportCountTextView.setText(String.valueOf(bean.PRAISE));
			}

		}
	};

	/**
	 * Local path of the saved cover used for sharing; null until imageLoadingListener has written
	 * the file.
	 */
	String sharePic = null;

	AsyncPostExecute<ArrayList<VideoItemMod>> tlsjItemCall = new AsyncPostExecute<ArrayList<VideoItemMod>>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
			zwtltjText.setText("数据加载中...");
		}

		@Override
		public void onPostExecute(boolean isOk, ArrayList<VideoItemMod> list) {
			if (isOk) {
				// Refills the adapter's own list in place; assigning a new list would leave the
				// adapter showing the old one.
				tjList.clear();
				tjList.addAll(list);
				tltjAdapter.notifyDataSetChanged();
				zwtltjText.setVisibility(View.GONE);
				tltjList.setVisibility(View.VISIBLE);
			} else {
				zwtltjText.setVisibility(View.VISIBLE);
				zwtltjText.setText("暂无同类推荐");
				tltjList.setVisibility(View.GONE);
			}
		}
	};
	// 用户行为记录对象

	private Model_ActionRecord model_actionRecord;

	private ArrayList<VideoItemMod> tjList = new ArrayList<VideoItemMod>();

	private OnItemClickListener tltjItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked program is read from the row view's tag, and a row without one is
			// ignored.
			final VideoItemMod tltjItemMod = (VideoItemMod) view.getTag();
			if (tltjItemMod != null) {
				// itemMod switches at once, before the player is reset, so a share or push started
				// during the wait already uses the new program.
				itemMod = tltjItemMod;

				showProgress("正在加载 " + itemMod.PN, false);
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						// The reset and the two-second wait run on the executor thread so the UI
						// thread is not blocked. The reload is posted back with runOnUiThread
						// because initData touches views.
						playerView.reset();
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								initActionMod();
								initData();
								dismissProgress();
							}
						});

					}
				});

			}
		}
	};

	/**
	 * Builds a fresh watch record for the current itemMod with timeStart set to now, from which
	 * onBackPressed later derives the play length. The group and topic fields stay empty, and
	 * userId falls back to 0 when Global.userId is -1.
	 */
	private void initActionMod() {
		// 初始化用户行为一般记录信息
		model_actionRecord = new Model_ActionRecord();
		// 开始时间
		model_actionRecord.timeStart = System.currentTimeMillis();
		// 节目的视频的编号
		model_actionRecord.cd = itemMod.CD;
		// 节目的视频的名称
		model_actionRecord.cn = itemMod.CN;
		// 栏目视频的编号
		model_actionRecord.gcd = "";
		// 栏目视频的名称
		model_actionRecord.gcn = "";
		// 网络的状态
		model_actionRecord.netSituation = "联网";
		// 专题视频的编号
		model_actionRecord.tcd = "";
		// 专题视频的名称
		model_actionRecord.tcn = "";
		// 当前播放的频道节目
		model_actionRecord.pd = itemMod.PD;
		// 当前播放的节目名称
		model_actionRecord.pn = itemMod.PN;
		model_actionRecord.playMode = "在线";
		// 记录的时间
		model_actionRecord.time = TimeParser.getStrTimeAll(String
				.valueOf(System.currentTimeMillis()));
		model_actionRecord.mac = MyApp.getMac();
		model_actionRecord.province = MyApp.getProp("province", "");
		model_actionRecord.city = MyApp.getProp("city", "");
		model_actionRecord.deviceType = "Android";
		model_actionRecord.type = "1";
		if (Global.userId != -1) {
			model_actionRecord.userId = new StringBuilder(
					String.valueOf(Global.userId)).toString();
		} else {
			model_actionRecord.userId = "0";
		}
	}

	/**
	 * Adds or removes the FAV record for the current item to match the checked state, keyed like
	 * the click listener by itemMod.PD.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			dbHelp.addRecord(DBHelperUtil.RecordType.FAV, itemMod);
		} else {
			dbHelp.deleteRecord(DBHelperUtil.RecordType.FAV, itemMod.PD);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			if (itemMod == null) {
				break;
			}
			String imgUrl = Global.getPicUrl(itemMod.PIC);
			String shareUrl = itemMod.SHAREURL;
			String content = "我正在使用中国文化网络电视 观看《" + itemMod.PN
					+ "》。你可以关注微信公众号:中国文化网络电视，或者打开链接：  " + shareUrl
					+ "  来获取更多内容！";
			showShare(itemMod.PN, content, imgUrl, shareUrl);

			break;
		case R.id.ll_push:
			// With a remote device already connected, the activity itself is queued as the push
			// job. Otherwise ScanActivity opens to connect one, and onActivityResult resumes the
			// push.
			if (RemoteService.isConnected()) {
				showProgress("正在推送节目...");
				executorService.execute(this);
			} else {
				// 4097 is the request code that onActivityResult matches to continue the push
				// after a scan.
				startActivityForResult(new Intent(this, ScanActivity.class),
						4097);
			}
			break;
		default:
			break;
		}

	}

	private void showShare(final String title, final String content,
			final String imgUrl, final String shareUrl) {
		// The locally saved cover is added only when sharePic is set, while the remote image URL
		// is always passed, so OnekeyShare receives both when the file exists.
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(content);
		// imagePath是图片的本地路径，把图片的缓存路径设置上
		if (!TextUtils.isEmpty(sharePic)) {
			oks.setImagePath(sharePic);
		}

		oks.setImageUrl(imgUrl);

		// url是分享的链接
		oks.setUrl(shareUrl);
		// comment是我对这条分享的评论
		oks.setComment("我觉得很好哦！");
		// site是分享此内容的网站名称
		oks.setSite(shareUrl);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);

		oks.setShareFromQQAuthSupport(false);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Opens the same remote-control screen as the goto_remote menu item.
	 */
	public void startRemote() {
		Intent intent = new Intent(VideoDetailActivity.this,
				NewActivity_Remote.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 4097)
				&& (resultCode == Activity.RESULT_OK)) {
			showProgress("正在推送节目...");
			// After a successful scan the push is queued 1000 ms later; the progress dialog stays
			// up until mHandler receives the result from run().
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					executorService.execute(VideoDetailActivity.this);

				}
			}, 1000);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void run() {
		// Runs on the executor thread and reads itemMod when the job starts, so a program switched
		// in the meantime is the one that gets pushed.
		boolean isSend = RemoteBiz.shareVideo(itemMod);
		mHandler.sendEmptyMessage(isSend ? 0 : 1);
	}

	/**
	 * 判断当前网络是否为WIFI
	 */
	private boolean isWifiConnected(Context cxt) {
		// A null context or a missing WiFi NetworkInfo both count as not connected, which brings
		// up the warning dialog in onCreate when the warning setting is on.
		if (cxt != null) {
			final ConnectivityManager connectivity = ((ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo mWiFiNetworkInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;

	}

}
