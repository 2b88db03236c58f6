/*
 * Creates its player when constructed and drops it on release, after which the field is null and
 * any direct use of it must check for null.
 */
package player;

import android.media.MediaPlayer;

/**
 * Holds one android.media.MediaPlayer for as long as its owner needs it.
 */
public class MediaPlayerHolder {

    public MediaPlayer mediaPlayer = new MediaPlayer();

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Nulling the field makes a second release do nothing and makes isPlaying report false
     * afterwards.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
