/* Stand-in for the ijkplayer library (not served by any registry): the player listener interfaces the app names. */
package tv.danmaku.ijk.media.player;

/**
 * No playback methods or constants here, unlike ijkplayer's IMediaPlayer.
 */
public interface IMediaPlayer {
    interface OnCompletionListener { void onCompletion(IMediaPlayer mp); }

    interface OnErrorListener { boolean onError(IMediaPlayer mp, int what, int extra); }

    interface OnInfoListener { boolean onInfo(IMediaPlayer mp, int what, int extra); }

    interface OnPreparedListener { void onPrepared(IMediaPlayer mp); }

    interface OnSeekCompleteListener { void onSeekComplete(IMediaPlayer mp); }
}
