/*
 * Receives a single ResultParams describing the outcome of a platform operation.
 */
package callback;

import com.gb.socialcore.model.ResultParams;

/**
 * 第三方平台操作（登录、分享、支付）的结果回调
 */
public interface ResultCallback {
    void onResult(ResultParams resultParams);
}
