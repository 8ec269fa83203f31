/*
 * Hosts the player screen: it inflates the player layout, finds the ITVPlayer fragment in the
 * hosting Activity, and wires up the overlay views. iPlayerStatusCall receives player events and
 * switches the loading and empty overlays. iPlayControl is given to the seek progress pop and the
 * head pop, so their controls act on the player and on the optional PlayerViewCall. startPlay
 * records the URL, live flag and resume point, then posts the actual start. The resume point is
 * applied once, when playback first reports a start. Detaching from the window destroys playback.
 */
package com.fenberen.phone.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.player.utils.IPlayControl;
import com.fenberen.phone.player.utils.IPlayerStatusCall;
import com.fenberen.phone.player.utils.ITVPlayer;
import com.fenberen.phone.player.utils.PlayerViewCall;
import com.fenberen.phone.player.views.DetailHeadPop;
import com.fenberen.phone.player.views.DetailSeekProgressPop;

public class PlayerContentView extends RelativeLayout {

	public PlayerContentView(Context context) {
		super(context);
		initView(context);
	}

	public PlayerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private ITVPlayer itvPlayer; // 播放界面
	private DetailSeekProgressPop progressPop; // 进度条
	private DetailHeadPop detailHeadPop;

	private View progressLay;
	private TextView progressMsg;

	private View cover_plant;
	private View empty;
	private TextView playMsg;

	private PlayerViewCall playerViewCall;

	/**
	 * Returned by iPlayControl.getTitle; it stays empty until setTitle is called.
	 */
	private String title = "";
	private String playUrl;
	private boolean isLive;
	/**
	 * Resume position in milliseconds, used and cleared in onStartPlay.
	 */
	private long seekWhenStart = 0;

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.detail_player_layout,
				this, true);

		// Skipped in the layout editor, which has no Activity or fragment to look up.
		if (!isInEditMode()) {
			// Requires the context to be an Activity whose layout already holds playerFragment
			// implementing ITVPlayer. A null result here would make setStatusCall below throw.
			itvPlayer = (ITVPlayer) ((Activity) getContext())
					.getFragmentManager().findFragmentById(R.id.playerFragment);

			progressPop = (DetailSeekProgressPop) findViewById(R.id.PlaySeekProgressPop);
			detailHeadPop = (DetailHeadPop) findViewById(R.id.detailHeadPop);

			progressLay = findViewById(R.id.progressLay);
			progressMsg = (TextView) findViewById(R.id.progressMsg_loading);

			cover_plant = findViewById(R.id.cover_plant);
			empty = findViewById(R.id.empty);
			playMsg = (TextView) findViewById(R.id.playMsg);
			// Both pops follow progressPop's visibility: one tap hides both, the next shows both.
			cover_plant.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (progressPop != null) {
						if (progressPop.isShowing()) {
							progressPop.dismiss();
							detailHeadPop.dismiss();
						} else {
							progressPop.show();
							detailHeadPop.show();
						}
					}
				}
			});

			itvPlayer.setStatusCall(iPlayerStatusCall);
			progressPop.setIPlayControl(iPlayControl);
			detailHeadPop.setIPlayControl(iPlayControl);
		}
	}

	public void startPlay(String url, boolean live, long breakpoint) {
		playUrl = url;
		isLive = live;
		seekWhenStart = breakpoint;
		// Runs later on the UI thread and reads the fields at that time, so the most recent
		// startPlay values win.
		post(new Runnable() {
			@Override
			public void run() {
				progressLay.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				progressMsg.setText("正在加载中...");
				itvPlayer.startGotoPlay(playUrl, isLive);
				progressPop.show();
			}
		});
	}

	public void release() {
		if (itvPlayer != null) {
			itvPlayer.destoryPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setScreenCallBack(PlayerViewCall playerViewCall) {
		this.playerViewCall = playerViewCall;
	}

	public boolean isPlaying() {
		return itvPlayer != null && itvPlayer.isPlaying();
	}

	public long getDuration() {
		return itvPlayer != null ? itvPlayer.getDuration() : 0;
	}

	public long getPosition() {
		return itvPlayer != null ? itvPlayer.getPosition() : 0;
	}

	/**
	 * Also used by onError to stop the player and clear the progress pop.
	 */
	public void resetPlay() {
		if (itvPlayer != null) {
			itvPlayer.stopPlayBack();
		}
		if (progressPop != null) {
			progressPop.resetView();
		}
	}

	public void destroyPlay() {
		if (itvPlayer != null) {
			itvPlayer.destoryPlay();
		}
	}

	public void continuePlay() {
		if (itvPlayer != null) {
			if (itvPlayer.isPaused()) {
				itvPlayer.resume();
			}
		}
	}

	public void videoPause() {
		if (itvPlayer != null) {
			if (itvPlayer.isPlaying()) {
				itvPlayer.pause();
			}
		}
	}

	public void setFullScreen(boolean b) {
		progressPop.show();
	}

	private IPlayerStatusCall iPlayerStatusCall = new IPlayerStatusCall() {

		@Override
		public void onStartPlay() {
			empty.setVisibility(View.GONE);
			progressLay.setVisibility(View.GONE);
			// Resume points of 5000 ms or less are ignored: a breakpoint of 3000 starts from the
			// beginning. A breakpoint of 60000 seeks to 60 s and is then cleared, so a restart
			// from play() begins at 0.
			if (seekWhenStart > 5 * 1000) {
				itvPlayer.seekTo(seekWhenStart);
				seekWhenStart = 0;
			}
		}

		@Override
		public void showBuffering(String msg) {
			progressMsg.setText("缓冲中...");
			progressLay.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideBuffering() {
			progressLay.setVisibility(View.GONE);
		}

		@Override
		public void onError() {
			empty.setVisibility(View.VISIBLE);
			progressLay.setVisibility(View.GONE);
			playMsg.setText(R.string.play_error_msg);
			// Besides the overlay, resetPlay stops the player again and resets the progress pop.
			resetPlay();
		}

		@Override
		public void onPlayFinish() {
			empty.setVisibility(View.VISIBLE);
			progressLay.setVisibility(View.GONE);
			playMsg.setText(R.string.play_finish_msg);
			if (playerViewCall != null)
				playerViewCall.onPlayFinish();
			itvPlayer.stopPlayBack();
		}

	};

	private IPlayControl iPlayControl = new IPlayControl() {

		@Override
		public boolean isLive() {
			return itvPlayer != null && itvPlayer.isLive();
		}

		@Override
		public boolean canSeek() {
			return itvPlayer != null && itvPlayer.canSeek();
		}

		@Override
		public boolean isPlaying() {
			return itvPlayer != null && itvPlayer.isPlaying();
		}

		@Override
		public long getDuration() {
			return itvPlayer != null ? itvPlayer.getDuration() : 0;
		}

		@Override
		public long getPosition() {
			return itvPlayer != null ? itvPlayer.getPosition() : 0;
		}

		@Override
		public void seekTo(long time) {
			if (itvPlayer != null) {
				itvPlayer.seekTo(time);
			}
		}

		@Override
		public String getTitle() {
			return title;
		}

		// When ITVPlayer.isPlaying is false, the stored playUrl is started over and the loading
		// overlay is shown. Otherwise the player is resumed, but only if it is paused.
		@Override
		public void play() {
			if (itvPlayer != null) {
				if (!itvPlayer.isPlaying()) {
					itvPlayer.startGotoPlay(playUrl, isLive);
					empty.setVisibility(View.GONE);
					progressLay.setVisibility(View.VISIBLE);
				} else {
					if (itvPlayer.isPaused()) {
						itvPlayer.resume();
					}
				}
			}
		}

		@Override
		public void pause() {
			if (itvPlayer != null) {
				if (itvPlayer.isPlaying()) {
					itvPlayer.pause();
				}
			}
		}

		@Override
		public boolean isPaused() {
			return itvPlayer != null && itvPlayer.isPaused();
		}

		// Without a playerViewCall this does nothing, and isFull reports false.
		@Override
		public void setFull(boolean isFull) {
			if (playerViewCall != null) {
				playerViewCall.onFullScreen(isFull);
			}
		}

		@Override
		public boolean isFull() {
			return playerViewCall != null && playerViewCall.isFullScreen();
		}

		@Override
		public void onBackPressed() {
			if (playerViewCall != null) {
				playerViewCall.onBackPressed();
			}
		}

		@Override
		public void gotoRemote() {
			if (playerViewCall != null) {
				playerViewCall.gotoRemote();
			}
		}
	};
}
