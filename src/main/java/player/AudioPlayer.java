/*
 * Adds to MediaPlayerHolder the context and the listener of its owner. Both are public fields; the
 * listener stays null until setListener is called.
 */
package player;

import android.content.Context;

/**
 * Audio player of a screen or list: a MediaPlayerHolder with its owner's context and listener.
 */
public class AudioPlayer extends MediaPlayerHolder {

    public Context context;
    public PlayerListener listener;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
