// Stand-in for GSYVideoPlayer's PlayerFactory: records the chosen player kernel. The stand-in has
// one kernel, android.media.MediaPlayer, which plays for every choice.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> sPlayerManager;

    public static void setPlayManager(Class<?> playManager) {
        // Nothing reads this field here, unlike GSYVideoPlayer, which builds each new player from
        // the chosen class.
        sPlayerManager = playManager;
    }
}
