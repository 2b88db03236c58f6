/*
 * Fluent builder that collects platform configs keyed by platform name; put replaces any earlier
 * entry for the same key.
 */
package com.gb.socialcore.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装 SocialComponent.init 所需的平台配置表
 */
public class PlatformConfigBuilder {
    public final Map<String, PlatformConfig> configs = new HashMap<>();

    public static PlatformConfigBuilder create() {
        return new PlatformConfigBuilder();
    }

    public PlatformConfigBuilder put(String platform, PlatformConfig config) {
        configs.put(platform, config);
        return this;
    }

    /**
     * Returns the live map itself, so later put calls on this builder still change the map that
     * was returned.
     */
    public Map<String, PlatformConfig> build() {
        return configs;
    }
}
