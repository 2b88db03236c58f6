/*
 * Lazy singleton that forwards closing requests to ActivityUtils, which tracks the open
 * activities.
 */
package stack;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 关闭界面（界面栈由 ActivityUtils 记录）
 */
public class ActivityStack {
    private static ActivityStack instance;

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 关闭除 clazz 以外的界面
     */
    public void finishAllExcept(Class<? extends Activity> clazz) {
        // Every open activity whose class is not clazz is finished; instances of clazz all stay.
        ActivityUtils.finishOtherActivities(clazz);
    }

    /**
     * Closes every tracked activity, including the one that calls this.
     */
    public void finishAll() {
        ActivityUtils.finishAllActivities();
    }
}
