/*
 * Holds the feature flags that fastjson reads from the server response, and isAXPYTankuang turns
 * the raw int into a yes-or-no answer.
 */
package com.selrivia.aixuepinyin.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能开关 (appswitch/all 的 data)
 */
public class AppConfig {
    /**
     * 1 时显示维护提示弹框
     */
    private int AXPYtankuang;

    /**
     * Both accessors are annotated so the JSON key stays exactly "AXPYtankuang", however the
     * getter name would otherwise be mapped.
     */
    @JSONField(name = "AXPYtankuang")
    public int getAXPYtankuang() {
        return AXPYtankuang;
    }

    @JSONField(name = "AXPYtankuang")
    public void setAXPYtankuang(int AXPYtankuang) {
        this.AXPYtankuang = AXPYtankuang;
    }

    /**
     * serialize = false keeps this derived flag out of any JSON written from the object.
     */
    @JSONField(serialize = false)
    public boolean isAXPYTankuang() {
        return AXPYtankuang == 1;
    }
}
