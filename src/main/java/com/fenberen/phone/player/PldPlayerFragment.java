/*
 * Plays a video or live stream in a fragment through a PLDVideoView whose buffering options are
 * set when the view is created. startGotoPlay resets the view, makes this fragment its error,
 * prepared, info and completion listener, then starts the given source. Player callbacks only post
 * message codes to a handler created in onCreate. That handler's handleMessage turns them into
 * IPlayerStatusCall calls and drops them when the fragment is detached. isLive gates seeking and
 * isPaused tracks pause and resume, and onCreate must have run before any callback arrives because
 * callbacks use mHandler without a null check.
 */
package com.fenberen.phone.player;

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
import com.fenberen.phone.player.utils.PLDVideoView;
import com.pili.pldroid.player.AVOptions;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 七牛播放器播放
 */
public class PldPlayerFragment extends BasePlayerFragment implements ITVPlayer, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener {
    private static final String TAG = PldPlayerFragment.class.getSimpleName();
    /**
     * Set by pause, cleared by resume and by each new startGotoPlay; resume acts only while it is
     * true.
     */
    private boolean isPaused = false;
    private Handler mHandler;
    private PLDVideoView mVideoView;
    /**
     * Holds the last source passed to startGotoPlay; the runnable there reads this field, not its
     * own argument, so it plays whatever was set last when it runs.
     */
    private String cSource;
    private boolean isLive;

    /**
     * May stay null; every dispatch in MyHandler checks it before calling.
     */
    private IPlayerStatusCall statusCall;

    public PldPlayerFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, so handleMessage, and with it every statusCall
        // method, runs on that thread's looper.
        mHandler = new MyHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.pld_player_fragment, container, false);
        mVideoView = (PLDVideoView) view.findViewById(R.id.bVideoView);
        // Options are applied once here, before any setVideoPath, so they hold for every source
        // later started on this view.
        AVOptions options = new AVOptions();
        options.setInteger("rtmp_buffer", 5000);
        options.setInteger("get-av-frame-timeout", 30 * 1000);
        options.setString("fflags", "nobuffer");
        mVideoView.setAVOptions(options);

        return view;
    }

    private void addPlayListener() {
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnCompletionListener(this);
        }
    }

    private void removePlayListener() {
        if (mVideoView != null) {
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnInfoListener(null);
            mVideoView.setOnCompletionListener(null);
        }
    }

    @Override
    public void startGotoPlay(final String url, boolean isLive) {
        cSource = url;
        this.isLive = isLive;
        runAfterCreate(new Runnable() {
            @Override
            public void run() {
                isPaused = false;
                removePlayListener();
                stopPlayBack();
                // Listeners are attached only after stopPlayBack, which detaches them; attaching
                // first would leave the new source with none.
                addPlayListener();
                mVideoView.setVideoPath(cSource);
                mVideoView.start();
            }
        });
    }

    @Override
    public boolean stopPlayBack() {
        try {
            // Drops queued status messages, so an error or completion posted for the previous
            // source is not delivered after a stop or restart.
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            if (mVideoView != null) {
                mVideoView.resetSurfaceView();
                removePlayListener();
                mVideoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, whether or not a stop happened.
        return false;
    }

    @Override
    public void setStatusCall(IPlayerStatusCall statusCall) {
        this.statusCall = statusCall;
    }

    @Override
    public boolean destoryPlay() {
        // When attached, the stop runs later on the UI thread, so this returns before mVideoView
        // is cleared; when detached, it runs at once on the caller's thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPlayBack();
                    mVideoView = null;
                }
            });
        } else {
            stopPlayBack();
            mVideoView = null;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Counts a started stream as playing even when paused: position 1200 with isPlaying false
        // still gives true, so pause() acts once position or duration is above zero.
        return mVideoView != null
                && (mVideoView.isPlaying() || (mVideoView.getCurrentPosition() > 0) || (mVideoView.getDuration() > 0));
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            Log.v(TAG, "pause()");
            mVideoView.pause();
            isPaused = true;
        }
    }

    @Override
    public boolean isPaused() {
        Log.v(TAG, "isPaused = " + isPaused);
        return isPaused;
    }


    @Override
    public void resume() {
        // Goes through isPaused(), so each resume attempt also logs the flag.
        if (mVideoView != null && isPaused()) {
            Log.v(TAG, "resume()");
            mVideoView.start();
            isPaused = false;
        }
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            // A null mVideoView, as after destoryPlay, throws here and is caught, so 0 is
            // returned.
            duration = mVideoView.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public long getPosition() {
        long position = 0;
        try {
            position = mVideoView.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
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
        // Live sources ignore seeks, matching canSeek.
        if (!isLive()) {
            try {
                if (mVideoView != null) {
                    mVideoView.seekTo(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Log.v(TAG, "onCompletion()");
        // Callbacks only post codes; MyHandler does the stopping and notifying on its own thread.
        mHandler.sendEmptyMessage(MediaStatic.MSG_PLAY_COMPLETE);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.v(TAG, "onError()");
        mHandler.sendEmptyMessage(MediaStatic.MSG_PLAY_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.v(TAG, "onInfo()");
        switch (what) {
            // video rendering started
            case 3:
                Log.v(TAG, "开始显示视频！");
                break;
            // audio rendering started
            case 10002:
                Log.v(TAG, "开始播放音频！");
                break;
            // buffering started
            case 701:
                Log.v(TAG, "视频开始缓冲....");
                mHandler.sendEmptyMessage(MediaStatic.MSG_BUFFERING_START);
                break;
            // buffering ended
            case 702:
                Log.v(TAG, "视频缓冲结束！");
                mHandler.sendEmptyMessage(MediaStatic.MSG_BUFFERING_END);
                break;
        }
        // Returns true for every info code, including those not listed.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mHandler.sendEmptyMessage(MediaStatic.MSG_START_PLAY);
        Log.v(TAG, "onPrepared()");
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.v(TAG, "onSeekComplete()");
    }

    /**
     * Maps each MediaStatic code to one statusCall method; other codes fall through to the default
     * and are ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is detached are dropped, so an error then
            // neither stops playback nor notifies.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case MediaStatic.MSG_PLAY_ERROR:
                    // Stops before notifying, as on completion, so a source started from onError
                    // plays.
                    stopPlayBack();
                    if (statusCall != null) {
                        statusCall.onError();
                    }
                    break;
                case MediaStatic.MSG_BUFFERING_START:
                    if (statusCall != null) {
                        // Buffering is shown with an empty message text.
                        statusCall.showBuffering("");
                    }
                    break;
                case MediaStatic.MSG_BUFFERING_END:
                    if (statusCall != null) {
                        statusCall.hideBuffering();
                    }
                    break;
                case MediaStatic.MSG_START_PLAY:
                    if (statusCall != null) {
                        statusCall.onStartPlay();
                    }
                    break;
                case MediaStatic.MSG_PLAY_COMPLETE:
                    stopPlayBack();
                    if (statusCall != null) {
                        statusCall.onPlayFinish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
