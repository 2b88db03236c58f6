/*
 * Keeps one GSY video manager per string key. A manager is created on the first request for its
 * key and kept in a static map, and the static helpers look it up by key before acting on it.
 */
package videomanager;

import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One video manager per key, so several players (MultiSampleVideo) play side by side.
 */
public class VideoManager extends GSYVideoBaseManager {
    /**
     * Entries are only ever added here, so a manager lives for the rest of the process once it is
     * created.
     */
    private static final Map<String, VideoManager> managers = new HashMap<>();

    /**
     * Synchronized so that two callers asking for the same new key get the same instance.
     */
    public static synchronized VideoManager getManager(String key) {
        VideoManager manager = managers.get(key);
        if (manager == null) {
            manager = new VideoManager();
            managers.put(key, manager);
        }
        return manager;
    }

    public static boolean backFromFull(Context context, String key) {
        return backFromWindowFull(context, getManager(key));
    }

    public static void releaseVideos(String key) {
        VideoManager manager = getManager(key);
        if (manager.listener() != null) {
            // The listener hears completion before the player is released, so the playing view can
            // reset. An unknown key creates an empty manager only to release it.
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }
}
