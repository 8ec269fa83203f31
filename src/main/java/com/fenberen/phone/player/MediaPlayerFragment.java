/*
 * Plays a video source in this fragment's MyVideoView and reports what happens to a single
 * IPlayerStatusCall. The MediaPlayer callbacks land on the fragment, which turns each one into a
 * MediaStatic message on its own Handler. The handler then calls statusCall, but only while the
 * fragment is attached. startGotoPlay stores the URL and live flag, then through runAfterCreate
 * stops the current playback and starts the new source. stopPlayBack clears queued messages and
 * detaches the listeners, so a stopped player's events are not reported. Live sources do not seek.
 */
package com.fenberen.phone.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BasePlayerFragment;
import com.fenberen.phone.player.utils.IPlayerStatusCall;
import com.fenberen.phone.player.utils.ITVPlayer;
import com.fenberen.phone.player.utils.MediaStatic;
import com.fenberen.phone.player.utils.MyVideoView;

public class MediaPlayerFragment extends BasePlayerFragment implements ITVPlayer,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnCompletionListener {

	private static final String TAG = MediaPlayerFragment.class.getSimpleName();

	private MyVideoView mVideoView;

	/**
	 * When true, canSeek returns false and seekTo does nothing.
	 */
	private boolean isLive = false; //默认点播

	private IPlayerStatusCall statusCall;

	private String cSource;

	/**
	 * Set only by a successful pause() and cleared by resume() or startPlay; isPaused() reports
	 * this flag rather than asking the view.
	 */
	private boolean isPaused = false;

	/**
	 * Created in onCreate; the player callbacks post to it rather than calling statusCall
	 * directly.
	 */
	private Handler mHandler;

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages can still arrive after the fragment has left its activity; dropping them
			// keeps statusCall from being called then.
			if(getActivity()==null||!isAdded()){
				return;
			}
			switch (msg.what) {
			case MediaStatic.MSG_START_PLAY://开始播放
				if(statusCall!=null){
					statusCall.onStartPlay();
				}
				break;
			
			case MediaStatic.MSG_PLAY_ERROR: //播放出错
				Log.v(TAG,"播放出错！");
				// Stops before notifying, as on finish, so a source started from onError plays.
				stopPlayBack();
				if (statusCall != null) {
					statusCall.onError();
				}
				break;
				
			case MediaStatic.MSG_PLAY_COMPLETE: //播放结束
				// stopPlayBack also clears every other queued message, so a buffering message
				// queued behind completion is dropped.
				stopPlayBack();
				if (statusCall != null) {
					statusCall.onPlayFinish();
				}
				break;
				
			case MediaStatic.MSG_BUFFERING_START: //缓冲开始
				if (statusCall != null) {
					statusCall.showBuffering("缓冲开始!");
				}
				break; 
				
			case MediaStatic.MSG_BUFFERING_END: //缓冲结束
				if (statusCall != null) {
					statusCall.hideBuffering();
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	public MediaPlayerFragment() {
		Log.v(TAG, "MediaPlayerFragment()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView()");
		View view = inflater.inflate(R.layout.media_player_fragment, container,
				false);
		mVideoView = (MyVideoView) view.findViewById(R.id.surfaceView);
		return view;
	}

	/**
	 * startPlay calls this before setVideoPath, so the prepared callback of the new source reaches
	 * this fragment.
	 */
	private void addPlayListener() {
		if (mVideoView != null) {
			mVideoView.setOnErrorListener(this);
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnSeekCompleteListener(this);
			mVideoView.setOnCompletionListener(this);
		}
	}

	private void removePlayListener() {
		if (mVideoView != null) {
			mVideoView.setOnErrorListener(null);
			mVideoView.setOnPreparedListener(null);
			mVideoView.setOnInfoListener(null);
			mVideoView.setOnSeekCompleteListener(null);
			mVideoView.setOnCompletionListener(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void startGotoPlay(String url,boolean isLive) {
		Log.v(TAG, "startGotoPlay()");
		this.cSource = url;
		this.isLive = isLive;
		// The runnable reads cSource when it runs, so if startGotoPlay is called twice before it
		// runs, both runs play the second URL.
		runAfterCreate(new Runnable() {
			
			@Override
			public void run() {
				stopPlayBack();
				startPlay(cSource);				
			}
		});
	}


	/**
	 * A null url does nothing. A playing view has its listeners removed before it is stopped, so
	 * the old source's stop is not reported, and then the listeners are attached again for the new
	 * path.
	 */
	public void startPlay(String url) {
			Log.v(TAG, "startPlay()");
			if (url != null) {
				isPaused = false;
				Log.v(TAG,"URL = "+url);
				if (mVideoView != null && mVideoView.isPlaying()) {
					removePlayListener();
					mVideoView.stopPlayback();
				}
				addPlayListener();
				mVideoView.setVideoPath(url);
				mVideoView.start();
			}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v(TAG, "onError()");
		mHandler.sendEmptyMessage(MediaStatic.MSG_PLAY_ERROR);
		return false;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v(TAG, "onCompletion()");
		mHandler.sendEmptyMessage(MediaStatic.MSG_PLAY_COMPLETE);
	}
	/**
	* 准备完成后通知开始播放
	*/
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.v(TAG,"onPrepared()");
		mHandler.sendEmptyMessage(MediaStatic.MSG_START_PLAY);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.v(TAG,"onSeekComplete");
		// Reported as buffering end, so a buffering indicator shown during a seek is hidden when
		// the seek finishes.
		mHandler.sendEmptyMessage(MediaStatic.MSG_BUFFERING_END);
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.v(TAG,"onInfo()");
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.v(TAG, "视频开始缓冲....");
			mHandler.sendEmptyMessage(MediaStatic.MSG_BUFFERING_START);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.v(TAG, "视频缓冲结束！");
			mHandler.sendEmptyMessage(MediaStatic.MSG_BUFFERING_END);
			break;
		}
		// Returns true for every info code, including the ones not handled here.
		return true;
	}
	
	@Override
	public boolean stopPlayBack() {
		Log.v(TAG,"stopPlayBack()");
		try {
			if (mHandler != null) {
				// A null token removes every pending message and runnable, so a start, error or
				// finish message queued for the old source never reaches statusCall.
				mHandler.removeCallbacksAndMessages(null);
			}
			if (mVideoView != null) {
				removePlayListener();
				mVideoView.resetSurfaceView();
				mVideoView.stopPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns false, whether or not the stop succeeded.
		return false;
	}
	@Override
	public void setStatusCall(IPlayerStatusCall statusCall) {
		Log.v(TAG,"setStatusCall()");
		this.statusCall = statusCall;
	}

	@Override
		public boolean destoryPlay() {
			Log.v(TAG,"destroyPlay()");
			stopPlayBack();
			return false;
	}
	
	@Override
	public boolean isPlaying() {
		// A source counts as active when its position or duration is positive, so a video paused
		// at 30000 ms still returns true. PlayerContentView's play() relies on this to resume
		// rather than restart.
		return mVideoView != null
				&& (mVideoView.isPlaying()
						|| mVideoView.getCurrentPosition() > 0 || mVideoView
						.getDuration() > 0);
	}

	@Override
	public void pause() {
		Log.v(TAG,"pause()");
		// If the view cannot pause, isPaused stays false and a later resume() does nothing.
		if (mVideoView != null && mVideoView.canPause()) {
			mVideoView.pause();
			isPaused =true;
		}
	}

	@Override
	public boolean isPaused() {
		return isPaused;
	}

	@Override
	public void resume() {
		Log.v(TAG,"resume()");
		if (mVideoView != null) {
			if(isPaused()){
				mVideoView.start();
				isPaused = false;
			}
		}
	}

	@Override
	public long getDuration() {
		long duration = 0;
		try{
			// Any exception, such as a null view before onCreateView, yields 0.
			duration = mVideoView.getDuration();
		}catch(Exception e){
			e.printStackTrace();
		}
		return duration;
	}

	@Override
	public long getPosition() {
		long pos = 0;
		try{
			pos = mVideoView.getCurrentPosition();
		}catch(Exception e){
			e.printStackTrace();
		}
		return pos;
	}

	@Override
	public boolean canSeek() {
		return !isLive();
	}

	@Override
	public boolean isLive() {
		return isLive;
	}

	@Override
	public void seekTo(long time) {
		Log.v(TAG, "seekTo()");
		if (!isLive()) {
			try {
				if (mVideoView != null) {
					// The cast keeps only the int part, so times above Integer.MAX_VALUE
					// milliseconds wrap.
					mVideoView.seekTo((int) time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
