/*
 * Plays a live item passed as a serializable VideoItemMod in the "live" extra in a full-screen
 * VideoPlayerViewForLive. When an item is present, initActionMod fills a Model_ActionRecord with
 * the item's codes, device, location and start time. onDestroy stamps the end time and play length
 * and uploads the record on a background thread through onlineUploadAction, which sends it with
 * postContent. The player resumes in onStart and pauses in onStop, and the activity finishes from
 * the back button or when the live stream completes.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.player.VideoPlayerViewForLive;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.TimeParser;
import com.fenberen.phone.util.UserActionUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Activity_LivePlayer extends BaseActivity {

	private static final String TAG = Activity_LivePlayer.class.getSimpleName();
	private ImageView mBackImageView;
	private VideoPlayerViewForLive mPlayerView;
	private VideoItemMod itemMod;
	private Model_ActionRecord model_actionRecord;
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity_LivePlayer.this.finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_player);
        // Without this extra a toast is shown and playback never starts; model_actionRecord then
        // stays null, so onDestroy uploads nothing.
        itemMod = (VideoItemMod) getIntent().getSerializableExtra("live");
        mPlayerView = (VideoPlayerViewForLive) findViewById(R.id.playerView);
        mPlayerView.setOnLiveComplete(onLiveComplete);
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		mBackImageView.setOnClickListener(onClick);
		if (itemMod != null) {
			initActionMod();
			mPlayerView.startPlay(itemMod);
			mPlayerView.setActionRecord(new Model_ActionRecord());
		} else {
			MyApp.toast(this, "该资源无法播放！");
		}
		
	}
	/**
	 * Field initializers run before onCreate's body, so this listener is already set when
	 * setOnLiveComplete receives it.
	 */
	private VideoPlayerViewForLive.OnLiveComplete onLiveComplete = new VideoPlayerViewForLive.OnLiveComplete() {
		
		@Override
		public void onComplete() {
			finish();
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		mPlayerView.continuePlay();
	}
	@Override
	protected void onStop() {
		super.onStop();
		mPlayerView.videoPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayerView.destoryLive();
		// Uploads only if initActionMod ran; duration + "" yields "null" only for a null duration,
		// and initActionMod sets it to "".
		if (model_actionRecord != null
				&& !(model_actionRecord.duration + "").equals("null")
				&& model_actionRecord.timeStart != 0) {
			model_actionRecord.timeEnd = System.currentTimeMillis();
			// Play length is in whole seconds by integer division, e.g. start 1000 and end 62500
			// give 61500 / 1000 = 61, stored as "61".
			model_actionRecord.playLength = (model_actionRecord.timeEnd
					- model_actionRecord.timeStart) / 1000 + "";
			// Network calls are not allowed on Android's main thread, where onDestroy runs, so the
			// upload runs on its own thread.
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
	}
	
	
	/**
	 * 初始化记录数据的model
	 */
	private void initActionMod() {
		model_actionRecord = new Model_ActionRecord();
		model_actionRecord.timeStart = System.currentTimeMillis();
		model_actionRecord.duration = "";
		model_actionRecord.cd = itemMod.CD + "";
		model_actionRecord.cn = itemMod.CN + "";
		model_actionRecord.gcd = "";
		model_actionRecord.gcn = "";
		model_actionRecord.netSituation = "联网";
		model_actionRecord.pd = itemMod.PD + "";
		model_actionRecord.playMode = "在线";
		model_actionRecord.pn = itemMod.PN + "";
		model_actionRecord.mac = MyApp.getMac();
		model_actionRecord.province = MyApp.getProp("province", "");
		model_actionRecord.city = MyApp.getProp("city", "");
		model_actionRecord.tcd = "";
		model_actionRecord.tcn = "";
		model_actionRecord.time = TimeParser.getStrTimeAll(System
				.currentTimeMillis() + "");
		model_actionRecord.deviceType = "Android";
		model_actionRecord.type = "1";
		// A userId of -1 is sent as "0"; any other value is sent as is.
		if (Global.userId != -1)
			model_actionRecord.userId = Global.userId + "";
		else
			model_actionRecord.userId = 0 + "";
	}

	/**
	 * 接口调用
	 * 
	 * @param jsonStr
	 * @return
	 */
	public boolean onlineUploadAction(String jsonStr) {
		Log.e(TAG, "watchDate = " + jsonStr);
		// Returns true only when the response JSON has status "true". Any other outcome, including
		// a failed request or an unreadable response, is stored locally through UserActionUtil.insertRecord.
		boolean result_boolean = false;
		String url = Global.getServiceBaseUrl()+"programWatchAction!savePhonePlay.do";
		HashMap<String, String> post_map = new HashMap<String, String>();
		post_map.put("watchDate", jsonStr);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// postContent returns null on a non-200 status or an exception, and new String(null)
			// then throws, so control reaches the catch and the record is stored locally.
			String result = new String(postContent(url, post_map));
			Log.e(TAG, "result = " + result);
			JsonNode node1 = mapper.readTree(result);
			// A response without a "status" field makes get return null and throw, which also ends
			// in local storage.
			if ("true".equals(node1.get("status").asText(null)))
				result_boolean = true;
			else
				UserActionUtil.insertRecord(model_actionRecord);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				UserActionUtil.insertRecord(model_actionRecord);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return result_boolean;
	}
	
	

	/**
	 * Encodes each value with UserActionUtil.getEncode, sends the pairs as a UTF-8 form POST, and
	 * returns the response body only for HTTP 200; otherwise, or on any exception, it returns
	 * null.
	 */
	public static byte[] postContent(String url,
			HashMap<String, String> post_map) {

		byte[] buff = null;

		List<NameValuePair> Pairs = new ArrayList<NameValuePair>();
		// HashMap keys have no fixed order, so the form fields can be sent in any order.
		Set<String> keys = post_map.keySet();

		for (String key : keys) {
			String value = post_map.get(key);
			value = UserActionUtil.getEncode(value);
			Log.i(TAG, "key = " + key + ";value = " + value);
			Pairs.add(new BasicNameValuePair(key, value));
		}

		HttpPost httpPost = null;

		try {

			Log.i(TAG, "getBinary() url=" + url);
			httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(Pairs, "UTF-8"));
			HttpResponse response = new SystemDefaultHttpClient().execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				buff = EntityUtils.toByteArray(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (httpPost != null) {
				try {
					// Aborting releases the connection; the body has already been copied into
					// buff, so the returned bytes are unaffected.
					httpPost.abort();
				} catch (Exception e) {
				}
			}
		}

		return buff;
	}

}
