/*
 * Holds the logged-in user as returned by login and info requests. It keeps the open id, the
 * member id, a status string, the remaining membership as days and hours, and a life-member flag.
 * Every field has a getter and a setter, so the object can be filled by parsing or updated
 * locally.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 用户 (users/login, users/info 的 data)
 */
public class User {
    private String openId;
    private String memberId;
    /**
     * VALID / INVALID
     */
    private String memberStatus;
    /**
     * The remaining membership time is split into two ints.
     */
    private int memberDays;
    private int memberHours;
    private boolean lifeMember;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public int getMemberDays() {
        return memberDays;
    }

    public void setMemberDays(int memberDays) {
        this.memberDays = memberDays;
    }

    public int getMemberHours() {
        return memberHours;
    }

    public void setMemberHours(int memberHours) {
        this.memberHours = memberHours;
    }

    public boolean isLifeMember() {
        return lifeMember;
    }

    public void setLifeMember(boolean lifeMember) {
        this.lifeMember = lifeMember;
    }
}
