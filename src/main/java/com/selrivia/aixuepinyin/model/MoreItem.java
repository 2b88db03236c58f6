/*
 * Describes one entry in the list of other apps: its title, subtitle, icon and Android package
 * name, all read-only after parsing.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 更多产品 (appmore/list)
 */
public class MoreItem {
    private String title;
    private String subTitle;
    private String icon;
    private String androidPackage;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }
}
