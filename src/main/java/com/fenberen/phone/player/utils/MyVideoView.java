/*
 * Wraps the platform VideoView so the host can get a seek-complete callback, which VideoView does
 * not offer itself. The constructor installs its own prepared listener. That listener attaches the
 * stored seek listener to each newly prepared MediaPlayer and then forwards to the host's prepared
 * listener.
 */
package com.fenberen.phone.player.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * System-MediaPlayer video surface: android's VideoView plus a seek-complete listener (set on the
 * player once it is prepared) and a surface reset that clears the last frame.
 */
public class MyVideoView extends VideoView {

    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnSeekCompleteListener onSeekComplete;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(onSeekComplete);
                if (onPrepared != null) {
                    onPrepared.onPrepared(mp);
                }
            }
        });
    }

    /**
     * Only stores the listener; calling super here would replace the constructor's wrapper, and
     * the seek listener would then never be attached.
     */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    /** Drops and recreates the surface, so the last frame is no longer shown. */
    public void resetSurfaceView() {
        int visibility = getVisibility();
        setVisibility(GONE);
        setVisibility(visibility);
    }
}
