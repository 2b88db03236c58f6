/*
 * Base for the app's dialogs, which all use one style and a layout given to the constructor.
 * Subclasses set up their window and then call init(), which sets the layout before the initViews
 * hook runs, so findViewById works there. Being abstract, it leaves onClick to each subclass.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selrivia.aixuepinyin.R;

/**
 * 弹框基类: 无标题, 透明背景. 子类在构造方法中设好自己的字段后调用 init()
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public int layoutResId;

    public BaseDialog(Activity activity, int layoutResId) {
        super(activity, R.style.BaseDialogStyle);
        this.layoutResId = layoutResId;
    }

    public void init() {
        setContentView(layoutResId);
        initViews();
    }

    public void initViews() {
    }
}
