/*
 * Formats playback positions for the player's time labels.
 */
package com.fenberen.phone.player.utils;

import java.util.Locale;

/**
 * Playback times as clock text.
 */
public class StringHelp {

    /** e.g. 3725000 ms gives "01:02:05"; under an hour "02:05". */
    public static String playTime2Str(long ms) {
        // Integer division drops the sub-second part: 3599999 ms is 3599 s, hours 0, so the short
        // form gives "59:59".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
