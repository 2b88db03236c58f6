/*
 * Builds WeChat share requests from a ShareEntity and maps the share response back to
 * ResultParams. buildShareRequest fills in the title and description, lets buildMediaObject pick a
 * builder from the entity's numeric type, attaches a thumbnail, then chooses the scene from a type
 * string. The same type string is passed to handleShareResp, so a successful save to favorites
 * gets its own message. attachThumb is shared by the request builder and the image builder, and
 * both write msg.thumbData.
 */
package app.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gb.socialcore.model.MiniProgram;
import com.gb.socialcore.model.ResultParams;
import com.gb.socialcore.model.ShareEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WxShareHandler {

    public static void handleShareResp(Activity activity, BaseResp resp, String type, callback.ResultCallback callback) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //share resp
            ResultParams resultParams = ResultParams.create().setErrCode(resp.errCode);
            // Only cancel maps to ERR_CANCEL and success to ERR_OK. Denied, unsupported, comm and unknown
            // codes keep the SDK value with the share_fail text.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    resultParams.setMsg(activity.getString(WxStringIds.share_fail));
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    resultParams.setMsg(activity.getString(WxStringIds.share_fail));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    resultParams.setErrCode(ResultParams.ReturnCode.ERR_CANCEL).setMsg(activity.getString(WxStringIds.share_cancel));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    resultParams.setMsg(activity.getString(WxStringIds.share_fail));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only share_wx_favorite gets favorite_success. Friend, timeline and any other
                    // type string, including null, get share_success.
                    if ("share_wx_favorite".equals(type)) {
                        resultParams.setErrCode(ResultParams.ReturnCode.ERR_OK).setMsg(activity.getString(WxStringIds.favorite_success));
                    } else {
                        resultParams.setErrCode(ResultParams.ReturnCode.ERR_OK).setMsg(activity.getString(WxStringIds.share_success));
                    }
                    break;
                default:
                    resultParams.setMsg(activity.getString(WxStringIds.share_fail));
                    break;
            }
            callback.onResult(resultParams);
        }
    }

    public static SendMessageToWX.Req buildShareRequest(Activity activity, String type, ShareEntity shareEntity) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = shareEntity.getTitle();
        msg.description = shareEntity.getContent();
        msg.mediaObject = buildMediaObject(activity, msg, shareEntity);
        // This runs after buildMediaObject, so for images a thumbnail taken from the image itself
        // is replaced whenever the thumb path decodes. If it does not decode, attachThumb returns
        // early and the image's own thumbnail stays.
        Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbImgLocalPath());
        attachThumb(msg, bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, written as a decimal string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // type must be non-null, since switching on a null String throws NullPointerException.
        // Only the three share_wx_ strings choose a scene; any other string leaves req.scene at
        // the value a new Req starts with.
        switch (type) {
            case "share_wx_friend":
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case "share_wx_timeline":
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case "share_wx_favorite":
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
        return req;
    }

    /**
     * Type 2 gives an image, 3 a webpage, 4 music, 5 video and 6 a mini program. Every other
     * value, such as 0 or 1, falls back to a text object built from the entity's content.
     */
    public static WXMediaMessage.IMediaObject buildMediaObject(Activity activity, WXMediaMessage msg, ShareEntity shareEntity) {
        WXMediaMessage.IMediaObject mediaObject;
        int type = shareEntity.getType();
        switch (type) {
            case 2:
                mediaObject = buildImageObject(activity, msg, shareEntity);
                break;
            case 4:
                mediaObject = buildMusicObject(shareEntity);
                break;
            case 5:
                mediaObject = buildVideoObject(shareEntity);
                break;
            case 3:
                mediaObject = buildWebpageObject(shareEntity);
                break;
            case 6:
                mediaObject = buildMiniProgramObject(shareEntity);
                break;
            default:
                mediaObject = buildTextObject(shareEntity);
                break;
        }
        return mediaObject;
    }

    /**
     * imagePath starts as the entity's path. When ImageUtils.needsFileProvider() is true, it is
     * replaced by the result of getShareFilePath for the WeChat package name. The thumbnail is
     * still decoded from the original path, so that path must be a readable local file for a
     * thumbnail to appear.
     */
    public static WXMediaMessage.IMediaObject buildImageObject(Activity activity, WXMediaMessage msg, ShareEntity shareEntity) {
        WXImageObject imageObject = new WXImageObject();
        String filePath = shareEntity.getImgUrlOrPath();
        if (util.ImageUtils.needsFileProvider()) {
            filePath = util.ImageUtils.getShareFilePath(activity, activity.getString(WxStringIds.package_wechat), shareEntity.getImgUrlOrPath());
        }
        imageObject.imagePath = filePath;
        Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getImgUrlOrPath());
        attachThumb(msg, bitmap);
        return imageObject;
    }

    public static WXMediaMessage.IMediaObject buildMusicObject(ShareEntity shareEntity) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = shareEntity.getMusicUrl();
        return musicObject;
    }

    public static WXMediaMessage.IMediaObject buildTextObject(ShareEntity shareEntity) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareEntity.getContent();
        return textObject;
    }

    public static WXMediaMessage.IMediaObject buildVideoObject(ShareEntity shareEntity) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = shareEntity.getVideoUrl();
        return videoObject;
    }

    public static WXMediaMessage.IMediaObject buildWebpageObject(ShareEntity shareEntity) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareEntity.getWebUrl();
        return webpageObject;
    }

    public static WXMediaMessage.IMediaObject buildMiniProgramObject(ShareEntity shareEntity) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        MiniProgram miniProgram = shareEntity.getMiniProgram();
        // getMiniProgram() must not return null, or reading its fields throws
        // NullPointerException. The entity's web URL goes into webpageUrl and programId goes into
        // userName.
        miniProgramObject.webpageUrl = shareEntity.getWebUrl();
        miniProgramObject.miniprogramType = miniProgram.miniprogramType;
        miniProgramObject.userName = miniProgram.programId;
        miniProgramObject.path = miniProgram.path;
        miniProgramObject.withShareTicket = miniProgram.withShareTicket;
        return miniProgramObject;
    }

    /**
     * A null bitmap, which BitmapFactory.decodeFile returns when it cannot decode a file, leaves
     * any earlier thumbData in place. Otherwise the image is scaled with a 120 by 120 target and
     * its bytes overwrite thumbData, so a later call wins.
     */
    public static void attachThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap == null) return;
        Bitmap thumbBitmap = util.ImageUtils.scaleBitmap(bitmap, 120, 120);
        msg.thumbData = util.ImageUtils.bitmapToBytes(thumbBitmap, false);
    }

}
