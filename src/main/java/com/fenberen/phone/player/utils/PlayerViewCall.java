/*
 * The host implements this so the player view can ask for its full-screen state and hand back
 * navigation, casting and end-of-playback events without knowing the host's type.
 */
package com.fenberen.phone.player.utils;

import com.fenberen.phone.player.VideoPlayerView;

/**
 * What PlayerContentView reports to its host: full-screen changes (FullScreenCall), back press,
 * "push to TV" and the end of playback; the host also tells whether it is full screen.
 */
public interface PlayerViewCall extends VideoPlayerView.FullScreenCall {
    boolean isFullScreen();

    void onBackPressed();

    void gotoRemote();

    void onPlayFinish();
}
