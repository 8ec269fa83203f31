/*
 * Wraps a BVideoView in a control layout made of a top bar, a bottom control bar with a seek bar,
 * a loading overlay and a buffering overlay. Player callbacks and a 500 ms timer running on a
 * background thread post messages to a Handler, which changes the views on the thread that built
 * this view. startPlay loads the saved breakpoint for the item's PD, and onPrepared seeks to it.
 * onCompletion and destory rewrite that breakpoint only when the position lies more than 10 from
 * both ends. Shown controls hide again after 5 s, and full-screen changes are reported through
 * FullScreenCall.
 */
package com.fenberen.phone.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.NewActivity_Remote;
import com.fenberen.phone.R;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.Model_BreakPoint;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.player.utils.StringHelp;

import java.util.Timer;
import java.util.TimerTask;

/**
 *         视频播放控制自定义View
 */
public class VideoPlayerView extends RelativeLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, BVideoView.OnErrorListener, BVideoView.OnPreparedListener,
		BVideoView.OnInfoListener, BVideoView.OnSeekCompleteListener, BVideoView.OnCompletionListener,
		BVideoView.OnPlayingBufferCacheListener {

	private static final String TAG = VideoPlayerView.class.getSimpleName();
	/**
	 * 开发者的码
	 */
	private String AK = "YOUR_BAIDU_AK";
	private String SK = "YOUR_BAIDU_SK";
	private final Object SYNC_Playing = new Object();
	/**
	 * 顶部工具bar
	 */
	private RelativeLayout mTopLayout;
	/**
	 * Supplied through setActionRecord; each progress update writes the current duration into it
	 * as a string.
	 */
	private Model_ActionRecord model_actionRecord;
	private ImageView mRemoteImageView;

	/**
	 * Checking it mutes the music stream for the whole device, not only this player.
	 */
	private CheckBox playerVoice;
	public ImageView mBackImageView;
	private AudioManager audioManger;

	/**
	 * Sent by the timer with the position in arg1, the duration in arg2 and the cache size, boxed,
	 * in obj.
	 */
	private static final int MSG_UPDATE_DURATION = 4097;

	/**
	 * Posted from onInfo codes 701 and 702 to show or hide progressLay.
	 */
	private static final int MSG_START_BUFF = 4098;
	private static final int MSG_END_BUFF = 4099;

	/**
	 * Shows progressLay_loading from startPlay until onPrepared.
	 */
	private static final int MSG_START_LOADING = 4100;
	private static final int MSG_END_LOADING = 4101;

	/**
	 * Receives the new state after each toggle, and also receives false when an error or
	 * completion happens in full screen.
	 */
	public static interface FullScreenCall {
		void onFullScreen(boolean isFullScreen);
	}

	/**
	 * 是否播放完毕
	 */
	private boolean isComplete = false;
	/**
	 * 是否已准备安当播放
	 */
	private boolean isPrepared = false;

	private BVideoView mBVideoView;
	TextView curPosi, allPosi;
	SeekBar seekBar;
	ImageButton playButton;
	ImageView fullScreen;
	LinearLayout progressLay, progressLay_loading;
	TextView progressMsg, progressMsg_loading;
	LinearLayout ctrlLay;
	/**
	 * 播放缓冲大小
	 */
	private int mCacheSize = 0;
	/**
	 * 数据库
	 */
	DBHelperUtil dbHelp;
	/**
	 * Breakpoint record of the current item: the timer copies the position into BREAKPOINT while
	 * playing, and onPrepared fills TOTALTIME.
	 */
	Model_BreakPoint breakMod;
	/**
	 * Kept so the play button can restart the same item after completion.
	 */
	VideoItemMod itemMod;
	/**
	 * 是否暂停
	 */
	private boolean isPaused = false;
	/**
	 * 是否播放失败 ,-- 用作是否记录 播放记录的
	 */
	private boolean isErrored = false;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Views may only be changed on the thread the handler belongs to, so the timer and player
	 * callbacks post here instead of touching views.
	 */
	private Handler mHandler;

	/**
	 * 执行播放器布局 消失
	 */
	private Runnable ctrlDismiss = new Runnable() {

		// Hides both bars; posted by startDismiss, so it runs 5 s after the controls were last
		// shown.
		@Override
		public void run() {
			ctrlLay.setVisibility(View.GONE);
			mTopLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 播放器声音，勾选框
	 */
	private android.widget.CompoundButton.OnCheckedChangeListener voiceCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The checked state means muted.
			if (isChecked) {
				audioManger.setStreamMute(AudioManager.STREAM_MUSIC, true);
			} else {
				audioManger.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		}
	};

	/**
	 * Every constructor stores the context and runs init, so all three build the same view tree.
	 */
	public VideoPlayerView(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);

	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		// Attaching to this view makes the inflated children its own, which the findViewById calls
		// below rely on.
		LayoutInflater.from(context).inflate(R.layout.video_player_view, this,
				true);
		dbHelp = new DBHelperUtil(getContext());
		audioManger = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Credentials are set on the BVideoView class before any playback is started.
		BVideoView.setAKSK(AK, SK);
		mTopLayout = (RelativeLayout) findViewById(R.id.rl_topBar);
		mRemoteImageView = (ImageView) findViewById(R.id.iv_remote);
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		playerVoice = (CheckBox) findViewById(R.id.player_voice);
		mRemoteImageView.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		playerVoice.setOnCheckedChangeListener(voiceCheckedChangeListener);

		ctrlLay = (LinearLayout) findViewById(R.id.ctrlLay);
		progressLay = (LinearLayout) findViewById(R.id.progressLay);
		progressLay_loading = (LinearLayout) findViewById(R.id.progressLay_loading);
		mBVideoView = (BVideoView) findViewById(R.id.surfaceView);
		progressMsg = (TextView) findViewById(R.id.progressMsg);
		progressMsg_loading = (TextView) findViewById(R.id.progressMsg_loading);
		seekBar = (SeekBar) findViewById(R.id.seek_seekbar);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		fullScreen = (ImageView) findViewById(R.id.fullScreen);
		curPosi = (TextView) findViewById(R.id.curPosi);
		allPosi = (TextView) findViewById(R.id.allPosi);
		/**
		 * 播放器的各种监听
		 */
		mBVideoView.setOnErrorListener(this);
		// This view handles every player callback; reset detaches and reattaches this same set.
		mBVideoView.setOnPreparedListener(this);
		mBVideoView.setOnInfoListener(this);
		mBVideoView.setOnSeekCompleteListener(this);
		mBVideoView.setOnCompletionListener(this);
		mBVideoView.setOnPlayingBufferCacheListener(this);
		/**
		 * 视频缓冲信息显示关闭
		 */
		mBVideoView.showCacheInfo(false);
		// Only onStopTrackingTouch acts, so seeking happens once when the finger lifts.
		seekBar.setOnSeekBarChangeListener(this);
		mBVideoView.setOnClickListener(this);
		/**
		 * 控制器的显示和隐藏   --  触摸
		 */
		mBVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is consumed, but only ACTION_UP toggles, so one tap toggles the bars
				// exactly once.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				if (ctrlLay.getVisibility() == View.VISIBLE) {
					ctrlLay.setVisibility(View.GONE);
					mTopLayout.setVisibility(View.GONE);
				} else {
					ctrlLay.setVisibility(View.VISIBLE);
					mTopLayout.setVisibility(View.VISIBLE);
					// Showing the bars restarts the 5 s hide delay.
					startDismiss();
				}
				return true;
			}
		});
		playButton.setOnClickListener(this);
		fullScreen.setOnClickListener(this);
		// Created on the constructing thread, so handleMessage runs there.
		mHandler = new MyHandler();
		timer = new Timer();
		// Runs on the Timer's own thread every 500 ms and only reads player state; all view work
		// goes through mHandler.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// After an error, progress and BREAKPOINT stop updating, which freezes the value
				// that would be saved.
				if (isErrored)
					return;
				if (mBVideoView != null && mBVideoView.isPlaying()) {
					int currentPosition = mBVideoView.getCurrentPosition();
					int cacheSize = mCacheSize;
					Log.e("cacheSize", cacheSize + "");
					int duration = mBVideoView.getDuration();
					// Keeping the breakpoint current lets destory or onCompletion save the last
					// position without querying the player.
					breakMod.BREAKPOINT = currentPosition;
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_UPDATE_DURATION, currentPosition, duration,
							cacheSize));
				}
			}
		};
		// The first run comes after 500 ms, then one every 500 ms until destory cancels the timer.
		timer.schedule(timerTask, 500, 500);
		// The bars start visible and hide 5 s after construction.
		startDismiss();// 出现后隐藏
	}

	public void startPlay(VideoItemMod itemMod) {
		// Clearing isErrored restarts progress updates, and clearing isPrepared blocks pause and
		// continue until the new onPrepared.
		isErrored = false;

		isPrepared = false;

		this.itemMod = itemMod;
		// At most one breakpoint row exists per PD, because saving always deletes before
		// it adds.
		breakMod = dbHelp.getRecordBreakPoint(itemMod.PD);
		// With no stored row, a new record carries the item's PD and CD so that it can be saved
		// later.
		if (null == breakMod) {
			Log.v(TAG, "播放断点记录为空！");
			breakMod = new Model_BreakPoint();
			breakMod.PD = itemMod.PD;
			breakMod.CD = itemMod.CD;
		} else {
			Log.v(TAG, "播放断点:" + breakMod.BREAKPOINT + " s");
		}
		// Without a network, only a toast appears: no loading overlay is shown and the player
		// isn't started.
		if (MyApp.netState) {
			playButton.setBackgroundResource(R.drawable.ico_player_pause);
			// The overlay stays until onPrepared posts MSG_END_LOADING.
			mHandler.sendEmptyMessage(MSG_START_LOADING);
			mBVideoView.setDecodeMode(1);
			mBVideoView.setVideoPath(itemMod.URL);
			mBVideoView.start();
			// Clearing isComplete makes the play button resume rather than restart.
			isComplete = false;
		} else {
			MyApp.toast(getContext(), "请连接网络后重试");
		}

	}

	public boolean isPlaying() {
		return mBVideoView != null && mBVideoView.isPlaying();
	}

	public void continuePlay() {
		// Only resumes a pause made through videoPause, and only once the player is prepared;
		// otherwise it does nothing.
		if (isPaused && mBVideoView != null && isPrepared) {
			playButton.setBackgroundResource(R.drawable.ico_player_pause);
			mBVideoView.start();
			isPaused = false;
			isComplete = false;
		}
	}

	public void videoPause() {
		// Ignored before onPrepared; isPaused lets continuePlay resume later. The play button icon
		// is left as it is.
		if (mBVideoView != null && isPrepared) {
			mBVideoView.pause();
			isPaused = true;
		}
	}

	public long getBreakPoint() {
		// Returns 0 until startPlay has created a record.
		return breakMod != null ? breakMod.BREAKPOINT : 0;
	}

	public long getTotaltime() {
		return breakMod != null ? breakMod.TOTALTIME : 0;
	}

	/**
	 * 在结束播放时存入播放断点 清除缓存的断点纪录
	 */
	public void destory() {
		// Deletes the row and then adds it back if needed, so at most one row per PD remains. Any
		// exception is printed, and the steps after it are skipped.
		try {
			dbHelp.deleteRecordBreakPoint(breakMod.PD);
			// Example: with TOTALTIME 600, a BREAKPOINT of 300 is saved, while 595 fails the check
			// 595 < 590 and is not saved, so the next playback starts from the beginning.
			if (!isErrored && breakMod.BREAKPOINT > 10
					&& breakMod.BREAKPOINT < breakMod.TOTALTIME - 10) {
				dbHelp.addRecordBreakPoint(breakMod);
				Log.v(TAG, "插入播放记录：" + breakMod.BREAKPOINT + " s");
			}
			// Unmutes the music stream so the voice checkbox doesn't leave it muted after the
			// player closes.
			audioManger.setStreamMute(AudioManager.STREAM_MUSIC, false);
			timer.cancel();
			timerTask.cancel();
			mBVideoView.stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放过程中更新播放缓冲百分比
	 */
	@Override
	public void onPlayingBufferCache(int cacheSize) {
		// Only stored here; the timer reads it into each progress message.
		mCacheSize = cacheSize;
	}

	@Override
	public boolean onError(int arg0, int arg1) {
		// The flag stops timer updates and blocks saving the breakpoint in onCompletion and
		// destory.
		isErrored = true;
		// The handler shows a toast for 4113; arg0 and arg1 are passed along but not read.
		Message msg = mHandler.obtainMessage(4113, arg0, arg1);
		mHandler.sendMessage(msg);
		// Leaves full screen on an error, and message 258 explains why with a toast.
		if (null != fullScreenCall && isFull) {
			isFull = false;
			fullScreenCall.onFullScreen(isFull);
			mHandler.sendEmptyMessage(258);
		}
		return true;
	}

	@Override
	public void onCompletion() {
		// Uses the same delete-then-add rule as destory, skipped after an error.
		if (breakMod != null) {
			dbHelp.deleteRecordBreakPoint(breakMod.PD);
			if (!isErrored) {
				Log.e(TAG, "noError");
				if (breakMod.BREAKPOINT > 10
						&& breakMod.BREAKPOINT < breakMod.TOTALTIME - 10) {
					dbHelp.addRecordBreakPoint(breakMod);
					Log.v(TAG, "插入播放记录：" + breakMod.BREAKPOINT + " s");
				}
			}
		}
		// 256 switches the button back to the play icon.
		mHandler.sendEmptyMessage(256);
		// The next tap on the play button restarts through startPlay.
		isComplete = true;
		if (null != fullScreenCall && isFull) {
			isFull = false;
			fullScreenCall.onFullScreen(isFull);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// do nothing
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only seeks once the duration is known. Example: progress 250 of max 1000 with duration
		// 600 seeks to 150.
		if (mBVideoView.getDuration() > 0) {
			int rate = seekBar.getProgress();
			rate = (int) (((float) rate / (float) seekBar.getMax()) * mBVideoView
					.getDuration());
			mBVideoView.seekTo(rate);
		}
	}

	@Override
	public void onSeekComplete() {
		// do nothing
	}

	@Override
	public void onPrepared() {
		// Enables pause and continue, records the total time, then resumes from the breakpoint if
		// it lies more than 10 from both ends. Example: total 600 and breakpoint 120 seek to 120,
		// while breakpoint 5 starts from 0.
		isPrepared = true;
		mHandler.sendEmptyMessage(MSG_END_LOADING);
		breakMod.TOTALTIME = mBVideoView.getDuration();
		mBVideoView.setVideoScalingMode(1);
		if (breakMod.BREAKPOINT > 10
				&& breakMod.BREAKPOINT < breakMod.TOTALTIME - 10) {
			mBVideoView.seekTo(breakMod.BREAKPOINT);
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Only 701 and 702 are acted on; every code returns true.
		switch (what) {
		case 701: // 开始缓冲
			System.out.println("视频开始缓冲....");
			mHandler.sendEmptyMessage(MSG_START_BUFF);
			break;
		case 702: // 缓冲结束
			System.out.println("视频缓冲结束！");
			mHandler.sendEmptyMessage(MSG_END_BUFF);
			break;
		}
		return true;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_DURATION:
				try {
					int currentPosition = msg.arg1;
					int duration = msg.arg2;
					int cacheSize = (Integer) msg.obj;
					// The whole case sits in one try block that swallows exceptions, so a failure
					// here also skips the labels and the seek bar for that tick.
					model_actionRecord.duration = msg.arg2 + "";
					// Positions are scaled by 1000 before playTime2Str, so they are treated as
					// seconds.
					curPosi.setText(StringHelp
							.playTime2Str(currentPosition * 1000L));
					allPosi.setText(StringHelp
							.playTime2Str(mBVideoView.getDuration() * 1000L));
					// Scales the position onto the seek bar. Example: position 150 of duration 600
					// with max 1000 gives 250.
					int rate = (int) ((float) currentPosition
							/ (float) duration * (float) seekBar.getMax());
					seekBar.setProgress(rate);
				} catch (Exception e) {

				}
				break;
			case MSG_END_BUFF:
				progressLay.setVisibility(View.GONE);
				break;
			case MSG_START_LOADING:
				progressLay_loading.setVisibility(View.VISIBLE);
				break;
			case MSG_END_LOADING:
				progressLay_loading.setVisibility(View.GONE);
				break;
			case MSG_START_BUFF:
				progressLay.setVisibility(View.VISIBLE);
				break;
			case 4113: // 播放出错
				MyApp.toast(mContext, "播放中出错，请尝试重新进入播放！");
				break;
			case 256:
				playButton.setBackgroundResource(R.drawable.ico_player_play);
				break;
			case 258:
				Toast.makeText(getContext(), "播放出错！自动退出全屏状态！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private void startDismiss() {
		// Removing the pending hide first means repeated showings restart the 5 s window instead
		// of hiding early.
		removeCallbacks(ctrlDismiss);
		postDelayed(ctrlDismiss, 5000);
	}

	/**
	 * Null until setScreenCallBack is called; while it is null, both full-screen buttons do
	 * nothing.
	 */
	private FullScreenCall fullScreenCall;
	boolean isFull;

	public void setScreenCallBack(FullScreenCall fullScreenCall) {
		this.fullScreenCall = fullScreenCall;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_remote:  // 切换为远程控制页面
			Intent intent = new Intent(mContext, NewActivity_Remote.class);
			mContext.startActivity(intent);
			break;
		// Flips isFull and reports it, without changing the fullScreen button's icon.
		case R.id.iv_back:
			if (null != fullScreenCall) {
				isFull = !isFull;
				fullScreenCall.onFullScreen(isFull); // 切换全屏状态
			}
			break;
		case R.id.surfaceView:
			if (ctrlLay.getVisibility() == View.VISIBLE) {
				ctrlLay.setVisibility(View.GONE);
				mTopLayout.setVisibility(View.GONE);
			} else {
				ctrlLay.setVisibility(View.VISIBLE);
				mTopLayout.setVisibility(View.VISIBLE);
				startDismiss();
			}
			break;
		case R.id.btnPlay:
			// Playing means pause. Otherwise the player resumes if it hasn't completed, or
			// startPlay runs again for itemMod, which reloads the saved breakpoint.
			if (mBVideoView.isPlaying()) {
				mBVideoView.pause();
				playButton.setBackgroundResource(R.drawable.ico_player_play);
			} else {
				if (!isComplete) {
					mBVideoView.resume();
					playButton.setBackgroundResource(R.drawable.ico_player_pause);
				} else if (isComplete) {
					startPlay(itemMod);
				}
			}
			break;
		case R.id.fullScreen:
			if (null != fullScreenCall) {
				// The icon is chosen from the old state: entering full screen shows the
				// small-screen icon.
				if (isFull) {
					fullScreen
							.setImageResource(R.drawable.ico_player_fullscreen);
				} else {
					fullScreen
							.setImageResource(R.drawable.ico_player_small);
				}
				isFull = !isFull;
				fullScreenCall.onFullScreen(isFull);
			}
			break;
		}

	}

	Context mContext;

	/**
	 * Detaches the listeners while stopping, so callbacks raised by the stop don't reach this
	 * view, then reattaches them for the next startPlay.
	 */
	public void reset() {
		try {
			// Hides both overlays in case a buffer or load was still showing.
			mHandler.sendEmptyMessage(MSG_END_BUFF);
			mHandler.sendEmptyMessage(MSG_END_LOADING);
			mBVideoView.setOnErrorListener(null);
			mBVideoView.setOnPreparedListener(null);
			mBVideoView.setOnInfoListener(null);
			mBVideoView.setOnSeekCompleteListener(null);
			mBVideoView.setOnCompletionListener(null);
			mBVideoView.setOnPlayingBufferCacheListener(null);
			seekBar.setOnSeekBarChangeListener(null);
			mBVideoView.pause();
			mBVideoView.stopPlayback();
			mBVideoView.setOnErrorListener(this);
			mBVideoView.setOnPreparedListener(this);
			mBVideoView.setOnInfoListener(this);
			mBVideoView.setOnSeekCompleteListener(this);
			mBVideoView.setOnCompletionListener(this);
			mBVideoView.setOnPlayingBufferCacheListener(this);
			seekBar.setOnSeekBarChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The progress handler writes into this record before updating the labels and seek bar, so
	 * with no record set those updates do not happen.
	 */
	public void setActionRecord(Model_ActionRecord model_actionRecord) {
		this.model_actionRecord = model_actionRecord;
	}

}
