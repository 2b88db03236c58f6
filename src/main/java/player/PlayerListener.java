package player;

/**
 * Listener handed to an AudioPlayer by its owner.
 */
public interface PlayerListener {
}
