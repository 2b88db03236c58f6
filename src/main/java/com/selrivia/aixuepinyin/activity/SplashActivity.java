/*
 * Applies immersive bars, waits 500 ms on the main thread, initialises UserManager, opens
 * MainTabActivity and finishes with a fade.
 */
package com.selrivia.aixuepinyin.activity;

import com.gyf.immersionbar.ImmersionBar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.selrivia.aixuepinyin.R;

import app.user.UserManager;

/**
 * 启动页
 */
public class SplashActivity extends Activity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // UserManager is initialised before MainTabActivity's intent is built and started.
                UserManager.getInstance().init();
                startActivity(MainTabActivity.createIntent(SplashActivity.this));
                finish();
            }
        }, 500);
    }
}
