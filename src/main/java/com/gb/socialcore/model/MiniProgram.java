/*
 * Public-field data holder with no behaviour; callers fill the fields directly.
 */
package com.gb.socialcore.model;

/**
 * 小程序参数（打开或分享小程序）
 */
public class MiniProgram {
    public String programId;
    public String path;
    public int miniprogramType;
    public boolean withShareTicket;
}
