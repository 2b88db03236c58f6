/*
 * Holds the WeChat Pay order data returned by the server: app id, partner id, prepay id, nonce,
 * timestamp, package value and signature. These are the values a WeChat Pay client request is
 * signed over, so they must be passed on unchanged. appId has a setter but no getter; every other
 * field has both.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 微信支付下单结果（wxpay/order 的 data）
 */
public class ThirdPartyPayBean {
    private String appId;
    private String nonceStr;
    private String sign;
    private String prepayId;
    private String partnerId;
    private String timeStamp;
    private String packages;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }
}
