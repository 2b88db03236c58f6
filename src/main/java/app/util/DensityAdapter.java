/*
 * Rescales each Activity's DisplayMetrics so that the design width in dp spans the full screen
 * width. init stores the application metrics and the design width, captures the original density
 * and scaledDensity once, and registers a lifecycle callback that runs applyDensity on every
 * Activity as it is created. All state is static and shared, so init must run before the first
 * Activity is created.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 屏幕适配类
*/
public class DensityAdapter {
    /**
     * The system density captured by the first init; once it is nonzero it also blocks capturing
     * and registering again.
     */
    public static float density;
    /**
     * Updated on configuration changes, so the ratio scaledDensity/density carries the user's font
     * scale.
     */
    public static float scaledDensity;
    public static DisplayMetrics displayMetrics;
    public static float designWidth;

    /**
     * Each call registers another lifecycle callback, while the component callback is added only
     * on the first call, so init is meant to run once.
     */
    public static void init(@NonNull Application application,float dWidth) {
        // 获取当前的DisplayMetrics对象
        displayMetrics = application.getResources().getDisplayMetrics();
        designWidth = dWidth;
        // 注册Activity生命周期回调
        registerActivityCallbacks(application);

        if (density == 0) {
            density = displayMetrics.density;
            scaledDensity = displayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        // Reads the application's current metrics; only activities created
                        // afterwards pick up the new value.
                        setScaledDensity(application.getResources().getDisplayMetrics().scaledDensity);
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    public static float setScaledDensity(float newScaledDensity) {
        scaledDensity = newScaledDensity;
        return newScaledDensity;
    }

    public static void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                handleActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void handleActivityCreated(Activity activity) {
        adaptActivity(activity);
    }

    /**
     * 适配Activity
     */
    public static void adaptActivity(Activity activity) {
        applyDensity(activity);
    }
    /**
     * 按设计宽度修改Activity的density
     */
    public static void applyDensity(@Nullable Activity activity) {
        float targetDensity = 0.0f;
        try {
            // For example, widthPixels 1080 and designWidth 360 give a target density of 3.0.
            targetDensity = displayMetrics.widthPixels / designWidth;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Keeps the font scale. With an original density of 2.75 and scaledDensity of 3.3 (font
        // scale 1.2), the result is 3.3 / 2.75 × 3.0 = 3.6.
        float targetScaledDensity = scaledDensity / density * targetDensity;
        // DENSITY_DEFAULT is 160, so a target of 3.0 gives 480; the cast truncates any fraction.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        // Writes into the activity's resource metrics, so dp and sp conversions in that activity
        // use the new values.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        dm.density = targetDensity;
        dm.scaledDensity = targetScaledDensity;
        dm.densityDpi = targetDensityDpi;
    }
}
