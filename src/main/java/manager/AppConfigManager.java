/*
 * Keeps the app's feature switches in memory and in SharedPreferences as one JSON string. Reads
 * load lazily on first use. Each save replaces the cached object, writes its JSON and posts a
 * sticky AppConfigEvent, which AccountTest counts to know a config has arrived.
 */
package manager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.model.AppConfig;

import org.greenrobot.eventbus.EventBus;

import event.AppConfigEvent;

/**
 * 功能开关，保存在 SharedPreferences，保存后发送粘性 AppConfigEvent
 */
public class AppConfigManager {
    private static final String KEY_APP_CONFIG = "KEY_APP_CONFIG";

    private static AppConfigManager instance;

    private AppConfig config;

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * @return 保存的开关，没有时为默认开关（不为 null）
     */
    public AppConfig getConfig() {
        // Parsed only on the first call; after that the cached object is returned until saveConfig
        // replaces it.
        if (config == null) {
            config = JSON.parseObject(SPUtils.getInstance().getString(KEY_APP_CONFIG, null), AppConfig.class);
        }
        // With nothing stored, parsing leaves null; a default is then cached but not written back,
        // so it is not persisted until saveConfig runs.
        if (config == null) {
            config = new AppConfig();
        }
        return config;
    }

    public void saveConfig(AppConfig appConfig) {
        config = appConfig;
        SPUtils.getInstance().put(KEY_APP_CONFIG, JSON.toJSONString(appConfig));
        // Sticky, so a subscriber that registers after the save still receives the latest event.
        EventBus.getDefault().postSticky(new AppConfigEvent());
    }
}
