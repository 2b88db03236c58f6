// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). There is no Alipay app or
// payment service here, so payV2 never pays: it answers resultStatus "6001" (the user left the
// payment). Only a test may set the answer of the next call (answerNextCallForTest), e.g. "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Test use only: the next payV2 call answers with this status and result string, later calls
     * answer unpaid again.
     */
    public static synchronized void answerNextCallForTest(String resultStatus, String result) {
        nextStatus = resultStatus;
        nextResult = result;
    }

    /**
     * orderInfo and showPayLoading are ignored; the SDK's payV2 sends orderInfo to Alipay and
     * blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        synchronized (PayTask.class) {
            if (nextStatus != null) {
                answer.put("resultStatus", nextStatus);
                answer.put("result", nextResult);
                answer.put("memo", "");
                nextStatus = null;
                nextResult = null;
                return answer;
            }
        }
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户中途取消");
        return answer;
    }
}
