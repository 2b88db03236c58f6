/*
 * Mutable public-field holder for the signed order values that a client pay call needs.
 */
package com.gb.socialcore.model;

/**
 * 支付参数（服务器下单返回）
 */
public class PayParams {
    public String partnerid;
    public String prepayId;
    public String packageName;
    public String noncestr;
    public String timestamp;
    public String sign;
}
