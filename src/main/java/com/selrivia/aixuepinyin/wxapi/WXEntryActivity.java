/*
 * Screen the WeChat SDK returns results to. Both a fresh start and a new intent for an instance
 * that is already open go through handleResult, which passes the intent to the platform
 * SocialComponent holds and then closes the screen.
 */
package com.selrivia.aixuepinyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gb.socialcore.SocialComponent;

import platform.PlatformHandler;

/**
 * 微信登录、分享的结果页：微信把结果发到这里，交给当前平台处理后关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    /**
     * Handles results delivered while this screen is already open, which onCreate alone would
     * miss.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResult(intent);
    }

    public void handleResult(Intent intent) {
        PlatformHandler platform = SocialComponent.getInstance().getPlatform();
        if (platform != null) {
            platform.handleResultIntent(this, intent);
        }
        // Finishes even when no platform is set, so this empty screen never stays up.
        finish();
    }
}
