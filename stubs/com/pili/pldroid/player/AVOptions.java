/* Stand-in for the PLDroid player SDK (not served by any registry): player options by name. The app's
 * PLDVideoView plays through the system MediaPlayer, which takes none of them, so they are not kept. */
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }

    public void setString(String key, String value) {
    }
}
