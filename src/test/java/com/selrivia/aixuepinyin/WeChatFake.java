/*
 * Stands in for WeChat in Robolectric tests. install registers the com.tencent.mm package and
 * binds the "wei_xin" platform to FakePlatformWX, whose proxied IWXAPI records each outgoing
 * request in sent. reply packs a response into an intent and builds the given entry activity with
 * it; the proxy's handleIntent turns those extras back into a response for the handler. follow
 * builds whatever activity that entry activity started next.
 */
package com.selrivia.aixuepinyin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.PlatformConfig;
import com.gb.socialwx.PlatformWX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * Test side of WeChat, which is not installed here: PlatformWX with an IWXAPI that reports WeChat as
 * installed, keeps the request it is sent, and turns the reply intent WeChat would send back into the
 * BaseResp for the stored event handler. Everything else is the app's own code.
 */
public final class WeChatFake {
    /**
     * The last request given to sendReq; install clears it, so a test reads only its own request.
     */
    public static BaseReq sent;

    public static class FakePlatformWX extends PlatformWX {
        public FakePlatformWX() {
            // A dynamic proxy answers every IWXAPI method by its name alone; argument types are
            // not checked.
            api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getWXAppSupportAPI":
                                // The highest possible value, so any check of the supported API
                                // level passes.
                                return Integer.MAX_VALUE;
                            case "sendReq":
                                sent = (BaseReq) args[0];
                                return true;
                            case "handleIntent":
                                Bundle extras = ((Intent) args[0]).getExtras();
                                // The marker written by reply picks the response type: the pay
                                // command gives PayResp and anything else SendAuth.Resp, which
                                // fromBundle then fills from the same extras.
                                BaseResp resp = extras.getInt("fake_resp_type") == ConstantsAPI.COMMAND_PAY_BY_WX
                                        ? new PayResp() : new SendAuth.Resp();
                                resp.fromBundle(extras);
                                ((IWXAPIEventHandler) args[1]).onResp(resp);
                                return true;
                            default:
                                // Other boolean methods, such as registerApp or isWXAppInstalled,
                                // answer true; the rest answer null.
                                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        }
                    });
        }
    }

    /** WeChat "installed": the package exists and "wei_xin" runs on FakePlatformWX. */
    public static void install() {
        sent = null;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The config maps the "wei_xin" key to FakePlatformWX with a test app id.
        SocialComponent.platformConfigs.put("wei_xin", PlatformConfig.create(FakePlatformWX.class).setAppId("wxtestapp"));
    }

    /** WeChat's reply arriving at the app's entry activity (WXEntryActivity / WXPayEntryActivity). */
    public static Activity reply(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Added after toBundle so handleIntent can tell a pay response from a login response.
        bundle.putInt("fake_resp_type", resp.getType());
        return Robolectric.buildActivity(entry, new Intent().putExtras(bundle)).setup().get();
    }

    /** Builds the activity the given one started last (e.g. HandlerActivity). */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The started class is loaded by name; asSubclass throws ClassCastException if it is
            // not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
