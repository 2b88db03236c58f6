/*
 * Alipay platform handler: execute routes only the "pay_ali" type to pay and reports any other
 * type through onUnsupportedType. validate and handleResultIntent do nothing, and
 * requiresHandlerActivity is always false, because payV2 returns its result directly to the
 * calling thread.
 */
package com.gb.socialali;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.gb.socialcore.model.ResultParams;

import java.util.Map;

import callback.ResultCallback;
import platform.PlatformHandler;

/**
 * 支付宝：只支持支付（"pay_ali"，参数为服务器返回的订单信息字符串）。
 * PayTask 同步返回结果，所以不需要中转页面。
 */
public class PlatformALi extends PlatformHandler {

    @Override
    public void validate(Activity activity, String type, Object params) throws Exception {
    }

    @Override
    public void execute(Activity activity, String type, Object params, ResultCallback callback) {
        switch (type) {
            case "pay_ali":
                // The cast requires params to be the order info String; any other type throws a
                // ClassCastException here.
                pay(activity, (String) params, callback);
                break;
            default:
                onUnsupportedType(activity, type, callback);
        }
    }

    @Override
    public boolean requiresHandlerActivity(String type) {
        return false;
    }

    @Override
    public void handleResultIntent(Activity activity, Intent intent) {
    }

    /**
     * payV2 会阻塞，在子线程调起；结果回到主线程：9000 成功(100)，6001 取消(-101)，其余失败(-102)
     */
    public final void pay(Activity activity, String orderInfo, ResultCallback callback) {
        // Created on the calling thread but bound to the main looper, so the result is posted to
        // the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Blocks until the payment flow ends, which is why it runs on its own thread rather
            // than the caller's.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            ResultParams resultParams = ResultParams.create().setMsg(result.get("memo"))
                    .putData("ali_pay_result", result);
            // Only 9000 and 6001 set a code. Any other status leaves the code as
            // ResultParams.create made it, and the memo and raw result map travel in the params in
            // every case.
            if ("9000".equals(status)) {
                resultParams.setErrCode(100);
            } else if ("6001".equals(status)) {
                resultParams.setErrCode(-101);
            }
            mainHandler.post(() -> callback.onResult(resultParams));
        }).start();
    }
}
