/*
 * Plays a live stream inside a layout holding a top bar, a control bar with seek bar, a mute
 * checkbox, and buffering and loading panels. startPlay hands the item's URL to the BVideoView.
 * Player callbacks update flags and post messages to MyHandler, which is the only code that
 * changes the panels and the seek bar. A Timer reads position, duration and cache size every 500
 * ms and posts them the same way. Full-screen state in isFull is reported to the host through
 * FullScreenCall. destoryLive stops the timer, unmutes the stream and stops the player.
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
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.model.VideoItemMod;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerViewForLive extends RelativeLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		BVideoView.OnErrorListener, BVideoView.OnPreparedListener,
		BVideoView.OnInfoListener, BVideoView.OnSeekCompleteListener,
		BVideoView.OnCompletionListener,
		BVideoView.OnPlayingBufferCacheListener {
	private static final String TAG = VideoPlayerViewForLive.class.getSimpleName();
	/**
	 * Message codes for MyHandler, numbered in sequence so the five cannot collide. The handler
	 * also uses the literal codes 256, 258 and 4113.
	 */
	private static final int MSG_UPDATE_DURATION = 0x1001;
	private static final int MSG_START_BUFF = MSG_UPDATE_DURATION + 1;
	private static final int MSG_END_BUFF = MSG_START_BUFF + 1;
	private static final int MSG_START_LOADING = MSG_END_BUFF + 1;
	private static final int MSG_END_LOADING = MSG_START_LOADING + 1;

	private ImageView mRemoteImageView;

	private TextView mTitleTextView;
	private CheckBox playerVoice;
	private AudioManager audioManger;

	public ImageView mBackImageView;
	/**
	 * 手机SDK合作方提供的AK，必须设置
	 */
	private String AK = "YOUR_AK";

	/**
	 * 手机SDK合作方提供的SK，必须设置
	 */
	private String SK = "YOUR_SK";

	private final Object SYNC_Playing = new Object();

	/**
	 * 视频是否完成
	 */
	private boolean isComplete = false;
	/**
	 * 视频是否准备完毕
	 */
	private boolean isPrepared = false;
	/**
	 * 视频已缓冲的大小
	 */
	private int mCacheSize = 0;

	/**
	 * Set by videoPause and cleared by continuePlay, which does nothing unless this is true.
	 */
	private boolean isPaused = false;

	/**
	 * Set in onError and cleared by startPlay. While it is true, the timer task posts no progress
	 * updates.
	 */
	private boolean isErrored = false;

	private BVideoView mBVideoView;
	/**
	 * UI相关
	 */
	TextView curPosi, allPosi, progressMsg, progressMsg_loading;
	ImageView fullScreen;
	Context mContext;

	ImageButton playButton;
	LinearLayout ctrlLay, progressLay, progressLay_loading;

	SeekBar seekBar;

	Timer timer;

	TimerTask timerTask;

	private Handler mHandler;

	VideoItemMod itemMod;

	/**
	 * Hides both bars. startDismiss schedules it so the controls vanish 5 seconds after they were
	 * last shown.
	 */
	private Runnable ctrlDismiss = new Runnable() {

		@Override
		public void run() {
			ctrlLay.setVisibility(View.GONE);
			mTopLayout.setVisibility(View.GONE);
		}
	};

	private RelativeLayout mTopLayout;

	/**
	 * Mutes or unmutes the device-wide music stream, not just this player, so destoryLive unmutes
	 * it on teardown.
	 */
	private CompoundButton.OnCheckedChangeListener voiceCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				audioManger.setStreamMute(AudioManager.STREAM_MUSIC, true);
			} else {
				audioManger.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		}
	};

	/**
	 * Built in init without a Looper argument, so it handles messages on the thread that
	 * constructed the view. The timer thread and player callbacks post here so that view changes
	 * happen on that thread.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 256:// 播放结束
				playButton.setBackgroundResource(R.drawable.ico_player_play);
				break;
			case 258:
				Toast.makeText(getContext(), "播放出错！自动退出全屏状态！", Toast.LENGTH_LONG)
						.show();
				break;
			case 4113:
				MyApp.toast(mContext, "播放中出错，请尝试重新进入播放！");
				break;
			case MSG_UPDATE_DURATION:
				try {
					int progress = msg.arg1;
					int duration = msg.arg2;
					int bufPos = (Integer) msg.obj;

					// Copies the duration onto the action record as text. If no record was set,
					// the exception is swallowed and the seek bar does not move on that tick.
					model_actionRecord.duration = msg.arg2 + "";
					// Scales the position into the seek bar range. For example, position 30000 of
					// duration 120000 with max 1000 gives 0.25 * 1000 = 250.
					progress = (int) ((float) progress / duration * seekBar.getMax());
					seekBar.setProgress(progress);
				} catch (Exception e) {
				}
				break;
			case MSG_START_BUFF:
				progressLay.setVisibility(View.VISIBLE);
				break;
			case MSG_END_BUFF:
				progressLay.setVisibility(View.GONE);
				break;
			case MSG_START_LOADING:
				progressLay_loading.setVisibility(View.VISIBLE);
				break;
			case MSG_END_LOADING:
				progressLay_loading.setVisibility(View.GONE);
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Implemented by the host to resize its own layout. It receives the new state after each
	 * toggle.
	 */
	public interface FullScreenCall {
		public void onFullScreen(boolean isfull);
	}

	private FullScreenCall fullScreenCall;
	private Model_ActionRecord model_actionRecord;
	private OnLiveComplete onLiveComplete;

	/**
	 * Called from onCompletion after full-screen has been left.
	 */
	public interface OnLiveComplete{
		public void onComplete();
	}
	public VideoPlayerViewForLive(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public VideoPlayerViewForLive(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}

	public VideoPlayerViewForLive(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
	}

	/**
	 * The layout must be inflated before any findViewById call. Every constructor calls this, so
	 * views, listeners, the handler and the progress timer exist in each case.
	 */
	private void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.video_player_view_live,
				this, true);
		audioManger = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		BVideoView.setAKSK(AK, SK);
		mTopLayout = (RelativeLayout) findViewById(R.id.rl_topBar);

		mRemoteImageView = (ImageView) findViewById(R.id.iv_remote);
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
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

		mBVideoView.setOnErrorListener(this);
		mBVideoView.setOnPreparedListener(this);
		mBVideoView.setOnInfoListener(this);
		mBVideoView.setOnSeekCompleteListener(this);
		mBVideoView.setOnCompletionListener(this);
		mBVideoView.setOnPlayingBufferCacheListener(this);
		mBVideoView.showCacheInfo(false);
		seekBar.setOnSeekBarChangeListener(this);
		mBVideoView.setOnClickListener(this);
		mBVideoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch event but acts only on ACTION_UP, so one tap toggles the
				// bars once. Showing them restarts the hide countdown.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				if (ctrlLay.getVisibility() == View.VISIBLE) {
					ctrlLay.setVisibility(View.GONE);
					mTopLayout.setVisibility(View.GONE);
				} else {
					ctrlLay.setVisibility(View.VISIBLE);
					mTopLayout.setVisibility(View.VISIBLE);
					startDismiss();
				}
				return true;
			}
		});
		playButton.setOnClickListener(this);
		fullScreen.setOnClickListener(this);
		mHandler = new MyHandler();

		timer = new Timer();
		// Runs on the Timer's own thread, so it only reads player state and posts a message. It
		// skips the update while errored or not playing.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!isErrored && mBVideoView != null
						&& mBVideoView.isPlaying()) {
					int currentPosition = mBVideoView.getCurrentPosition();
					int duration = mBVideoView.getDuration();

					int cacheSize = mCacheSize;
					Log.e("cacheSize", cacheSize + "");
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_UPDATE_DURATION, currentPosition, duration,
							cacheSize));

				}
			}
		};
		// First update after 500 ms, then one every 500 ms until destoryLive cancels the timer.
		timer.schedule(timerTask, 500, 500);
		startDismiss();
	}

	/**
	 * Clears the error and prepared flags because onPrepared sets isPrepared again and only then
	 * hides the loading panel. Without a network, only the title and the stored item change and a
	 * toast is shown. isComplete is cleared only when playback starts.
	 */
	public void startPlay(VideoItemMod itemMod) {
		isErrored = false;
		isPrepared = false;
		this.itemMod = itemMod;
		mTitleTextView.setText(itemMod.PN);
		if (MyApp.netState) {
			playButton.setBackgroundResource(R.drawable.ico_player_pause);
			mHandler.sendEmptyMessage(MSG_START_LOADING);

			mBVideoView.setDecodeMode(1);
			mBVideoView.setVideoPath(itemMod.URL);

			mBVideoView.start();
			isComplete = false;
		} else {
			MyApp.toast(getContext(), "请连接网络后重试");
		}

	}

	public boolean isPlaying() {
		return mBVideoView != null && mBVideoView.isPlaying();
	}

	/**
	 * Resumes only if videoPause actually paused a prepared stream; otherwise the call is ignored.
	 */
	public void continuePlay() {
		if (isPaused) {
			if (null != mBVideoView) {
				if (isPrepared) {
					playButton
							.setBackgroundResource(R.drawable.ico_player_pause);
					mBVideoView.start();
					isPaused = false;
					isComplete = false;
				}
			}

		}
	}

	/**
	 * Does nothing before onPrepared fires. In that case isPaused stays false and a later
	 * continuePlay is ignored too.
	 */
	public void videoPause() {
		if (null == mBVideoView)
			return;
		if (isPrepared) {
			mBVideoView.pause();
			isPaused = true;
		}
	}

	/**
	 * Unmutes the stream first, then stops the timer so no further progress messages are posted,
	 * then stops the player. Any exception is printed and swallowed, so the caller never sees it.
	 */
	public void destoryLive() {
		try {
			audioManger.setStreamMute(AudioManager.STREAM_MUSIC, false);
			timer.cancel();
			timerTask.cancel();
			mBVideoView.stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayingBufferCache(int cacheSize) {
		mCacheSize = cacheSize;
	}

	@Override
	public boolean onError(int what, int extra) {
		isErrored = true;
		Message msg = mHandler.obtainMessage(4113, what, extra);
		mHandler.sendMessage(msg);
		if (fullScreenCall != null) {
			if (isFull) {
				isFull = false;
				fullScreenCall.onFullScreen(isFull);
				mHandler.sendEmptyMessage(258);
			}
		}
		return true;
	}

	@Override
	public void onCompletion() {
		mHandler.sendEmptyMessage(256);
		isComplete = true;
		if (fullScreenCall != null) {
			if (isFull) {
				isFull = false;
				fullScreenCall.onFullScreen(isFull);
			}
		}
		if (onLiveComplete != null) {
			onLiveComplete.onComplete();
		}
	}

	public void setOnLiveComplete(OnLiveComplete onLiveComplete) {
		this.onLiveComplete = onLiveComplete;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Maps the seek bar position back to a player position: 250 of max 1000 with duration 120000
	 * gives 30000. Nothing happens while the duration is not positive.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mBVideoView.getDuration() > 0) {
			int progress = seekBar.getProgress();
			progress = (int) (progress * 1.0f / seekBar.getMax() * mBVideoView
					.getDuration());
			mBVideoView.seekTo(progress);
		}

	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onPrepared() {
		isPrepared = true;
		mHandler.sendEmptyMessage(MSG_END_LOADING);
		mBVideoView.setVideoScalingMode(1);
		model_actionRecord.timeStart = System.currentTimeMillis();
	}

	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
		case 701:// 开始缓冲
			System.out.println("视频开始缓冲....");
			mHandler.sendEmptyMessage(MSG_START_BUFF);
			break;
		case 702:// 缓冲结束
			System.out.println("视频缓冲结束！");
			mHandler.sendEmptyMessage(MSG_END_BUFF);
			break;
		}
		return true;
	}

	/**
	 * Removing any pending hide first means repeated calls restart the 5 second countdown instead
	 * of stacking hides.
	 */
	private void startDismiss() {
		removeCallbacks(ctrlDismiss);
		postDelayed(ctrlDismiss, 5000);
	}

	/**
	 * Shared by the back button, the full-screen button, onError and onCompletion. Only the
	 * full-screen button also swaps its icon.
	 */
	boolean isFull = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.iv_back:
			if (fullScreenCall != null) {
				isFull = isFull ? false : true;
				fullScreenCall.onFullScreen(isFull);
				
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
			// If the item has finished, it restarts from the stored VideoItemMod; otherwise the
			// player resumes.
			if (mBVideoView.isPlaying()) {
				mBVideoView.pause();
				playButton.setBackgroundResource(R.drawable.ico_player_play);
			} else {
				if (!isComplete) {
					mBVideoView.resume();
					playButton
							.setBackgroundResource(R.drawable.ico_player_pause);
				} else if (isComplete) {
					startPlay(itemMod);
				}
			}
			break;
		case R.id.iv_remote:
			Intent intent = new Intent(mContext, NewActivity_Remote.class);
			mContext.startActivity(intent);
			break;
		// The icon is chosen from the state before toggling: leaving full-screen shows the
		// full-screen icon, and entering it shows the small icon.
		case R.id.fullScreen:
			if (fullScreenCall != null) {
				if (isFull) {
					fullScreen.setImageResource(R.drawable.ico_player_fullscreen);
				} else {
					fullScreen.setImageResource(R.drawable.ico_player_small);
				}
				isFull = isFull ? false : true;
				fullScreenCall.onFullScreen(isFull);
			}
			break;
		}
	}

	/**
	 * Both the handler and onPrepared write into this record, so it should be set before
	 * startPlay.
	 */
	public void setActionRecord(Model_ActionRecord model_actionRecord) {
		this.model_actionRecord = model_actionRecord;
	}

	public void setScreenCallBack(FullScreenCall call) {
		this.fullScreenCall = call;
	}

}
