/*
 * Singleton entry point for authorize, share and pay requests. init must run first to fill the
 * static config map. startPlatform then looks up the config for the platform key, instantiates its
 * PlatformHandler, validates the action, and stores the handler plus a pendingAction closure. The
 * closure runs either at once on the caller Activity or from HandlerActivity.onCreate when the
 * handler asks for the relay page. release, called from HandlerActivity.onDestroy, releases the
 * handler and drops the pending action.
 */
package com.gb.socialcore;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.gb.socialcore.model.PayParams;
import com.gb.socialcore.model.PlatformConfig;
import com.gb.socialcore.model.ResultParams;
import com.gb.socialcore.model.ShareEntity;

import java.util.Map;
import java.util.Objects;

import callback.ResultCallback;
import platform.PlatformHandler;
import platform.SocialStringIds;
import util.ImageUtils;
import util.SocialLog;

public class SocialComponent {

    /***
     * 静态内部类实现单例模式
     */
    public static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, which the JVM does lazily and thread-safely
         * on the first getInstance call.
         */
        public static final SocialComponent instance = new SocialComponent();

        public static SocialComponent getInstance() {
            return instance;
        }
    }

    /**
     * One shared result created with ERR_FAIL; each validation failure overwrites its msg before
     * handing it to the callback.
     */
    public ResultParams failResult;
    /**
     * Static and replaced wholesale by init, keyed by platform name such as the wei_xin key that
     * PlatformWX reads.
     */
    public static Map<String, PlatformConfig> platformConfigs;
    public PlatformHandler platform;
    public HandlerActivity.PendingAction pendingAction;

    /***
     * 初始化平台
     *
     * @param debugLogEnabled 是否打印日志
     * @param configs  第三方平台配置
     */
    public static void init(boolean debugLogEnabled,
                            Map<String, PlatformConfig> configs) {
        platformConfigs = configs;
        SocialLog.setDebug(debugLogEnabled);
    }

    /***
     * 通过内部静态类实现懒汉式单例模式
     *
     * @return SocialComponent单例对象
     */
    public static SocialComponent getInstance() {
        return SingletonHolder.getInstance();
    }

    public SocialComponent() {
        failResult = ResultParams.create();
    }

    /**
     * Only pendingAction is cleared; the platform field keeps its reference, so getPlatform still
     * returns the same handler afterwards.
     */
    public void release() {
        if (platform != null) {
            platform.release();
        }
        pendingAction = null;
    }

    public PlatformHandler getPlatform() {
        return platform;
    }

    public PlatformConfig getPlatformConfig(String platformName) {
        // Throws NullPointerException if init has not run, because platformConfigs is then null;
        // returns null for an unknown name.
        return platformConfigs.get(platformName);
    }

    public void authorize(@NonNull Activity activity,
                          @NonNull String platform,
                          @NonNull String type,
                          @NonNull ResultCallback callback) {
        // Here platform is the config key, and type becomes the way string passed on to the
        // handler.
        if (platform == null || type == null) {
            Objects.requireNonNull(callback, "ResultListener is a null");
            callback.onResult(failResult.setMsg("type is null"));
            return;
        }
        startPlatform(activity, platform, type, null, callback);
    }

    public void share(@NonNull Activity activity,
                      @NonNull String type,
                      @NonNull String way,
                      @NonNull ShareEntity shareEntity,
                      @NonNull ResultCallback callback) {
        if (type == null || way == null || shareEntity == null) {
            Objects.requireNonNull(callback, "ResultListener is a null");
            callback.onResult(failResult.setMsg("type or shareEntity is null"));
            return;
        }
        startPlatform(activity, type, way, shareEntity, callback);
    }

    public void pay(@NonNull Activity activity,
                    @NonNull String type,
                    @NonNull String way,
                    @NonNull PayParams payParams,
                    @NonNull ResultCallback callback) {
        if (type == null || way == null || payParams == null) {
            Objects.requireNonNull(callback, "ResultListener is a null");
            callback.onResult(failResult.setMsg("type or payParams is null"));
            return;
        }
        startPlatform(activity, type, way, payParams, callback);
    }

    public final void startPlatform(Activity activity, String type, String way,
                                    Object params,
                                    ResultCallback callback) {
        // A missing init and an unknown platform key are thrown to the caller instead of being
        // reported through the callback, unlike the handler and validate failures caught below.
        if (platformConfigs == null || platformConfigs.isEmpty()) {
            throw new NullPointerException("SocialComponent is not init");
        }

        PlatformConfig platformConfig = platformConfigs.get(type);
        //获取平台配置
        if (platformConfig == null) {
            throw new UnsupportedOperationException(activity.getString(SocialStringIds.error_platform_type,type));
        }
        Class<? extends PlatformHandler> clz
                = platformConfig.getPlatformClz();
        PlatformHandler platform = ImageUtils.createPlatform(clz);
        try {
            if (platform == null) {
                throw new UnsupportedOperationException(activity.getString(SocialStringIds.error_platform_type,type));
            }
            // Any exception from validate, for example a missing appId, becomes failResult
            // carrying the exception message, and nothing is launched.
            platform.validate(activity, way, params);
        } catch (Exception e) {
            callback.onResult(failResult.setMsg(e.getMessage()));
            return;
        }
        // Set only after validation passes, so a failed request leaves the previous handler in
        // place.
        this.platform = platform;
        // 执行时取当前平台，已释放则不执行
        pendingAction = (target) -> {
            PlatformHandler current = this.platform;
            if (current != null) {
                current.execute(target, way, params, callback);
            }
        };
        //如果平台需要页面来做转发、接收ResultIntent,则称为中转页面:HandlerActivity
        //如果平台不需要，则直接运行平台函数execute，在execute函数里进行要做的事情
        if (platform.requiresHandlerActivity(way)) {
            // start the HandlerActivity
            activity.startActivity(new Intent(activity, HandlerActivity.class));
            //设置启动页的淡入淡出效果
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            // Runs synchronously on the caller Activity, so execute happens before startPlatform
            // returns.
            runPendingAction(activity);
        }
    }

    public void runPendingAction(Activity activity) {
        // No-op when nothing is pending, for example after release, or when HandlerActivity opens
        // without a prior startPlatform.
        if (pendingAction != null) {
            pendingAction.run(activity);
        }
    }


}
