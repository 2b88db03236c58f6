/*
 * Application entry point that keeps a static instance and, in onCreate, configures logging,
 * multidex, the HTTP client, screen density scaling against a 375 design width, and the WeChat and
 * Alipay social platforms. It then resolves a distribution channel name and calls initSdks.
 * initSdks starts the SDK manager, push and crash reporting, but only once the stored
 * "SHOW_PROTOCOL_DIALOG" flag is true.
 */
package com.selrivia.aixuepinyin.application;

import app.http.HttpClient;
import app.util.AppUtils;
import app.util.DensityAdapter;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gb.socialali.PlatformALi;
import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.PlatformConfig;
import com.gb.socialwx.PlatformWX;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import sdk.SdkManager;

import common.PushHelper;

import com.gb.socialcore.model.PlatformConfigBuilder;

import zuo.biao.library.base.BaseApplication;

/**
 * 程序入口
 */
public class DemoApplication extends BaseApplication {

    /**
     * Assigned at the start of onCreate; isDebuggable reads the application info through it.
     */
    public static DemoApplication instance;

    /**
     * Channel resolved in onCreate; falls back to "debug" when no channel is found.
     */
    public String channel;

    public static DemoApplication getInstance() {
        return instance;
    }

    /**
     * The debuggable flag only switches logging as a whole; console output is always on, file
     * logging is off and stack depth is one frame.
     */
    public void initLogger(String tag, boolean debuggable) {
        //日志LOG
        LogUtils.getConfig().setLogSwitch(debuggable).setConsoleSwitch(true).setGlobalTag(tag).setLogHeadSwitch(true).setLog2FileSwitch(false).setDir("").setFilePrefix(tag).setBorderSwitch(true).setConsoleFilter(LogUtils.V).setFileFilter(LogUtils.V).setStackDeep(1);
    }

    /**
     * SDK初始化
     */
    public void initSdks() {
        //检测到没有同意协议, 那么不初始化
        if (!SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG")) {
            // Without the consent flag nothing below runs: no SDK manager, push or crash
            // reporting.
            return;
        }

        SdkManager.getInstance().init(this);


        PushHelper.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", !isDebuggable());


        Log.d("AAAAA", "onCreate: " + channel);
    }

    /**
     * 判断是否处于debug模式
     *
     * @return true:是; false:否
     */
    public final boolean isDebuggable() {
        boolean debuggable = false;
        try {
            ApplicationInfo info = instance.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the manifest flags; any other bits set in
            // info.flags do not affect the result.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            // debuggable变量默认false
        }
        // If instance is still null, the NullPointerException is caught above and the method
        // reports false.
        return debuggable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initLogger, because isDebuggable dereferences instance.
        instance = this;

        //初始化日志
        initLogger("MyLogger", isDebuggable());

        //解决4.X 无法使用 onCreate 一次性加载多个dex文件
        MultiDex.install(this);

        HttpClient.getInstance().init();

        DensityAdapter.init(this, 375.0F);

        SocialComponent.init(true, PlatformConfigBuilder.create()
                .put("wei_xin",
                        PlatformConfig.create(PlatformWX.class)
                                .setAppId("YOUR_WECHAT_APP_ID")
                )
                .put("ali",
                        PlatformConfig.create(PlatformALi.class)
                ).build());

        String channelId = ChannelReaderUtil.getChannel(this);
        String umengChannel = AppUtils.getMetaData(this, "UMENG_CHANNEL", "Default");
        // Manifest meta-data wins unless it equals "Default", the fallback passed in. For example,
        // a reader channel "a" with meta-data "Default" keeps "a", while meta-data "b" gives "b".
        if (!"Default".equals(umengChannel)) {
            channelId = umengChannel;
        }

        // An empty or null result from both sources becomes "debug".
        channel = TextUtils.isEmpty(channelId) ? "debug" : channelId;

        //初始化sdk
        initSdks();
    }
}
