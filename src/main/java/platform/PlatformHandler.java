/*
 * Contract every social platform implements. validate runs before execute and rejects a call by
 * throwing; execute reports through the callback. requiresHandlerActivity decides whether a relay
 * screen is used, and handleResultIntent takes the intent a platform app sends back, which
 * WXEntryActivity forwards. ImageUtils.createPlatform builds subclasses through their no-argument
 * constructor.
 */
package platform;

import android.app.Activity;
import android.content.Intent;

import com.gb.socialcore.model.ResultParams;

import callback.ResultCallback;

/**
 * 平台处理基类。SocialComponent 通过反射以无参构造方法创建子类。
 */
public abstract class PlatformHandler {

    /**
     * 执行前的检查，不通过时抛出异常，异常信息交给回调
     */
    public abstract void validate(Activity activity, String type, Object params) throws Exception;

    public abstract void execute(Activity activity, String type, Object params, ResultCallback callback);

    /**
     * 是否需要中转页面 HandlerActivity
     */
    public abstract boolean requiresHandlerActivity(String type);

    /**
     * 处理第三方App返回的Intent
     */
    public abstract void handleResultIntent(Activity activity, Intent intent);

    /**
     * Does nothing by default; a subclass that holds resources overrides it.
     */
    public void release() {
    }

    /**
     * Reports an unknown type through the callback instead of throwing. The type is passed as the
     * format argument of the error string.
     */
    public void onUnsupportedType(Activity activity, String type, ResultCallback callback) {
        callback.onResult(ResultParams.create()
                .setMsg(activity.getString(SocialStringIds.error_platform_type, type)));
    }
}
