/*
 * Bottom control bar for on-demand playback, with a seek bar, current and total time, and
 * play/pause, mute and full-screen check boxes, all acting through an IPlayControl. While shown, a
 * Timer ticks every 500 ms on a background thread and posts a refresh to the main-thread handler.
 * That refresh is held back by two flags while the user drags the seek bar and for 3 s after a
 * committed seek. Releasing the seek bar commits the seek 400 ms later. Any user action restarts a
 * 10-second auto-hide. show() starts the timer and dismiss() or detaching stops it.
 */
package com.fenberen.phone.player.views;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.player.utils.IPlayControl;
import com.fenberen.phone.player.utils.StringHelp;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 点播底部自定义控制栏
 */
public class DetailSeekProgressPop extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = DetailSeekProgressPop.class.getSimpleName();
    private CheckBox playBtn;
    /**
     * mSeekDiff starts at this value and is reset to it after each committed seek; in the shown
     * code it is otherwise only logged.
     */
    private static final int SEEK_DIFF = 20000;
    private int mSeekDiff = SEEK_DIFF;
    private SeekBar playSeek;
    private TextView curPositionTxv, maxPositionTxv;
    private CheckBox voiceSwitch, fullSwitch;
    private AudioManager audioManger;
    private IPlayControl iPlayControl;
    private Handler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * False while the user drags or a seek is pending, so timer refreshes do not move the thumb
     * away from where the user put it.
     */
    private AtomicBoolean updateSeekBarTag = new AtomicBoolean(true);

    /**
     * False from a committed seek until seekDelayUpdateRun fires 3000 ms later, which gives the
     * player time to reach the new position before progress is read again.
     */
    private AtomicBoolean seekDelayShow = new AtomicBoolean(true);
    private static final Object SEEK_SYNC = new Object();
    private Runnable seekDelayRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (SEEK_SYNC) {
                // Cancels the 3-second timer left by an earlier seek, so it cannot turn refresh
                // back on before this seek's own delay has run.
                mHandler.removeCallbacks(seekDelayUpdateRun);
                seekDelayShow.set(false);
                if (iPlayControl != null && iPlayControl.isPlaying()) {
                    long Duration = iPlayControl.getDuration();
                    long seekTo = playSeek.getProgress();
                    // Progress is already in player time units because updateProgress sets the
                    // bar's max to the duration. The value is clamped into [0, duration]: progress
                    // 130000 with duration 120000 seeks to 120000.
                    if (seekTo < 0)
                        seekTo = 0;
                    if (seekTo > Duration)
                        seekTo = Duration;
                    if (iPlayControl.canSeek()) {
                        iPlayControl.seekTo(seekTo);
                        curPositionTxv.setText(StringHelp.playTime2Str(seekTo));
                        maxPositionTxv.setText(StringHelp.playTime2Str(Duration));
                    }
                }
                // Set whether or not a seek happened, so refresh resumes after a release that
                // found playback stopped.
                updateSeekBarTag.set(true);
                mSeekDiff = SEEK_DIFF;
                mHandler.postDelayed(seekDelayUpdateRun, 3000);
            }
            Log.v(TAG, "mSeekDiff = " + mSeekDiff);
        }
    };


    private Runnable seekDelayUpdateRun = new Runnable() {
        @Override
        public void run() {
            seekDelayShow.set(true);
        }
    };


    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.v(TAG, "onProgressChanged()");
            // updateProgress also fires this through setProgress, but with fromUser false, so
            // periodic refreshes do not keep the bar on screen.
            if (fromUser) {
                startDismiss();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (iPlayControl != null) {
                Log.v(TAG, "onStartTrackingTouch()");
                switch (seekBar.getId()) {
                    case R.id.seek_seekbar:
                        if (!iPlayControl.isLive()) {
                            if (iPlayControl.isPlaying() && iPlayControl.canSeek()) {
                                // Refresh is frozen only when a seek can follow. Otherwise the
                                // thumb keeps tracking playback during the drag.
                                updateSeekBarTag.set(false);
                            }
                        }
                        break;
                }

            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (iPlayControl != null) {
                Log.v(TAG, "onStopTrackingTouch()");
                switch (seekBar.getId()) {
                    case R.id.seek_seekbar:
                        if (!iPlayControl.isLive() && iPlayControl.isPlaying()) {
                            if (!iPlayControl.canSeek()) {
                                Toast.makeText(getContext(), "不能跳转！", Toast.LENGTH_SHORT).show();
                                // No seek is scheduled and the flags are left as they are.
                                return;
                            }
                            updateSeekBarTag.set(false);
                            // A release within 400 ms of the last one replaces the pending seek,
                            // so only the final position is sought.
                            mHandler.removeCallbacks(seekDelayRunnable);
                            mHandler.postDelayed(seekDelayRunnable, 400);
                        }
                        break;
                }


            }

        }
    };

    public DetailSeekProgressPop(Context context) {
        super(context);
        initView(context);
    }

    public DetailSeekProgressPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailSeekProgressPop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setIPlayControl(IPlayControl iPlayControl) {
        this.iPlayControl = iPlayControl;
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_seek_lay, this, true);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.play_pop_bg_color));
        // In the layout editor only the inflated layout is shown. The audio service, handler, view
        // references and listeners are set up only at run time.
        if (!isInEditMode()) {
            audioManger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mHandler = new Handler();

            playSeek = (SeekBar) findViewById(R.id.seek_seekbar);
            curPositionTxv = (TextView) findViewById(R.id.curPosi);
            maxPositionTxv = (TextView) findViewById(R.id.allPosi);

            voiceSwitch = (CheckBox) findViewById(R.id.player_voice);
            fullSwitch = (CheckBox) findViewById(R.id.fullScreen);
            playBtn = (CheckBox) findViewById(R.id.btnPlay);

            playBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iPlayControl != null) {
                        // Toggles between pause and play. Afterwards the button is checked when
                        // playback is paused or not playing at all.
                        if (iPlayControl.isPlaying() && !iPlayControl.isPaused()) {
                            iPlayControl.pause();
                        } else {
                            iPlayControl.play();
                        }

                        playBtn.setChecked(iPlayControl.isPaused());
                        if (!iPlayControl.isPlaying()) {
                            playBtn.setChecked(true);
                        }
                    }

                    startDismiss();
                }
            });

            fullSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iPlayControl != null) {
                        iPlayControl.setFull(!iPlayControl.isFull());
                        // The check state is the inverse of isFull, the same convention show()
                        // uses.
                        fullSwitch.setChecked(!iPlayControl.isFull());
                    }
                    startDismiss();
                }
            });
            voiceSwitch.setOnCheckedChangeListener(this);
            playSeek.setOnSeekBarChangeListener(seekChangeListener);


        }


    }


    /**
     * 每次操作页面延迟隐藏
     */
    private synchronized void startDismiss() {
        Log.v(TAG, "setDismissDelay()");
        if (isShowing()) {
            mHandler.removeCallbacks(dismissRunnable);
            mHandler.postDelayed(dismissRunnable, 10000);
        }
    }

    /**
     * Must run on the main thread with iPlayControl set. For live streams it hides the seek bar
     * and shows dashes in place of times.
     */
    private void updateProgress() {

        if (iPlayControl.isLive()) {
            curPositionTxv.setText(" -- ");
            maxPositionTxv.setText(" -- ");
            playSeek.setVisibility(GONE);
            return;
        }
        int curPosition = (int) iPlayControl.getPosition();
        int Duration = (int) iPlayControl.getDuration();
        if (curPosition < 0) {
            curPosition = 0;
        }
        if (Duration < 0) {
            Duration = 0;
        }
        Log.v(TAG, "curPosition=" + curPosition + ";Duration=" + Duration);

        playSeek.setVisibility(VISIBLE);
        // The max is set before the progress so the new position is not clamped to the old max:
        // with an old max of 0, setting progress 5000 first would leave it at 0.
        playSeek.setMax(Duration);
        playSeek.setProgress(curPosition);

        curPositionTxv.setText(StringHelp.playTime2Str(curPosition));
        maxPositionTxv.setText(StringHelp.playTime2Str(Duration));
    }


    /**
     * 隐藏操作栏
     */
    public void dismiss() {
        Log.v(TAG, "dismiss()");
        this.mHandler.removeCallbacks(dismissRunnable);

        mHandler.removeCallbacks(dismissRunnable);
        mHandler.removeCallbacks(seekDelayRunnable);
        // mTimer and mTimerTask are always assigned together, so checking one covers both.
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }

        setVisibility(View.GONE);

    }

    /**
     * 显示操作栏
     */
    public synchronized void show() {
        Log.v(TAG, "show()");
        setVisibility(View.VISIBLE);
        playSeek.requestFocus();
        if (iPlayControl != null)
            if (iPlayControl.isPlaying()) {
                updateProgress();
            }

        // Cancels any earlier timer so repeated show() calls do not stack refresh loops.
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // The first tick runs at once, then one every 500 ms.
        mTimer.schedule(mTimerTask, 0, 500);
        // The listener is detached while the box is synced to the real volume, so setChecked does
        // not mute or restore sound.
        voiceSwitch.setOnCheckedChangeListener(null);
        // Checked means the music stream is muted.
        voiceSwitch.setChecked(audioManger.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0);
        fullSwitch.setChecked(iPlayControl != null && !iPlayControl.isFull());
        voiceSwitch.setOnCheckedChangeListener(this);
        playBtn.setChecked((iPlayControl != null && iPlayControl.isPaused()));

        startDismiss();

    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the timer, and a cancelled Timer cannot schedule again, so a new one
        // is created if the bar is still visible.
        if (mTimer != null && isShowing()) {
            mTimer.cancel();
            mTimer = new Timer();
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 0, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
    }


    /**
     * Music volume saved when muting, so unmuting can bring it back.
     */
    private int preVol = 0;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking mutes the stream after saving the volume. Unchecking restores only if the
        // stream is still at 0, so a volume raised by other means is kept. A saved 0 becomes a
        // third of the max: max 15 restores 5.
        if (isChecked) {
            preVol = audioManger.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManger.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            if (preVol == 0) {
                preVol = audioManger.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
            }
            if (audioManger.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                audioManger.setStreamVolume(AudioManager.STREAM_MUSIC, preVol, 0);
            }

        }
    }

    /**
     * 全屏设置不显示
     */
    public void setFullScreenGone() {
        if(fullSwitch!=null){
            // INVISIBLE keeps the button's space in the layout, so the other controls do not
            // shift.
            fullSwitch.setVisibility(INVISIBLE);
        }
    }

    /**
     * 重新加载布局并显示
     */
    public void resetView() {
        // Drops every pending hide, seek and refresh post before the views are inflated again.
        // show() then replaces the running timer.
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        initView(getContext());
        show();
    }

    /**
     * Runs on the Timer's thread and only reads the flags there. All view work is posted to
     * mHandler because views may only be touched on the main thread. When playback is stopped it
     * only marks the button checked and skips the progress refresh.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isShowing() && iPlayControl != null && updateSeekBarTag.get()
                    && seekDelayShow.get()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iPlayControl != null) {
                            playBtn.setChecked((iPlayControl != null && iPlayControl.isPaused()));
                            if (!iPlayControl.isPlaying()) {
                                playBtn.setChecked(true);
                            } else {
                                updateProgress();
                            }

                        }

                    }
                });

            }

        }
    }


}
