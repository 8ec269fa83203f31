/*
 * Declares the engine operations PldPlayerFragment implements: start a source as live or not,
 * stop, destroy, pause, resume, seek and query state.
 */
package com.fenberen.phone.player.utils;

public interface ITVPlayer {
    void startGotoPlay(String cSource, boolean isLive);

    boolean stopPlayBack();

    void setStatusCall(IPlayerStatusCall statusCall);

    boolean destoryPlay();

    boolean isPlaying();

    void pause();

    boolean isPaused();

    void resume();

    long getDuration();

    long getPosition();

    boolean canSeek();

    boolean isLive();

    void seekTo(long position);
}
