/*
 * Signs in with WeChat. A tap on tv_wx_login starts WeChat authorization, and onAuth sends the
 * returned code plus a device id to the login API. A successful reply is saved as the current
 * user, announced with a LoginStateEvent, and then the screen closes. The progress dialog opened
 * before the request is dismissed first thing in the response, whatever the outcome.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.ResultParams;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.User;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import app.callback.ResponseCallback;
import app.user.UserManager;
import app.util.ApiRequests;
import app.util.AppUtils;
import app.util.StatusCodes;
import callback.ActivityFinishCallback;
import event.LoginStateEvent;
import util.JsonParser;
import zuo.biao.library.base.BaseActivity;

/**
 * 登录页：微信授权拿到 code，用 users/login 换取用户，保存后通知登录状态并关闭
 */
public class LoginActivity extends BaseActivity implements ActivityFinishCallback, View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class).putExtra("INTENT_TITLE", "登录");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity, this);
        autoSetTitle();
        findView(R.id.tv_wx_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wx_login) {
            SocialComponent.getInstance().authorize(this, "wei_xin", "login_wx", result -> onAuth(result));
        }
    }

    /**
     * 微信授权结果：ERR_OK 时带有 wx_login_code，其余显示结果信息
     */
    public void onAuth(ResultParams result) {
        if (result.getErrCode() == ResultParams.ReturnCode.ERR_OK) {
            // Read only on success; the cast expects the auth result to store the code as a
            // String.
            String code = (String) result.getMap().get("wx_login_code");
            showProgressDialog(R.string.loading);
            ApiRequests.login(code, readDeviceId(), 0, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String resultJson, Exception e) {
                    dismissProgressDialog();
                    // When parsing yields null, nothing more happens beyond dismissing the dialog.
                    JSONObject json = JsonParser.parse(resultJson);
                    if (json != null) {
                        // Both the status code and the success flag must agree. A missing status
                        // gives null, which fails the equals check, so the server's msg is toasted
                        // and the screen stays open.
                        if (StatusCodes.successCode.equals(json.getInteger("status")) && json.getBooleanValue("success")) {
                            User user = JsonParser.toObject(json.getJSONObject("data"), User.class);
                            // Saved before the event is posted, so subscribers that read
                            // UserManager already see the new user.
                            UserManager.getInstance().saveUser(user);
                            EventBus.getDefault().post(new LoginStateEvent());
                            finish();
                        } else {
                            showShortToast(json.getString("msg"));
                        }
                    }
                }
            });
        } else {
            showShortToast(result.getMsg());
        }
    }

    /**
     * 设备标识：本地缓存的 UUID，取不到时用 ANDROID_ID
     */
    public String readDeviceId() {
        // Prefers the value from AppUtils.readCacheFile; an IOException or an empty value falls
        // back to ANDROID_ID.
        String deviceId = null;
        try {
            deviceId = AppUtils.readCacheFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu-key direction is ignored; only back or return closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }
}
