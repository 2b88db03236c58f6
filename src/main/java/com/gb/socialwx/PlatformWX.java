/*
 * WeChat implementation of PlatformHandler for login, three share targets, payment and mini
 * program launch. SocialComponent.startPlatform calls validate first, which rejects a missing
 * appId, an absent WeChat app or an SDK level below a threshold. execute then routes the action to
 * one method, which builds an SDK request and hands it to sendRequest with its own response
 * handler. sendRequest stores that handler in eventHandler, and handleResultIntent later feeds a
 * returned Intent to the SDK with it. requiresHandlerActivity is true, so the activity passed to
 * execute is the HandlerActivity that SocialComponent started, and each response handler finishes
 * it.
 */
package com.gb.socialwx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.MiniProgram;
import com.gb.socialcore.model.PayParams;
import com.gb.socialcore.model.PlatformConfig;
import com.gb.socialcore.model.ResultParams;
import com.gb.socialcore.model.ShareEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import callback.ResultCallback;
import platform.PlatformHandler;

import app.wechat.WxAuthHandler;
import app.wechat.WxPayHandler;
import app.wechat.WxShareHandler;
import app.wechat.WxStringIds;

public class PlatformWX extends PlatformHandler {
    /**
     * Created lazily by getApi and reused afterwards; sendRequest reads the field directly once
     * getApi has made sure it exists.
     */
    public IWXAPI api;
    public PlatformConfig config;
    /**
     * Response handler of the most recent request; each sendRequest replaces it, so only the
     * latest request's handler sees a returned Intent.
     */
    public IWXAPIEventHandler eventHandler;

    public PlatformWX() {
        // Fetched once at construction from the map given to SocialComponent.init, and null when
        // that map has no wei_xin entry.
        config = SocialComponent.getInstance().
                getPlatformConfig("wei_xin");
    }

    @Override
    public void validate(@NonNull Activity activity, @NonNull String type, @Nullable Object params) throws Exception {
        // Checked before getApi is used, because getApi reads config.getAppId and would fail on a
        // null config.
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException(
                    activity.getString(WxStringIds.error_appid, "微信"));
        }
        if (!getApi(activity).isWXAppInstalled()) {
            throw new IllegalArgumentException(
                    activity.getString(WxStringIds.error_install, "微信", "微信", "微信"));
        }
        // type is the way string from startPlatform; values without a case here pass validation
        // and are routed by execute.
        switch (type) {
            case "share_wx_timeline":
            case "share_wx_friend":
            case "share_wx_favorite":
                if (params != null) {
                    ShareEntity entity = (ShareEntity) params;
                    // 视频、音乐分享只支持网络地址
                    if (entity.getType() == 5
                            && !entity.getVideoUrl().startsWith("http")) {
                        throw new UnsupportedOperationException(
                                activity.getString(WxStringIds.wx_share_err_video));
                    }
                    if (entity.getType() == 4
                            && !entity.getMusicUrl().startsWith("http")) {
                        throw new UnsupportedOperationException(
                                activity.getString(WxStringIds.wx_share_err_music));
                    }
                }
                break;
            case "pay_wx":
                // The supported-API level reported by the installed WeChat is compared with a
                // minimum, and the action is refused before anything is sent when it falls below.
                if (getApi(activity).getWXAppSupportAPI() <
                        570425345) {
                    throw new UnsupportedOperationException(
                            activity.getString(WxStringIds.error_pay_sdk,
                                    "微信", "微信"));
                }
                break;
            case "mini_program_wx":
                if (getApi(activity).getWXAppSupportAPI() <
                        620757000) {
                    throw new UnsupportedOperationException(
                            activity.getString(WxStringIds.wx_mini_program_sdk));
                }
                break;
            // Other types, including login_wx, need only the appId and install checks above.
            default:

        }
    }

    public final IWXAPI getApi(Context context) {
        if (api == null) {
            // Built on the application context, so the cached API object does not keep the
            // Activity that first asked for it.
            api = WXAPIFactory.createWXAPI(
                    context.getApplicationContext(),
                    config.getAppId(),
                    true);
        }
        return api;
    }

    @Override
    public void execute(@NonNull Activity activity, @NonNull String type, @Nullable Object params, @NonNull ResultCallback callback) {
        switch (type) {
            case "login_wx":
                login(activity, callback);
                break;
            case "share_wx_timeline":
            case "share_wx_friend":
            case "share_wx_favorite":
                share(activity, type, (ShareEntity) params, callback);
                break;
            case "pay_wx":
                pay(activity, (PayParams) params, callback);
                break;
            case "mini_program_wx":
                launchMiniProgram(activity, (MiniProgram) params, callback);
                break;
            default:
                onUnsupportedType(activity, type, callback);
        }
    }

    @Override
    public boolean requiresHandlerActivity(String action) {
        // Every WeChat action goes through HandlerActivity, so results can arrive as Intents on
        // that relay page.
        return true;
    }

    @Override
    public void handleResultIntent(@NonNull Activity activity, @Nullable Intent intent) {
        // The SDK parses the Intent and calls back into eventHandler, which the last sendRequest
        // stored.
        getApi(activity).handleIntent(intent, eventHandler);
    }

    public final void login(Activity activity, ResultCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        // An empty or unset scope in PlatformConfig falls back to snsapi_userinfo.
        req.scope = TextUtils.isEmpty(config.getScope())
                ? "snsapi_userinfo" : config.getScope();
        sendRequest(activity, req, callback,
                activity.getString(WxStringIds.login_fail),
                new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        WxAuthHandler.handleAuthResp(activity, baseResp, callback);
                        // Finishing the relay triggers HandlerActivity.onDestroy, which releases
                        // SocialComponent.
                        activity.finish();
                    }
                });

    }

    public final void launchMiniProgram(Activity activity, MiniProgram miniProgram, ResultCallback callback) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram.programId;
        // path is left unset when empty, so the request carries only the program id and type.
        if (!TextUtils.isEmpty(miniProgram.path)) {
            req.path = miniProgram.path;
        }
        req.miniprogramType = miniProgram.miniprogramType;
        sendRequest(activity, req, callback,
                activity.getString(WxStringIds.wx_mini_program_fail),
                new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        WxAuthHandler.handleMiniProgramResp(activity, baseResp, callback);
                        activity.finish();
                    }
                });

    }

    public final void pay(Activity activity, PayParams params, ResultCallback callback) {
        // The request is built from the caller's PayParams plus the configured appId.
        BaseReq request = WxPayHandler.buildPayReq(params, config.getAppId());
        sendRequest(activity, request, callback,
                activity.getString(WxStringIds.pay_fail),
                new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        WxPayHandler.handlePayResp(activity, baseResp, callback);
                        activity.finish();
                    }
                });
    }

    public final void sendRequest(Activity activity, BaseReq req,
                                  ResultCallback callback, String errMsg,
                                  IWXAPIEventHandler handler) {
        // The appId is registered on every send, and the handler is stored before sending so it is
        // in place when a result Intent is dispatched.
        getApi(activity).registerApp(config.getAppId());
        this.eventHandler = handler;
        // A false return means the SDK did not send the request. The caller then gets a new
        // ERR_FAIL result carrying the given message, and the relay Activity is finished.
        if (!api.sendReq(req)) {
            callback.onResult(ResultParams.create().setMsg(errMsg));
            activity.finish();
        }
    }

    public final void share(Activity activity, String action, ShareEntity entity, ResultCallback callback) {
        // action selects the share target and is also passed to the response handler.
        BaseReq request = WxShareHandler.buildShareRequest(activity, action, entity);
        sendRequest(activity, request, callback,
                activity.getString(WxStringIds.share_fail),
                new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }

                    @Override
                    public void onResp(BaseResp baseResp) {
                        WxShareHandler.handleShareResp(activity,
                                baseResp, action, callback);
                        activity.finish();
                    }
                });
    }

}
