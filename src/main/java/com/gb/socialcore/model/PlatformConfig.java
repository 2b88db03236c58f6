/*
 * Per-platform settings: the PlatformHandler class that startPlatform instantiates, plus appId,
 * redirectUrl and scope, which are set through chainable setters after create.
 */
package com.gb.socialcore.model;

import platform.PlatformHandler;

/**
 * 平台配置
 *
 */
public class PlatformConfig {
    //平台模块注入的平台处理函数
    private Class<? extends PlatformHandler> platformClz;
    //调起第三方App时所需要的appId
    private String appId;
    private String redirectUrl;

    private PlatformConfig(Class<? extends PlatformHandler> platformClz) {
        this.platformClz = platformClz;
    }

    /**
     * The handler class is fixed at creation; appId, redirectUrl and scope start null.
     */
    public static PlatformConfig create(Class<? extends PlatformHandler> clz) {
        return new PlatformConfig(clz);
    }

    public String getAppId() {
        return appId;
    }

    public Class<? extends PlatformHandler> getPlatformClz() {
        return platformClz;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Read by PlatformWX.login, where an empty value falls back to snsapi_userinfo.
     */
    private String scope;

    public String getScope() {
        return scope;
    }

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public PlatformConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }
}
