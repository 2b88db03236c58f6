/*
 * Builds a WeChat PayReq from order fields and turns the pay response into ResultParams for a
 * callback. buildPayReq copies each field one to one and computes nothing, including the sign.
 * handlePayResp ignores any response whose type is not COMMAND_PAY_BY_WX.
 */
package app.wechat;

import android.app.Activity;

import com.gb.socialcore.model.PayParams;
import com.gb.socialcore.model.ResultParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayHandler {

    public static PayReq buildPayReq(PayParams payParams, String appId) {
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = payParams.partnerid;
        payReq.prepayId = payParams.prepayId;
        payReq.packageValue = payParams.packageName;
        payReq.nonceStr = payParams.noncestr;
        payReq.timeStamp = payParams.timestamp;
        payReq.sign = payParams.sign;
        return payReq;
    }

    public static void handlePayResp(Activity activity, BaseResp resp, callback.ResultCallback callback) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //pay resp
            ResultParams resultParams = ResultParams.create().setErrCode(resp.errCode);
            // Success and cancel are set to the literal codes 100 and -101. ERR_COMM and any other
            // code keep the SDK value and get the pay_fail text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    resultParams.setErrCode(100);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultParams.setErrCode(-101).setMsg(activity.getString(WxStringIds.pay_cancel));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    resultParams.setMsg(activity.getString(WxStringIds.pay_fail));
                    break;
                default:
                    resultParams.setMsg(activity.getString(WxStringIds.pay_fail));
            }
            callback.onResult(resultParams);
        }
    }

}
