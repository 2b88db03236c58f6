/*
 * Keeps the signed-in user and the chosen textbook as JSON strings in SharedPreferences through
 * SPUtils and fastjson. The user lives in its own "user" store and is cached in memory: getUser
 * loads it once through init, and saveUser and clearUser update the cache and the store together
 * while leaving loaded true. The textbook and the pay-hiding flag are read from the default store
 * on every call, with no caching.
 */
package app.user;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.model.User;

import model.BookInfo;

/**
 * 当前用户与教材，保存在 SharedPreferences。
 * 用户单独存放在 "user" 文件中，清除用户时不影响其它设置和教材。
 */
public class UserManager {
    private static final String USER_STORE = "user";
    private static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";
    private static final String KEY_BOOK_INFO = "KEY_BOOK_INFO";
    private static final String KEY_HIDE_WECHAT_PAY = "KEY_HIDE_WECHAT_PAY";

    private static UserManager instance;

    private User user;
    /**
     * Stays false until the store has been read once, so getUser can tell a cache that was never
     * read from a logged-out null user.
     */
    private boolean loaded;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SPUtils userStore() {
        return SPUtils.getInstance(USER_STORE);
    }

    /**
     * 读取保存的用户
     */
    public void init() {
        user = JSON.parseObject(userStore().getString(KEY_CURRENT_USER, null), User.class);
        loaded = true;
    }

    /**
     * @return 当前用户，未登录为 null
     */
    public User getUser() {
        if (!loaded) {
            init();
        }
        return user;
    }

    /**
     * 保存用户
     */
    public void saveUser(User newUser) {
        user = newUser;
        loaded = true;
        userStore().put(KEY_CURRENT_USER, JSON.toJSONString(newUser));
    }

    /**
     * 清除保存的用户
     */
    public void clearUser() {
        // clear wipes every key in the "user" store, not only the current user, but leaves the
        // default store holding the textbook and flags untouched.
        userStore().clear();
        user = null;
        loaded = true;
    }

    /**
     * Removes a single key from the "user" store only; the in-memory user is not changed.
     */
    public void remove(String key) {
        userStore().remove(key);
    }

    /**
     * @return 当前教材，未选为 null
     */
    public BookInfo getBookInfo() {
        return JSON.parseObject(SPUtils.getInstance().getString(KEY_BOOK_INFO, null), BookInfo.class);
    }

    public void saveBookInfo(BookInfo bookInfo) {
        SPUtils.getInstance().put(KEY_BOOK_INFO, JSON.toJSONString(bookInfo));
    }

    public boolean isWechatPayHidden() {
        return SPUtils.getInstance().getBoolean(KEY_HIDE_WECHAT_PAY);
    }
}
