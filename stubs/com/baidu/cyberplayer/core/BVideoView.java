/* Stand-in for the Baidu CyberPlayer SDK (not served by any registry): a FrameLayout that plays through an inner
 * android.widget.VideoView (system MediaPlayer). Positions and durations are in seconds, as CyberPlayer's. */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BVideoView extends FrameLayout {

    public interface OnErrorListener { boolean onError(int what, int extra); }

    public interface OnPreparedListener { void onPrepared(); }

    public interface OnInfoListener { boolean onInfo(int what, int extra); }

    public interface OnSeekCompleteListener { void onSeekComplete(); }

    public interface OnCompletionListener { void onCompletion(); }

    public interface OnPlayingBufferCacheListener { void onPlayingBufferCache(int percent); }

    private final VideoView video;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnCompletionListener completionListener;
    private OnPlayingBufferCacheListener bufferListener;

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (seekCompleteListener != null) seekCompleteListener.onSeekComplete();
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (bufferListener != null) bufferListener.onPlayingBufferCache(percent);
                    }
                });
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return errorListener != null && errorListener.onError(what, extra);
            }
        });
        video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(what, extra);
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion();
            }
        });
    }

    /** CyberPlayer's licence keys; the system player needs none. */
    public static void setAKSK(String ak, String sk) {
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
        bufferListener = l;
    }

    /** The system player draws no cache overlay. */
    public void showCacheInfo(boolean show) {
    }

    /** The system player picks its decoder itself. */
    public void setDecodeMode(int mode) {
    }

    /** The inner VideoView always fits the video into the view. */
    public void setVideoScalingMode(int mode) {
    }

    public void setVideoPath(String path) {
        video.setVideoPath(path);
    }

    public void start() {
        video.start();
    }

    public void resume() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public int getCurrentPosition() {
        return video.getCurrentPosition() / 1000;
    }

    public int getDuration() {
        return Math.max(video.getDuration(), 0) / 1000;
    }

    public void seekTo(int seconds) {
        video.seekTo(seconds * 1000);
    }
}
