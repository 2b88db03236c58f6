/*
 * Shows a centred one-button notice with a title and body set through null-guarded setters. The
 * confirm button is routed through onClick to the TipsCallback from setCallback, and the call is
 * skipped when none is set. onClick does not itself dismiss the dialog.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

public class TipsDialog extends BaseDialog {
    public TextView titleText;
    public TextView contentText;
    public Button confirmButton;

    public Activity activity;

    public TipsCallback callback;

    public TipsDialog(Activity activity) {
        super(activity, R.layout.dialog_tips);
        this.activity = activity;
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        // No decor padding and wrap-content size leave the layout to decide how large the notice
        // is.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleText = findViewById(R.id.title_tv);
        contentText = findViewById(R.id.content_tv);
        confirmButton = findViewById(R.id.confirm_btn);
        // Only confirm is wired, so taps elsewhere in the dialog reach no handler.
        confirmButton.setOnClickListener(this);
    }

    /**
     * Replaces the body text. If content_tv was not found, the call does nothing.
     */
    public void setContentText(String text) {
        if (null != contentText) {
            contentText.setText(text);
        }
    }

    public void setTitleText(String text) {
        if (null != titleText) {
            titleText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //确定
            case R.id.confirm_btn:
                // The null check makes setCallback optional: with no callback, a tap on confirm
                // has no effect.
                if (null != callback) {
                    callback.onConfirm();
                }
                break;
            default:
                break;
        }

    }

    public void setCallback(TipsCallback callback) {
        this.callback = callback;
    }

    // 定义一个点击事件回调接口
    public interface TipsCallback {
        void onConfirm();
    }

}
