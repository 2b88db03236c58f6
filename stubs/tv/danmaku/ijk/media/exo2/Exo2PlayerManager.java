// Stand-in for GSYVideoPlayer's Exo2PlayerManager (ExoPlayer kernel): only named as the kernel
// passed to PlayerFactory.setPlayManager; the stand-in plays through android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, whereas GSYVideoPlayer's Exo2PlayerManager is a working player manager that builds
 * and drives an ExoPlayer, so nothing in this class can play media.
 */
public class Exo2PlayerManager {
}
