/*
 * Declares the playback controls a player screen exposes: title, play and pause, fullscreen,
 * seeking, position, duration, live state, remote and back.
 */
package com.fenberen.phone.player.utils;

public interface IPlayControl {
    String getTitle();

    void pause();

    void play();

    boolean isPlaying();

    boolean isPaused();

    boolean isFull();

    void setFull(boolean full);

    void seekTo(long pos);

    long getPosition();

    boolean canSeek();

    void gotoRemote();

    boolean isLive();

    long getDuration();

    void onBackPressed();
}
