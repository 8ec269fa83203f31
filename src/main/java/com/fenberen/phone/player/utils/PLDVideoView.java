/*
 * Adapts a MyVideoView to the method set of an ijk-style player view, so player code written
 * against IMediaPlayer callbacks runs on the system MediaPlayer. Every control call is forwarded
 * straight to the inner view. Each ijk listener is wrapped in the matching MediaPlayer listener,
 * which passes a null player and the original what/extra codes unchanged.
 */
package com.fenberen.phone.player.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video surface of the PLDroid player fragment: plays through the system MediaPlayer (a
 * MyVideoView inside) and reports to ijk-style listeners. The listeners get no player object
 * (null), as the system player is not an IMediaPlayer.
 */
public class PLDVideoView extends FrameLayout {

    private final MyVideoView video;

    public PLDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code with no attributes and sized to fill this frame, so the XML layout only
        // sizes the frame.
        video = new MyVideoView(context, null);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** PLDroid's options; the system player takes none. */
    public void setAVOptions(AVOptions options) {
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
        // A null listener clears the inner one instead of being wrapped, so a wrapper never calls
        // through null.
        video.setOnPreparedListener(l == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared(null);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        video.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The boolean is returned unchanged, so the ijk listener decides whether the error
                // counts as handled.
                return l.onError(null, what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener l) {
        video.setOnInfoListener(l == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return l.onInfo(null, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
        video.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion(null);
            }
        });
    }

    public void setVideoPath(String path) {
        video.setVideoPath(path);
    }

    public void start() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void seekTo(long ms) {
        // MediaPlayer seeks by int milliseconds, so the long is narrowed; positions up to about
        // 24.8 days survive the cast.
        video.seekTo((int) ms);
    }

    public long getDuration() {
        return video.getDuration();
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    public void resetSurfaceView() {
        video.resetSurfaceView();
    }
}
