/*
 * Relay Activity that launches a third-party app action and passes the Intent the app returns to
 * the current PlatformHandler held by SocialComponent. A fresh create runs SocialComponent's
 * pending action. Intents arriving through onNewIntent, onActivityResult or a recreated instance
 * go through dispatchIntent. It finishes itself after an activity result, on a content tap, or on
 * any resume after the first, and onDestroy releases SocialComponent.
 */
package com.gb.socialcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import platform.PlatformHandler;
import util.SocialLog;

public class HandlerActivity extends Activity {

    /**
     * 启动第三方App前要进行的操作
     */
    public interface PendingAction {
        /**
         * Receives the Activity that should launch the other app; HandlerActivity passes itself,
         * while SocialComponent may pass the caller directly.
         */
        void run(Activity activity);
    }

    /**
     * Cleared by the first onResume after creation, so only later resumes, such as coming back
     * from the other app, close the relay.
     */
    public boolean firstResume = true;

    /**
     * 把第三方App返回的数据发送给PlatformHandler
     * @param intent 返回的Intent
     */
    public final void dispatchIntent(Intent intent) {
        // Without a current platform the Intent is only logged and dropped, and no callback fires
        // here.
        PlatformHandler platform = SocialComponent.getInstance().getPlatform();
        if (platform != null) {
            platform.handleResultIntent(this, intent);
        } else {
            SocialLog.warn("SocialComponent curPlatform is null");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The request and result codes are added as extras under these keys before dispatch. A
            // null Intent is logged and still dispatched, and the relay finishes either way.
            data.putExtra("social_request_code", requestCode);
            data.putExtra("social_result_code", resultCode);
            SocialLog.log("HandlerActivity onActivityResult() intent:" + data.getExtras());
        } else {
            SocialLog.warn("HandlerActivity onActivityResult() intent is null");
        }
        dispatchIntent(data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        //设置窗口点击事件的监听
        findViewById(android.R.id.content).setOnClickListener(this::onContentTap);
        // A saved state means the system recreated this Activity, so its Intent is treated as a
        // result instead of launching the app again.
        if (savedInstanceState != null) {
            SocialLog.log("HandlerActivity onCreate"
                    + " intent:" + (getIntent() != null ? getIntent().getExtras() : "intent = null"));
            //处理第三方App返回的数据
            dispatchIntent(getIntent());
        } else {
            //启动第三方App
            SocialComponent.getInstance().runPendingAction(this);
        }
    }

    @Override
    public void onDestroy() {
        SocialLog.log("HandlerActivity onDestroy()");
        //退出第三方App后释放SocialComponent
        SocialComponent.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SocialLog.log("HandlerActivity onNewIntent() intent:" + intent.getExtras());
        //处理第三方App返回的数据
        dispatchIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            //点击对话框外部，对话框消失，窗口Activity也消失
            finish();
        } else {
            firstResume = false;
        }
        SocialLog.log("HandlerActivity onResume()");
    }

    private void onContentTap(View view) {
        finish();
    }
}
