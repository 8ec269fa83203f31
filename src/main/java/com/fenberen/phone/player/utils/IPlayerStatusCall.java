/*
 * Callbacks a player uses to report buffering, start, error and finish.
 */
package com.fenberen.phone.player.utils;

public interface IPlayerStatusCall {
    void showBuffering(String msg);
    void hideBuffering();
    void onError();
    void onPlayFinish();
    void onStartPlay();
}
