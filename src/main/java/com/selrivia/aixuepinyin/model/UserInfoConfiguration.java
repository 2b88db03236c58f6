/*
 * Holds one recharge option from the server together with local countdown state. Prices and id are
 * boxed Integers, so a key missing from the response stays null, and unboxing it would throw.
 * canPay has only a setter. remainingTime and state belong to the countdown timer library's
 * TimerState and are set in code, not parsed.
 */
package com.selrivia.aixuepinyin.model;

import in.xiandan.countdowntimer.TimerState;

/**
 * 会员充值选项（memberconfig/list），剩余时长和计时状态只在本地使用
 */
public class UserInfoConfiguration {
    private Integer canPay;
    private Integer price;
    private Integer discountPrice;
    private Integer currentPrice;
    private Integer id;
    private String title;
    private String subTitle;
    /**
     * This is a long, set only in code, and it carries the time left on this option's countdown.
     */
    private long remainingTime;
    private TimerState state;

    public void setCanPay(Integer canPay) {
        this.canPay = canPay;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Integer currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public TimerState getState() {
        return state;
    }

    public void setState(TimerState state) {
        this.state = state;
    }
}
