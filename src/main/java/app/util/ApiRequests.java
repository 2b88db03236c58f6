/*
 * Builds each server call as a parameter map plus an endpoint URL made from baseUrl, and hands
 * both, with the caller's requestCode and callback, to the shared HttpClient instance. The request
 * methods return nothing; results come back only through that callback. Calls tied to a user read
 * openId from UserManager's current user and leave it out when there is no user or the id is
 * empty. The URL getters swap "api" in baseUrl for "Attachment" and append a path without making
 * any request. All of them share the mutable static baseUrl.
 */
package app.util;

import android.os.Build;

import com.selrivia.aixuepinyin.application.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import app.callback.ResponseCallback;
import app.common.Logger;
import app.common.StringUtils;
import app.http.HttpClient;
import app.user.UserManager;

public class ApiRequests {
    /**
     * Must end with a slash, because endpoint paths such as users/login are appended without one.
     * It is public and non-final, so reassigning it changes every later request and attachment
     * address except getAttachmentHtmlUrl, which has its own fixed host.
     */
    public static String baseUrl = "https://server.example/api/";
    /**
     * 用户登录
     * @param code
     * @param IMEI
     * @param requestCode
     * @param callback
     */
    public static void login(String code,String IMEI,int requestCode,ResponseCallback callback) {
        // Only code and IMEI are sent; unlike the user calls, login does not consult UserManager.
        Map<String,Object> params = new HashMap<>();
        params.put("code",code);
        params.put("IMEI",IMEI);
        String url = baseUrl + "users/login";
        // requestCode is passed through to HttpClient unchanged; this class never reads it.
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取用户信息
     * @param requestCode
     * @param callback
     */
    public static void getUserInfo(int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // openId is added only when a user exists and StringUtils.isNotEmpty accepts its id;
        // otherwise an empty map is sent.
        if(UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getOpenId(),true)){
            params.put("openId",UserManager.getInstance().getUser().getOpenId());
        }
        String url = baseUrl + "users/info";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }

    /**
     * 获取会员配置
     * @param requestCode
     * @param callback
     */
    public static void getMemberConfigs(int requestCode,ResponseCallback callback) {
        // An empty map is passed rather than null, so HttpClient always receives a map.
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "memberconfig/list";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }

    /**
     * 创建微信支付订单
     * @param memberConfigId
     * @param requestCode
     * @param callback
     */
    public static void createWxOrder(int memberConfigId,int requestCode,ResponseCallback callback) {
        // The order payload is openId when available, memberConfigId as given with no range check,
        // and the application's channel as payPlatform.
        Map<String,Object> params = new HashMap<>();
        if(UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getOpenId(),true)){
            params.put("openId",UserManager.getInstance().getUser().getOpenId());
        }
        params.put("memberConfigId",memberConfigId);
        // 支付平台渠道
        params.put("payPlatform",DemoApplication.getInstance().channel);
        String url = baseUrl + "wxpay/order";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }

    /**
     * 检测微信订单状态
     * @param prepayId
     * @param requestCode
     * @param callback
     */
    public static void checkWxPay(String prepayId,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        if(UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getOpenId(),true)){
            // The status check uses the lowercase key openid, while the order calls use openId;
            // keys are sent exactly as spelled.
            params.put("openid",UserManager.getInstance().getUser().getOpenId());
        }
        // The key is also lowercase here: prepayid.
        params.put("prepayid",prepayId);
        String url = baseUrl + "wxpay/check";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取指定年级/学期的教材信息，参数为-1时不传
     * @param requestCode
     * @param grade
     * @param term
     * @param callback
     */
    public static void getTextbookInfo(int requestCode,int grade,int term,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // -1 is the only value left out. For example, grade 3 and term -1 send just grade=3, while
        // 0 or other negatives are sent as they are.
        if(grade != -1){
            params.put("grade",grade);
        }
        if(term != -1){
            params.put("term",term);
        }
        String url = baseUrl + "textbooks/info";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取指定年级/学期的生字表信息，参数为-1时不传
     * @param requestCode
     * @param grade
     * @param term
     * @param callback
     */
    public static void getTextbookLiteracy(int requestCode,int grade,int term,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // Uses the same -1 omission rule as getTextbookInfo.
        if(grade != -1){
            params.put("grade",grade);
        }
        if(term != -1){
            params.put("term",term);
        }
        String url = baseUrl + "textbooks/literacy";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取指定年级/学期的写字信息，参数为-1时不传
     * @param requestCode
     * @param grade
     * @param term
     * @param callback
     */
    public static void getTextbookWrite(int requestCode,int grade,int term,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // Uses the same -1 omission rule as getTextbookInfo.
        if(grade != -1){
            params.put("grade",grade);
        }
        if(term != -1){
            params.put("term",term);
        }
        String url = baseUrl + "textbooks/write";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取生字卡列表
     * @param requestCode
     * @param literacyCardId
     * @param callback
     */
    public static void getLiteracyCardList(int requestCode,int literacyCardId,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // literacyCardId is always sent, even 0 or a negative.
        params.put("literacyCardId",literacyCardId);
        String url = baseUrl + "literacycard/list";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取生字卡菜单列表
     * @param requestCode
     * @param callback
     */
    public static void getLiteracyCardMenus(int requestCode,ResponseCallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "literacycard/menus";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取更多应用列表
     * @param requestCode
     * @param callback
     */
    public static void getAppMoreList(int requestCode,ResponseCallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "appmore/list";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 拼音拼读
     * @param requestCode
     * @param callback
     */
    public static void getPinyinPractiseList(String initial,String finalAll,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // HashMap accepts null values, so null arguments still put both keys into the map.
        params.put("initial",initial);
        params.put("finalAll",finalAll);
        String url = baseUrl + "pinyinpractise/list";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 根据声母获取韵母列表
     * @param requestCode
     * @param callback
     */
    public static void getFinalsByInitial(String initial,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("initial",initial);
        String url = baseUrl + "pinyinpractise/finals2";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取所有声母
     * @param requestCode
     * @param callback
     */
    public static void getPinyinInitials(int requestCode,ResponseCallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "pinyinpractise/initials";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 创建支付宝订单
     * @param memberConfigId
     * @param requestCode
     * @param callback
     */
    public static void createAliOrder(int memberConfigId,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // Uses the same openId guard as the WeChat order, so with no user only memberConfigId and
        // payPlatform are sent.
        if(UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getOpenId(),true)){
            params.put("openId",UserManager.getInstance().getUser().getOpenId());
        }
        params.put("memberConfigId",memberConfigId);
        // 支付平台渠道
        params.put("payPlatform",DemoApplication.getInstance().channel);
        String url = baseUrl + "alipay/order";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 检测支付宝订单状态
     * @param outTradeNo
     * @param requestCode
     * @param callback
     */
    public static void checkAliPay(String outTradeNo,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        if(UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getOpenId(),true)){
            // Like checkWxPay, it uses the lowercase openid key, and the order number goes under
            // out_trade_no.
            params.put("openid",UserManager.getInstance().getUser().getOpenId());
        }
        params.put("out_trade_no",outTradeNo);
        String url = baseUrl + "alipay/check";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取应用开关列表
     * @param requestCode
     * @param callback
     */
    public static void getAppSwitches(String code,int requestCode,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("code",code);
        // platform carries the device manufacturer string from Build.MANUFACTURER, not an OS name.
        params.put("platform",Build.MANUFACTURER);
        // Falls back to "1.0.0" when the package lookup fails or the versionName is empty.
        params.put("version_name",AppUtils.getVersionName(DemoApplication.getInstance()));
        String url = baseUrl + "appswitch/all";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 根据ID获取古诗词详情
     * @param requestCode
     * @param id
     * @param callback
     */
    public static void getPoetryItem(int requestCode,int id,ResponseCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // The id is always sent, with no check on its value.
        params.put("id",id);
        String url = baseUrl + "poetry/item";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取古诗词分类菜单
     * @param requestCode
     * @param callback
     */
    public static void getPoetryMenus(int requestCode,ResponseCallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "poetry/menus";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 获取拼音课程列表
     * @param requestCode
     * @param callback
     */
    public static void getPinyinCourseList(int requestCode,ResponseCallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        String url = baseUrl + "pinyincourse/list";
        HttpClient.getInstance().request(params,url,requestCode,callback);
    }
    /**
     * 返回生字卡文件下载地址
     */
    public static String getLiteracyCardUrl(String content,String type,String gif){
        // String.replace swaps every occurrence of "api", not only the path segment; a base ending
        // in api/ becomes Attachment/, and the path here then adds its own leading slash.
        String tmp = baseUrl.replace("api", "Attachment");
        tmp = tmp + "/literacy-card/" + content + "/" + type + "/" + gif;
        return tmp;
    }

    /**
     * 生字卡音频下载地址
     */
    public static String getLiteracyCardAudioUrl(String gif){
        String tmp = baseUrl.replace("api", "Attachment");
        tmp = tmp + "/literacy-card/audio/" + gif;
        // Logs the built URL on every call.
        Logger.d("返回结果url","返回结果url"+tmp);
        return tmp;
    }
    /**
     * 拼读音频下载地址（带序号）
     * unSpellType 0 拼读音 / 1 声母 / 其他 韵母
     *
     * @param orderNum 序号，拼读音且序号为0时不拼接
     */
    public static String getSpellingAudioUrlIndexed(int unSpellType , String unSpellValue , int orderNum){
        String tmp = baseUrl.replace("api", "Attachment");
        // 0 maps to pronunciation, 1 to initials, and any other value (2, -1) to finals.
        String unSpell = unSpellType == 0 ? "pronunciation" : (unSpellType == 1 ? "initials" : "finals");
        // The number is left out only for type 0 with orderNum 0. For example, type 0, "ba", 0
        // gives spelling/pronunciation/ba.mp3; type 0, "ba", 2 gives ba2.mp3; type 1, "b", 0 gives
        // initials/b0.mp3.
        tmp = tmp + "spelling/" + unSpell + "/" + unSpellValue +
                (unSpellType == 0 && orderNum == 0 ? "" : orderNum) + ".mp3";
        return tmp;
    }
    /**
     * 拼读音频下载地址
     *
     * @param unSpellType 0 拼读音 / 1 声母 / 其他 韵母
     */
    public static String getSpellingAudioUrl(int unSpellType , String unSpellValue ){
        String tmp = baseUrl.replace("api", "Attachment");
        String unSpell = unSpellType == 0 ? "pronunciation" : (unSpellType == 1 ? "initials" : "finals");
        // Uses the same mapping with no number. For example, type 2 and "an" give
        // spelling/finals/an.mp3.
        tmp = tmp + "spelling/" + unSpell + "/" + unSpellValue + ".mp3";
        return tmp;
    }
    /**
     * 附件html页面地址
     */
    public static String getAttachmentHtmlUrl(String strHtml){
        // Uses its own fixed http host, so baseUrl has no effect here; "about" becomes about.html
        // under the attachment path.
        String tmp = "http://server.example/attachment/";
        tmp = tmp + strHtml + ".html";
        return tmp;
    }
    /**
     * 教材文件地址，type为image时使用img，否则使用linkContent
     */
    public static String getTextbookFileUrl(String type,int grade,int term,String img,String linkContent){
        String tmpUrl = baseUrl.replace("api", "Attachment");
        // type must be non-null because equalsIgnoreCase is called on it. It is compared ignoring
        // case but appended as given: "Image", 1, 2, "p1.png" gives textbooks/Image/1-2/p1.png,
        // and linkContent is ignored in that case.
        tmpUrl = tmpUrl + "textbooks/"+type+"/" + grade+"-"+term+"/" + (type.equalsIgnoreCase("image")?img:linkContent) ;
        return tmpUrl;
    }
    /**
     * 诗词朗读语音下载地址
     */
    public static String getPoetryReadUrl(String url){
        String tmpUrl = baseUrl.replace("api", "Attachment");
        // The argument is appended after /poetry/read/ with no encoding.
        tmpUrl = tmpUrl + "/poetry/read/" + url ;
        return tmpUrl;
    }
    /**
     * 诗词赏析文件地址
     */
    public static String getPoetryAppreciationUrl(String url){
        String tmpUrl = baseUrl.replace("api", "Attachment");
        // Follows the same pattern as getPoetryReadUrl, under /poetry/appreciation/.
        tmpUrl = tmpUrl + "/poetry/appreciation/" + url ;
        return tmpUrl;
    }
}
