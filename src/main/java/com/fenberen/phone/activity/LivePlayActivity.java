/*
 * Plays a live programme in a WebView loaded from the "shareurl" extra with a devicetype=Android
 * parameter appended. The MainLiveDataMod "itemMod" extra supplies the title, the share content
 * and the fields of a viewing record. That Model_ActionRecord is started when the views are built;
 * on destroy it is stamped with an end time and duration and broadcast to APPService. Playback is
 * driven by injected JavaScript on the page's first video element: it is played 500 ms after
 * creation through mHandler and on every resume, and paused on every pause. The chrome client
 * swaps the WebView for a full-screen custom view in landscape and back again, hiding the header
 * meanwhile.
 */
package com.fenberen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.MainLiveDataMod;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.service.APPService;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.TimeParser;

public class LivePlayActivity extends BaseFragmentActivity {
	private static final String TAG = LivePlayActivity.class.getSimpleName();

	private WebView live_webview;
	private String url = null;
	private MainLiveDataMod itemMod;
	private boolean isPause = false;

	private ImageView user_editor_complete, nav_back;
	private TextView title_name;
	private View head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on while this activity's window is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivty_liveplay);

		// initIntent has to run first, because initView and resetPlayRecord read itemMod and
		// initSettings loads url.
		initIntent();
		initView();

		initSettings();

		// Message 2 makes mHandler call autoPlay after 500 ms.
		mHandler.sendEmptyMessageDelayed(2, 500);

	}

	private void initView(){
		this.live_webview = (WebView) findViewById(R.id.live_webview);
		this.user_editor_complete = (ImageView) findViewById(R.id.user_editor_complete);
		this.nav_back = (ImageView) findViewById(R.id.nav_back);
		this.title_name = (TextView) findViewById(R.id.title_name);
		this.head = findViewById(R.id.head);
		
		resetPlayRecord();
		
		user_editor_complete.setImageResource(R.drawable.ico_btn_fenxiang_titilebar);
		user_editor_complete.setVisibility(View.VISIBLE);
		// Resizes the share icon to 25 dp square; dp2px converts that size to pixels for the
		// current screen.
		LayoutParams lp = user_editor_complete.getLayoutParams();
		lp.height = MyApp.dp2px(this, 25);
		lp.width = MyApp.dp2px(this, 25);
		user_editor_complete.setLayoutParams(lp);

		user_editor_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				 String imgUrl = Global.getPicUrl(itemMod.live_app_poster_url);
				 String shareUrl = itemMod.live_share_url;
				 
				 System.out.println("---->"+itemMod.live_share_url );

				// The share text is the programme name and the share link placed between three
				// string resources; showShare uses the same link as the title link, the content
				// link and the site link.
				String content = getResources().getString(R.string.fenxiang1)
						+ itemMod.live_program_name
						+ getResources().getString(R.string.fenxiang2)
						+ shareUrl
						+ getResources().getString(R.string.fenxiang3);
				showShare(itemMod.live_program_name, content, imgUrl,
						shareUrl);

			}
		});

		nav_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_name.setText(itemMod.live_program_name);
	}
	
	private void initIntent() {
		url = getIntent().getStringExtra("shareurl");
		itemMod = (MainLiveDataMod) getIntent().getSerializableExtra(
				"itemMod");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		live_webview.destroy();
		addPlayRecord();
	}
	
	/**
	 * Duration is in whole seconds from resetPlayRecord to now, so a start of 1,000,000 ms and an
	 * end of 1,125,400 ms give "125". The field is nulled afterwards, so a second call sends
	 * nothing.
	 */
	private void addPlayRecord(){
		if(this.playRecord != null){
			playRecord.timeEnd = System.currentTimeMillis();
			playRecord.playLength = ""+(playRecord.timeEnd- playRecord.timeStart)/1000;
			playRecord.live = "true";
			playRecord.liveMark=itemMod.live_z_mark;
			
			Intent intent = new Intent(APPService.ACTION_ADD_USER_ACTION);
			intent.putExtra("Model_ActionRecord",playRecord);
			sendBroadcast(intent);
		}
		
		playRecord = null;
	}
	
	private Model_ActionRecord playRecord  ;
	/**
	 * Builds a record of this viewing from itemMod and the current time; the user id is sent as
	 * "0" when Global.userId is -1, and as the id's text otherwise.
	 */
	private void resetPlayRecord(){
		
		playRecord = new Model_ActionRecord();

		playRecord.timeStart = System.currentTimeMillis();
		playRecord.cd = itemMod.live_program_id;// 栏目id
		playRecord.cn = itemMod.live_program_name;// 栏目
		playRecord.gcd ="";// 规则类型
		playRecord.gcn ="";// 规则类型
		playRecord.netSituation = "联网";
		playRecord.pd = itemMod.live_program_id;// 节目id
		playRecord.playMode = "在线";

		playRecord.pn =itemMod.live_program_name;// 节目名称
		playRecord.mac = MyApp.getMac();
		playRecord.province =MyApp.getProp("province", "");// 省份
		playRecord.city = MyApp.getProp("city", "");// 城市
		playRecord.tcd = "";// 节点id
		playRecord.tcn = "";// 节点名称
		
		playRecord.time =TimeParser.getStrTimeAll(System.currentTimeMillis()+"");
		playRecord.deviceType = "Android";
		playRecord.type = "1";
		playRecord.isFinished = "否";
		
		if(Global.userId!=-1){
			playRecord.userId = Global.userId+"";
		}else{
			playRecord.userId = "0";
		}
	}
	
	private void initSettings() {
		WebSettings webSettings = live_webview.getSettings();

		// JavaScript has to stay on, since autoPlay and pauseVideo control the video through
		// javascript: URLs.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);

		webSettings.setAppCacheEnabled(true);

		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
		// Caps the application cache at 10 MB (1024 * 1024 * 10 bytes), stored in the app's
		// private "cache" directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		live_webview.setWebChromeClient(mChromeClient);
		live_webview.setWebViewClient(mWebViewClient);
		live_webview.loadUrl(url + "?devicetype=Android");

	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation stays in this WebView with the device parameter added: "a.html"
			// becomes "a.html?devicetype=Android" and "a.html?x=1" becomes
			// "a.html?x=1&devicetype=Android". Returning true stops the WebView from also loading
			// the unmodified URL.
			live_webview.loadUrl(url + (url.contains("?") ? "&" : "?") + "devicetype=Android");
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			dismissProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			showProgress("正在加载节目数据");

		}

	};

	private WebChromeClient mChromeClient = new WebChromeClient() {
		private View myView = null;
		private CustomViewCallback myCallback = null;

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Denies location to the origin. false means the decision is not retained.
			callback.invoke(origin, false, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants double the estimated size, so a database estimated at 5 MB gets a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a custom view is already active, this call only releases it and returns, without
			// showing the new view.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			// The WebView is detached, and the full-screen view takes its place in the same
			// parent; onHideCustomView reverses the swap.
			ViewGroup parent = (ViewGroup) live_webview.getParent();
			parent.removeView(live_webview);
			parent.addView(view);
			showProgress("正在加载中");
			myView = view;
			myCallback = callback;
			mChromeClient = this;

			head.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		@Override
		public void onHideCustomView() {
			// Acts only while a custom view is showing; it puts back the WebView, the header and
			// portrait orientation.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(live_webview);
				myView = null;

				head.setVisibility(View.VISIBLE);
				showProgress("正在加载中");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		}

	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// What 1 dismisses the progress dialog and is sent 5 s after each configuration
			// change; what 2 starts playback.
			if (msg.what == 1) {
				dismissProgress();
			}else  if (msg.what == 2) {
				autoPlay();
			}

		};
	};

	private void showShare(String title, String content, String imgUrl,
			String shareUrl) {
		// The SDK is initialised on every share, before OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(title);
		// 标题的网络链接
		oks.setTitleUrl(shareUrl);
		// 分享文本
		oks.setText(content);
		// 图片的本地路径
		oks.setImagePath(imgUrl);
		// 图片的网络路径
		oks.setImageUrl(imgUrl);

		// 分享链接
		oks.setUrl(shareUrl);
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(shareUrl);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏

		}
		// Whatever the new orientation, any progress dialog shown during the custom view swap is
		// dismissed 5 seconds later.
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pauseVideo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		autoPlay();
	}

	public void autoPlay() {
		// Only the first video element on the page, v[0], is played or paused.
		String video_event = "javascript: " + "var v = document.getElementsByTagName('video'); v[0].play();";
		live_webview.loadUrl(video_event);
	}
	
	public void pauseVideo()
	{
		String video_event = "javascript: " + "var v = document.getElementsByTagName('video'); v[0].pause();";
		live_webview.loadUrl(video_event);
		
	}

}
