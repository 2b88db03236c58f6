/*
 * Converts WeChat SDK responses for login authorization and mini program launches into
 * ResultParams and passes each to the given callback. Both static methods first compare
 * resp.getType() with one command constant and return silently when it differs, so a caller can
 * offer the same response to each handler in turn and only the matching one reports. Message text
 * comes from WxStringIds through activity.getString.
 */
package app.wechat;

import android.app.Activity;

import com.gb.socialcore.model.ResultParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * handle auth resp
 */
public class WxAuthHandler {

    /**
     * The error code starts as the raw SDK value, and only ERR_OK and ERR_USER_CANCEL replace it
     * with ReturnCode constants. Denied, comm and unknown codes reach the callback unchanged and
     * differ only in their message text.
     */
    public static void handleAuthResp(Activity activity, BaseResp resp, callback.ResultCallback callback) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //auth resp
            ResultParams resultParams = ResultParams.create().setErrCode(resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast relies on the COMMAND_SENDAUTH check above. The login code is
                    // stored under wx_login_code, and no other case puts data.
                    resultParams.setErrCode(ResultParams.ReturnCode.ERR_OK).putData("wx_login_code", ((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultParams.setErrCode(ResultParams.ReturnCode.ERR_CANCEL).setMsg(activity.getString(WxStringIds.login_cancel));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    resultParams.setMsg(activity.getString(WxStringIds.login_refuse));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    resultParams.setMsg(activity.getString(WxStringIds.login_fail));
                    break;
                default:
                    resultParams.setMsg(activity.getString(WxStringIds.login_fail));
            }
            callback.onResult(resultParams);
        }
    }

    public static void handleMiniProgramResp(Activity activity, BaseResp resp, callback.ResultCallback callback) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            //mini program resp
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            // Mini program results pass the SDK code and errStr through unmapped, with no ERR_OK/ERR_CANCEL
            // translation.
            ResultParams resultParams = ResultParams.create().setErrCode(resp.errCode).setMsg(launchMiniProResp.errStr);
            resultParams.putData("wx_mini_extmsg", launchMiniProResp.extMsg)
                    .putData("wx_mini_openid", launchMiniProResp.openId)
                    .putData("wx_mini_transaction", launchMiniProResp.transaction);
            callback.onResult(resultParams);
        }
    }

}
